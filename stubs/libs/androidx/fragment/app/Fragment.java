// Stand-in for androidx Fragment (outside library not available here): the fragment manager makes
// its view, then starts and resumes it.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class Fragment {
    /** mCalled: set by the base lifecycle methods. */
    boolean called;
    /** The fragment's root view (mView). */
    View view;
    AppCompatActivity host;
    FragmentManager manager;
    FragmentManager childManager;
    int containerId;
    String tag;
    private Bundle arguments;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /** The host activity, or null while the fragment is not attached. */
    public AppCompatActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public View getView() {
        return view;
    }

    public String getString(int resId) {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return host.getString(resId);
    }

    /** Places fragments in this fragment's view. */
    public FragmentManager getChildFragmentManager() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
        if (childManager == null) childManager = new FragmentManager(host, this);
        return childManager;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
        called = true;
    }

    public void onResume() {
        called = true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        called = true;
    }

    /** Makes the view in the container (null: none), then starts and resumes the fragment. */
    void create(ViewGroup container) {
        // This goes straight to onCreateView with a null saved state; onAttach and onCreate, which
        // the real lifecycle calls first, never run here.
        view = onCreateView(LayoutInflater.from(host), container, null);
        if (view != null) {
            placeView(container);
            onViewCreated(view, null);
        }
        // Nothing checks called afterwards; the real manager throws when an override skips the
        // super call.
        onStart();
        onResume();
    }

    void placeView(ViewGroup container) {
        if (container != null) container.addView(view);
    }
}
