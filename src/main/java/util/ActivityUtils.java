/*
 * Sets how a screen's window reacts to the soft keyboard: it resizes when asked, and otherwise
 * pans the content so the focused field stays visible.
 */
package util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up of a screen with text fields.
 */
public class ActivityUtils {

    /** With resizeForKeyboard the window shrinks above the keyboard, so fields and buttons stay reachable. */
    public static void configure(Activity activity, boolean resizeForKeyboard) {
        activity.getWindow().setSoftInputMode(resizeForKeyboard ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
