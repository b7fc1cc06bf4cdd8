/*
 * Shows the Legend booking details of one activity and lets the user cancel the booking or pick
 * another slot. Loading waits for a provider sign-in: onCreate loads at once when a user is
 * stored, and otherwise opens the sign-in dialog, whose success reaches onUserLoaded and then
 * load. load asks for the activity's schedule, including the scheduleId chosen in the slot picker
 * when there is one. show fills scheduleItem, the linked bookings and the members before
 * refreshView redraws the screen. scheduleItem is the base class's field, so its share and
 * calendar links use the item shown here.
 */
package com.albelix.legend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelix.api.BaseApiClient;
import com.albelix.legend.modal.LegendItemStatus;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.modal.AppUser;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;

import app.club.AppContext;
import legendapi.CancelBookingRequest;
import legendapi.LegendApiManager;
import norlezo.CancelBookingCallback;
import norlezo.LinkedMemberConsumer;
import norlezo.MemberFilterPredicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Legend booking details of an activity ("activityIdentifier"): a schedule item (the slot
 * picked in the slot picker, else the server's pick), linked members' bookings, cancelling.
 */
public class LegendActivityScheduleDetails extends LegendBaseActivity {

    /** An activity slot, or a class (any other bookable session). */
    public enum BookableItemType {
        ACTIVITY, CLASS
    }

    public String activityIdentifier;
    /**
     * Null until the slot picker returns a slot; from then on it is sent with every load.
     */
    public String scheduleId;
    /**
     * The bookings from the answer that MemberFilterPredicate accepts, rebuilt on each show.
     */
    public final ArrayList<LegendScheduleItem> linkedScheduleItems = new ArrayList<>();
    public final ArrayList<LegendLinkedMember> linkedMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_schedule_details);
        initToolbar();
        activityIdentifier = getIntent().getStringExtra("activityIdentifier");
        findViewById(R.id.cancel_booking).setOnClickListener(v -> cancelBooking());
        // Request code 27 matches the check in onActivityResult; the picker receives this screen's
        // extras, including the module.
        findViewById(R.id.choose_slot).setOnClickListener(v ->
                startActivityForResult(new Intent(this, LegendSlotPickerActivity.class).putExtras(getIntent()), 27));
        if (isUserLoggedIn()) {
            load();
        } else {
            showLogin();
        }
    }

    @Override
    public void onUserLoaded(AppUser appUser) {
        // super dismisses the progress dialog, and load then shows it again.
        super.onUserLoaded(appUser);
        load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code keeps the current slot.
        if (requestCode == 27 && resultCode == RESULT_OK) {
            scheduleId = data.getStringExtra("scheduleId");
            load();
        }
    }

    public void load() {
        showProgressDialog();
        // The identifier is URI-encoded because it is a path segment, so a space becomes %20.
        // Success goes to show, and errors go to showApiError through onUiThread.
        LegendApiManager request = legendRequest("/legend/activities/" + Uri.encode(activityIdentifier) + "/schedule", onUiThread(this::show));
        if (scheduleId != null) {
            request.addParameter("scheduleId", scheduleId);
        }
        request.execute();
    }

    /** Shows the schedule item, and the linked members marked from their bookings on this activity. */
    void show(Object result) {
        scheduleItem = new LegendScheduleItem(((JSONObject) result).optJSONObject("scheduleItem"));
        JSONArray bookings = ((JSONObject) result).optJSONArray("bookings"), members = ((JSONObject) result).optJSONArray("members");
        linkedScheduleItems.clear();
        for (int i = 0; i < bookings.length(); i++) {
            LegendScheduleItem item = new LegendScheduleItem(bookings.optJSONObject(i));
            // Each booking is kept only if MemberFilterPredicate, built with this activity's
            // identifier and 0, accepts it.
            if (new MemberFilterPredicate(activityIdentifier, 0).test(item)) {
                linkedScheduleItems.add(item);
            }
        }
        // Cleared first so a reload does not duplicate members.
        linkedMembers.clear();
        for (int i = 0; i < members.length(); i++) {
            linkedMembers.add(new LegendLinkedMember(members.optJSONObject(i)));
        }
        // Runs once the member list is complete and before refreshView reads each member's
        // isBooked, isReserved and ticketIds.
        linkedMembers.forEach(new LinkedMemberConsumer(this, 0));
        hideProgressWheel(true);
        refreshView();
    }

    public void cancelBooking() {
        showProgressDialog();
        // Cancels the shown item by its id; CancelBookingCallback is given this screen to handle
        // the answer.
        CancelBookingRequest request = new CancelBookingRequest(AppContext.getApiBaseUrl(), scheduleItem.getId(), new CancelBookingCallback(this));
        request.providerId = getModule().getProviderIdAsString();
        request.execute();
    }

    /** A cancel message takes the place of the status and the cancel button. */
    public void refreshView() {
        LegendScheduleItem item = scheduleItem;
        setTitle(item.name);
        ((TextView) findViewById(R.id.schedule_time)).setText(item.start.replace('T', ' ') + " – " + item.end.substring(11));
        ((TextView) findViewById(R.id.schedule_status)).setText(item.cancelMessage != null ? item.cancelMessage : getString(item.bookingStatus.label));
        // Only a booked or reserved item offers the cancel button, and only while it has no cancel
        // message.
        boolean booked = item.bookingStatus == LegendItemStatus.BOOKED || item.bookingStatus == LegendItemStatus.RESERVED;
        findViewById(R.id.cancel_booking).setVisibility(booked && item.cancelMessage == null ? View.VISIBLE : View.GONE);
        // Only activity slots can be changed; for a class the slot button is hidden.
        findViewById(R.id.choose_slot).setVisibility(item.getBookableItemType() == BookableItemType.ACTIVITY ? View.VISIBLE : View.GONE);
        LinearLayout rows = findViewById(R.id.linked_members);
        rows.removeAllViews();
        for (LegendLinkedMember m : linkedMembers) {
            TextView row = new TextView(this);
            // Booked takes priority over reserved. A reserved row lists its ticket ids joined by
            // commas, so ids A1 and A2 show as "A1, A2".
            row.setText(m.isBooked ? getString(R.string.legend_member_booked, m.name) : m.isReserved
                    ? getString(R.string.legend_member_reserved, m.name, String.join(", ", m.ticketIds)) : getString(R.string.legend_member_not_booked, m.name));
            rows.addView(row);
        }
    }

    public void addScheduleParams(LegendScheduleItem item, BaseApiClient request, KinesisEventLog log) {
        // Adds the activity identifier and the item's start time to the event log's body.
        log.addBodyParam("activityIdentifier", activityIdentifier);
        log.addBodyParam("start", item.start);
    }
}
