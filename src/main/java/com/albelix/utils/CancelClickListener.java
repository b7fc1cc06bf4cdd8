/*
 * Dialog button handler that cancels the dialog it is attached to; the helper argument is ignored.
 */
package com.albelix.utils;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(DialogHelper dialogHelper) {

    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
