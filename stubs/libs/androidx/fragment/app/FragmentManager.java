// Stand-in for androidx FragmentManager (outside library not available here): adds fragments to
// their containers in the host activity (or, for a child manager, in the parent fragment's view)
// and drives them through their lifecycle.
package androidx.fragment.app;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class FragmentManager {
    final AppCompatActivity host;
    final Fragment parent;
    final ArrayList<Fragment> fragments = new ArrayList<>();

    /** The manager of the activity (parent null) or of a fragment's children. */
    public FragmentManager(AppCompatActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** Adds the fragment; with replace, first removes those in the same container. */
    void add(int containerId, Fragment fragment, String tag, boolean replace) {
        ViewGroup container = null;
        if (containerId != 0) {
            container = parent == null ? host.findViewById(containerId) : parent.view == null ? null : parent.view.findViewById(containerId);
            if (container == null) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId) + " for fragment " + fragment);
            }
        }
        if (replace) {
            for (Fragment old : new ArrayList<>(fragments)) if (old.containerId == containerId) remove(old);
        }
        fragment.host = host;
        fragment.manager = this;
        fragment.containerId = containerId;
        fragment.tag = tag;
        fragments.add(fragment);
        // The fragment is created, started and resumed within this call; the real manager does
        // this when a committed transaction executes.
        fragment.create(container);
    }

    /** Removes the fragment and its children, takes its view out of its container and detaches it. */
    void remove(Fragment fragment) {
        // Removal here calls no onPause, onStop or onDestroyView, unlike the real manager's
        // removal.
        if (!fragments.remove(fragment)) return;
        if (fragment.childManager != null) {
            for (Fragment child : new ArrayList<>(fragment.childManager.fragments)) fragment.childManager.remove(child);
        }
        if (fragment.containerId != 0 && fragment.view != null && fragment.view.getParent() != null) {
            ((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
        }
        fragment.host = null;
        fragment.manager = null;
    }
}
