/*
 * Shows one schedule class on its own screen: onCreate unwraps the BLScheduleItem from the intent,
 * titles the screen with it and fills seven text views through show, which hides any view whose
 * text is null.
 */
package com.albelix.blClass;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.pendleleisuretrust.R;

import org.parceler.Parcels;

/**
 * The details of the class in its BLScheduleItem_PARCEL_KEY extra: title, day and time, site,
 * resource, availability, booking status and description. Without a class it closes.
 */
public class BLActivityScheduleDetails extends Activity {
    public BLScheduleItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = Parcels.unwrap(getIntent().getParcelableExtra("BLScheduleItem_PARCEL_KEY"));
        // Without a class extra there is nothing to show, so the activity ends before
        // setContentView; the return keeps the null item from being read below.
        if (item == null) {
            finish();
            return;
        }
        setContentView(R.layout.bl_activity_schedule_details);
        setTitle(item.getTitle());
        // In 12-hour mode getTimeForList gives only "h:mm", so the meridiem is appended after a
        // space, e.g. "6:30" becomes "6:30 PM"; a 24-hour time is already complete.
        String time = item.getTimeForList(this) + (DateFormat.is24HourFormat(this) ? "" : " " + item.getMeridiem());
        show(R.id.bl_details_title, item.getTitle());
        show(R.id.bl_details_when, item.getSectionTitle() + ", " + time);
        show(R.id.bl_details_site, item.getSite() == null ? null : item.getSite().getName());
        show(R.id.bl_details_resource, item.getResourceName());
        show(R.id.bl_details_availability, item.getAvailabilityString());
        show(R.id.bl_details_status, item.getBookingStatusDisplayShortName());
        show(R.id.bl_details_description, item.description);
    }

    private void show(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        // A null text, such as no site, no capacity or no booking status, collapses its row with
        // GONE instead of leaving a blank line.
        view.setVisibility(text == null ? TextView.GONE : TextView.VISIBLE);
    }
}
