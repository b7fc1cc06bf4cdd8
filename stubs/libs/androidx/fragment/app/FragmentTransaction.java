// Stand-in for androidx BackStackRecord (the FragmentTransaction) under its compiled name a_2
// (outside library not available here): records operations and runs them on commit.
package androidx.fragment.app;

import java.util.ArrayList;

public class a_2 {
    final z_2 manager;
    final ArrayList<Runnable> ops = new ArrayList<>();

    public a_2(z_2 manager) {
        this.manager = manager;
    }

    /** replace(containerViewId, fragment, tag). */
    public a_2 g(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> manager.add(containerViewId, fragment, tag, true));
        return this;
    }

    /** commit(): runs the recorded operations; returns -1 as no back stack entry is made. */
    public int k() {
        for (Runnable op : ops) op.run();
        ops.clear();
        return -1;
    }
}
