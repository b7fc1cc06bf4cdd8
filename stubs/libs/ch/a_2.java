// Stand-in for Realm Java's AndroidCapabilities under its compiled short name (outside library not
// available here): tests whether the caller runs on the main (UI) thread.
package ch;

import android.os.Looper;

public class a_2 {
    public boolean c() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
