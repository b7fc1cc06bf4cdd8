/*
 * Shows the location-settings dialog twice on a bare activity. The positive button must start the
 * system location-settings screen, and the negative button must cancel its dialog without starting
 * anything.
 */
package com.albelix.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void locationDialogOpensTheLocationSettingsOrCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DialogHelper().showLocationSettingsDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ArrayList<Object> cancelled = new ArrayList<>();
        AlertDialog dialog = new DialogHelper().showLocationSettingsDialog(activity);
        dialog.setOnCancelListener(cancelled::add);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs posted main-thread work, such as the cancel callback, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(List.of(dialog), cancelled);
        // Only the positive click started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
