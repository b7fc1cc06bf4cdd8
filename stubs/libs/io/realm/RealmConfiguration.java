// Stand-in for Realm Java's RealmConfiguration (outside library not available here): writes on the
// UI thread are allowed.
package io.realm;

public class RealmConfiguration {
    /**
     * Always true; Realm's default is false.
     */
    private boolean allowWritesOnUiThread = true;

    public boolean isAllowWritesOnUiThread() {
        return allowWritesOnUiThread;
    }
}
