// Stand-in for androidx DialogFragment (outside library not available here): its view is shown in a
// real android.app.Dialog on the host activity.
package androidx.fragment.app;

import android.app.Dialog;
import android.view.ViewGroup;

public class DialogFragment extends Fragment {
    /** The dialog (mDialog), made when the fragment is added, before its view. */
    Dialog dialog;

    public Dialog getDialog() {
        return dialog;
    }

    /** Adds the fragment to the manager, which shows its dialog. */
    public void show(FragmentManager manager, String tag) {
        manager.add(0, this, tag, false);
    }

    public void dismiss() {
        dismissInternal(false, false, false);
    }

    /** Closes the dialog and removes the fragment. */
    private void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss, boolean immediate) {
        if (dialog != null && !fromOnDismiss) dialog.dismiss();
        if (manager != null) manager.remove(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) dialog.show();
    }

    @Override
    void create(ViewGroup container) {
        // This is always a plain Dialog; the real class takes it from the overridable
        // onCreateDialog.
        dialog = new Dialog(host);
        dialog.setOnDismissListener(d -> dismissInternal(true, true, false));
        super.create(null);
    }

    @Override
    void placeView(ViewGroup container) {
        dialog.setContentView(view);
    }
}
