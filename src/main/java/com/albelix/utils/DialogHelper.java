/*
 * Builds an alert dialog asking for location and shows it at once, with each button handled by a
 * listener that gets this helper.
 */
package com.albelix.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.albelix.pendleleisuretrust.R;

/**
 * Builds the app's dialogs.
 */
public class DialogHelper {

    /** Asks to turn location on: Settings opens the location settings, Cancel closes. */
    public AlertDialog showLocationSettingsDialog(Context context) {
        // show() builds and displays the dialog in one step, so the caller receives a dialog
        // already on screen.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.location_settings_title)
                .setMessage(R.string.location_settings_message)
                .setPositiveButton(R.string.location_settings_button, new LocationSettingsClickListener(this, context))
                .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                .show();
    }
}
