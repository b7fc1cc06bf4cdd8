// Stand-in for Realm Java's RealmLog (outside library not available here): warnings only.
package io.realm.log;

import android.util.Log;

public class RealmLog {
    /**
     * Only warnings exist here, unlike Realm's RealmLog.
     */
    public static void warn(String message, Object... args) {
        Log.w("REALM_JAVA", args.length == 0 ? message : String.format(message, args));
    }
}
