/*
 * Dialog button handler that opens the system location settings screen through the context it was
 * built with. The dialog is not dismissed here, and the helper argument is ignored.
 */
package com.albelix.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public LocationSettingsClickListener(DialogHelper dialogHelper,Context context) {
        // Kept because onClick needs a context to start the settings activity.
        this.context = context;

    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

}
