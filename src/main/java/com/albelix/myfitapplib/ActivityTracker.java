/*
 * Registers itself with the application when it is built and acts only on resume and pause.
 */
package com.albelix.myfitapplib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Keeps the activity in front: the last one resumed, until it pauses. */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Volatile so that a thread other than the main one reads the latest value.
     */
    public volatile Activity currentActivity;

    public ActivityTracker(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only while the paused activity is still the recorded one, so a pause reported
        // after another activity has resumed does not wipe that one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
