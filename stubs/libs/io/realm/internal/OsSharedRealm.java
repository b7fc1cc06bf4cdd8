// Stand-in for Realm Java's OsSharedRealm (outside library not available here): only its
// capabilities.
package io.realm.internal;

import io.realm.internal.android.AndroidCapabilities;

public final class OsSharedRealm {
    public final AndroidCapabilities capabilities = new AndroidCapabilities();
}
