// Stand-in for androidx Fragment (outside library not available here). The fragment manager drives
// it through the compiled names (k0 create view, y0 view created, w0 start, u0 resume), whose
// defaults call the real-named methods, so a subclass may override either name.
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
    public boolean L;
    /** The fragment's root view (mView). */
    public View N;
    AppCompatActivity host;
    z_2 manager;
    z_2 childManager;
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

    /** Compiled name of {@link #getActivity()}. */
    public AppCompatActivity M() {
        return getActivity();
    }

    public Context getContext() {
        return host;
    }

    public View getView() {
        return N;
    }

    public String getString(int resId) {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return host.getString(resId);
    }

    /** Compiled name of getChildFragmentManager(): places fragments in this fragment's view. */
    public z_2 N() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
        if (childManager == null) childManager = new FragmentManager(host, this);
        return childManager;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Compiled name of onCreateView. */
    public View k0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /** Compiled name of onViewCreated. */
    public void y0(View view, Bundle savedInstanceState) {
        onViewCreated(view, savedInstanceState);
    }

    public void onStart() {
        L = true;
    }

    /** Compiled name of onStart. */
    public void w0() {
        onStart();
    }

    public void onResume() {
        L = true;
    }

    /** Compiled name of onResume. */
    public void u0() {
        onResume();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        L = true;
    }

    /** Makes the view in the container (null: none), then starts and resumes the fragment. */
    void create(ViewGroup container) {
        N = k0(LayoutInflater.from(host), container, null);
        if (N != null) {
            placeView(container);
            y0(N, null);
        }
        w0();
        u0();
    }

    void placeView(ViewGroup container) {
        if (container != null) container.addView(N);
    }
}
