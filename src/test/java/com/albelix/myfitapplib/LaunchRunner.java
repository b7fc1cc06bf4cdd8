/*
 * Starts the launcher under Robolectric with native graphics, waits for it to settle and renders
 * it to a PNG. It can then open the screen behind one module row and render that as well. settle
 * must follow each activity start so that network replies reach the views before shot draws them.
 */
package com.albelix.myfitapplib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import testsupport.FakeAndroidKeyStore;

/**
 * The host's part of the start (not a test; run by the README's start command): launches the
 * launcher against the server stand-in, lets the network and the main looper settle and saves a
 * screenshot to target/launcher.png. With -Dtap=N it then taps row N and saves the screen that
 * opens to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRunner {

    @Test
    public void start() throws Exception {
        // Installed before the launcher is built so that any key store use during start-up finds
        // it.
        FakeAndroidKeyStore.install();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle();
        shot(launcher, "target/launcher.png");
        String tap = System.getProperty("tap");
        if (tap != null && !tap.isEmpty()) {
            // Rows sit under the module list's first child, the same layout the tests read.
            ViewGroup rows = (ViewGroup) ((ViewGroup) launcher.findViewById(com.albelix.pendleleisuretrust.R.id.module_list)).getChildAt(0);
            // A non-numeric tap makes parseInt throw, and an index past the last row yields null
            // and a NullPointerException.
            rows.getChildAt(Integer.parseInt(tap)).performClick();
            Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
            System.out.println("tapped row " + tap + ": " + (next == null ? "no screen for it" : next.getComponent().getClassName()));
            if (next != null) {
                // Robolectric only records the started intent, so the target screen is built here
                // from that intent.
                Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                settle();
                shot(screen, "target/screen.png");
            }
        }
    }

    static void settle() throws InterruptedException {
        // Thirty rounds of 100 ms, about three seconds in all; each round drains the main looper
        // so callbacks posted from network threads run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    static void shot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out decor view, because a zero width or height makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
