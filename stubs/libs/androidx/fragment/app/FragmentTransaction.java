// Stand-in for androidx FragmentTransaction (outside library not available here): records
// operations and runs them on commit.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {
    final FragmentManager manager;
    final ArrayList<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> manager.add(containerViewId, fragment, tag, true));
        return this;
    }

    /** Runs the recorded operations; returns -1 as no back stack entry is made. */
    public int commit() {
        // Runs at once; androidx commit only schedules the operations for later.
        for (Runnable op : ops) op.run();
        ops.clear();
        return -1;
    }
}
