// Stand-in for androidx FragmentManager under its real name (outside library not available here):
// the same manager as its compiled name z_2.
package androidx.fragment.app;

import androidx.appcompat.app.AppCompatActivity;

public class FragmentManager extends z_2 {
    /** The manager of the activity (parent null) or of a fragment's children. */
    public FragmentManager(AppCompatActivity host, Fragment parent) {
        super(host, parent);
    }
}
