// Stand-in for androidx DialogFragment under its compiled name m_2 (outside library not available
// here): its view is shown in a real android.app.Dialog (p0) on the host activity.
package androidx.fragment.app;

import android.app.Dialog;
import android.view.ViewGroup;

public class m_2 extends Fragment {
    /** The dialog (mDialog), made when the fragment is added, before its view. */
    public Dialog p0;

    /** Adds the fragment to the manager, which shows its dialog. */
    public void show(z_2 manager, String tag) {
        manager.add(0, this, tag, false);
    }

    /** Compiled name of dismissInternal(allowStateLoss, fromOnDismiss, immediate): closes the dialog and removes the fragment. */
    public void S0(boolean allowStateLoss, boolean fromOnDismiss, boolean immediate) {
        if (p0 != null && !fromOnDismiss) p0.dismiss();
        if (manager != null) manager.remove(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (p0 != null) p0.show();
    }

    @Override
    void create(ViewGroup container) {
        p0 = new Dialog(host);
        p0.setOnDismissListener(d -> S0(true, true, false));
        super.create(null);
    }

    @Override
    void placeView(ViewGroup container) {
        p0.setContentView(N);
    }
}
