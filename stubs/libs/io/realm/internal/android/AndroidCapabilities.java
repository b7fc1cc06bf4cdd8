// Stand-in for Realm Java's AndroidCapabilities (outside library not available here): tests whether
// the caller runs on the main (UI) thread.
package io.realm.internal.android;

import android.os.Looper;

public class AndroidCapabilities {
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
