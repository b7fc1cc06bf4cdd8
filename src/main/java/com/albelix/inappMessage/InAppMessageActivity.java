/*
 * Shows a PCMessage's title and body from the Intent extras, stretches the card to fill the screen
 * only for the FULL_SCREEN type, and finishes when the close button is tapped.
 */
package com.albelix.inappMessage;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albelix.pendleleisuretrust.R;
import com.albelix.personalComm.PCMessage;

import org.parceler.Parcels;

/**
 * Shows the in-app message of the PCMessage_PARCEL_KEY extra by its IN_APP_MESSAGE_TYPE_PARCEL_KEY
 * type: FULL_SCREEN fills the screen; any other type is a card over the dimmed screen. Close ends it.
 */
public class InAppMessageActivity extends Activity {
    public PCMessage message;
    public String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_message);
        message = Parcels.unwrap(getIntent().getParcelableExtra("PCMessage_PARCEL_KEY"));
        type = getIntent().getStringExtra("IN_APP_MESSAGE_TYPE_PARCEL_KEY");
        ((TextView) findViewById(R.id.in_app_title)).setText(message.title);
        ((TextView) findViewById(R.id.in_app_body)).setText(message.body);
        // Calling equals on the constant means a missing type (null) falls through to the card
        // layout instead of throwing.
        if ("FULL_SCREEN".equals(type)) {
            // New FrameLayout params with MATCH_PARENT in both directions replace the card's own
            // size and stretch it to its container.
            findViewById(R.id.in_app_card).setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        findViewById(R.id.in_app_close).setOnClickListener(v -> finish());
    }
}
