package com.albelix.legend;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendItemStatus;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.modal.AppUser;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.club.AppContext;
import legendapi.CancelBookingRequest;
import legendapi.LegendApiManager;
import norlezo.CancelBookingCallback;
import norlezo.LinkedMemberConsumer;
import norlezo.MemberFilterPredicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Legend booking detail screen of an activity (extra "activityIdentifier"): its schedule item
 * (the slot of extra "scheduleId" or one picked in the slot picker, else the user's booking, else
 * the first slot), with its status, the linked members booked or reserved on the activity, a
 * button that cancels the user's booking and, for activity slots, one that opens the slot picker.
 * The screen needs the provider's user to be signed in.
 */
public class LegendActivityScheduleDetails extends LegendBaseActivity {

    /** An activity slot, or a class (any other bookable session). */
    public enum BookableItemType {
        ACTIVITY, CLASS
    }

    public String activityIdentifier;
    public String scheduleId;
    public List<LegendScheduleItem> linkedScheduleItems = new ArrayList<>();
    public final ArrayList<LegendLinkedMember> linkedMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_schedule_details);
        initToolbar();
        activityIdentifier = getIntent().getStringExtra("activityIdentifier");
        scheduleId = getIntent().getStringExtra("scheduleId");
        findViewById(R.id.cancel_booking).setOnClickListener(v -> cancelBooking());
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
        super.onUserLoaded(appUser);
        load();
    }

    /** The slot picker (request code 27) names the slot to show. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 27 && resultCode == RESULT_OK) {
            scheduleId = data.getStringExtra("scheduleId");
            load();
        }
    }

    LegendApiManager request(String path, BaseApiClient.Listener listener) {
        LegendApiManager request = new LegendApiManager(AppContext.getApiBaseUrl(), path, listener);
        request.providerId = getModule().getProviderIdAsString();
        return request;
    }

    /** Loads the schedule item, then the linked members and their bookings. */
    public void load() {
        showProgressDialog();
        LegendApiManager request = request("/legend/activities/" + Uri.encode(activityIdentifier) + "/schedule", onUiThread(result -> {
            scheduleItem = new LegendScheduleItem(((JSONObject) result).optJSONObject("scheduleItem"));
            refreshView();
            request("/legend/linkedMembers", onUiThread(this::showLinkedMembers)).execute();
        }));
        if (scheduleId != null) {
            request.addParameter("scheduleId", scheduleId);
        }
        request.execute();
    }

    /** Marks each linked member from the bookings on this activity that are theirs. */
    void showLinkedMembers(Object result) {
        JSONObject json = (JSONObject) result;
        JSONArray bookings = json.optJSONArray("bookings"), members = json.optJSONArray("members");
        ArrayList<LegendScheduleItem> items = new ArrayList<>();
        for (int i = 0; bookings != null && i < bookings.length(); i++) {
            items.add(new LegendScheduleItem(bookings.optJSONObject(i)));
        }
        linkedScheduleItems = (List<LegendScheduleItem>) items.stream().filter(new MemberFilterPredicate(activityIdentifier, 0)).collect(Collectors.toList());
        linkedMembers.clear();
        for (int i = 0; members != null && i < members.length(); i++) {
            linkedMembers.add(new LegendLinkedMember(members.optJSONObject(i)));
        }
        linkedMembers.forEach(new LinkedMemberConsumer(this, 0));
        hideProgressWheel(true);
        refreshView();
    }

    public void cancelBooking() {
        showProgressDialog();
        CancelBookingRequest request = new CancelBookingRequest(AppContext.getApiBaseUrl(), scheduleItem.getId(), new CancelBookingCallback(this));
        request.providerId = getModule().getProviderIdAsString();
        request.execute();
    }

    /** Shows the schedule item: a cancel message takes the place of its status and its cancel button. */
    public void refreshView() {
        LegendScheduleItem item = scheduleItem;
        setTitle(item.name);
        ((TextView) findViewById(R.id.schedule_time)).setText(item.start.replace('T', ' ') + " – " + item.end.substring(11));
        ((TextView) findViewById(R.id.schedule_status)).setText(item.cancelMessage != null ? item.cancelMessage : getString(item.bookingStatus.label));
        boolean booked = item.bookingStatus == LegendItemStatus.BOOKED || item.bookingStatus == LegendItemStatus.RESERVED;
        findViewById(R.id.cancel_booking).setVisibility(booked && item.cancelMessage == null ? View.VISIBLE : View.GONE);
        findViewById(R.id.choose_slot).setVisibility(item.getBookableItemType() == BookableItemType.ACTIVITY ? View.VISIBLE : View.GONE);
        LinearLayout rows = findViewById(R.id.linked_members);
        rows.removeAllViews();
        for (LegendLinkedMember member : linkedMembers) {
            TextView row = new TextView(this);
            row.setText(member.isBooked ? getString(R.string.legend_member_booked, member.name)
                    : member.isReserved ? getString(R.string.legend_member_reserved, member.name, String.join(", ", member.ticketIds))
                    : getString(R.string.legend_member_not_booked, member.name));
            rows.addView(row);
        }
    }

    public void showError(MFResponseError error) {
        new AlertDialog.Builder(this).setTitle(error.getTitle()).setMessage(error.getDescription())
                .setPositiveButton(R.string.ok, null).show();
    }

    /** Adds what identifies the schedule item to an event log. */
    public void addScheduleParams(LegendScheduleItem item, BaseApiClient request, KinesisEventLog log) {
        log.addBodyParam("activityIdentifier", activityIdentifier);
        log.addBodyParam("bookableItemType", item.getBookableItemType().name());
        log.addBodyParam("start", item.start);
    }
}
