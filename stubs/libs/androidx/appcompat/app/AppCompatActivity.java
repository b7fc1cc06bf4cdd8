// Stand-in for androidx AppCompatActivity, also serving as FragmentActivity (outside library not
// available here): a platform Activity with the support action bar and fragment manager.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {
    private FragmentManager fragments;
    private ActionBar actionBar;

    /** The action bar of the window, or null when the theme has none. */
    public ActionBar getSupportActionBar() {
        // This wraps the platform action bar; the real class gets its bar from its AppCompat
        // delegate.
        if (actionBar == null && getActionBar() != null) actionBar = new ActionBar(getActionBar());
        return actionBar;
    }

    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) fragments = new FragmentManager(this, null);
        return fragments;
    }
}
