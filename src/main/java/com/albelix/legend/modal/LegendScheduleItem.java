/*
 * Builds one schedule item from JSON in the constructor. The getters return the fields as they
 * were read, and only cancelMessage can be replaced afterwards.
 */
package com.albelix.legend.modal;

import com.albelix.legend.LegendActivityScheduleDetails.BookableItemType;

import org.json.JSONObject;

/**
 * A bookable Legend session or activity slot: id, name, kind, times ("yyyy-MM-ddTHH:mm"), activity,
 * and one member's booking of it: status, ticket, cancel message.
 */
public class LegendScheduleItem {
    public String id;
    public String name;
    public BookableItemType bookableItemType;
    public String start;
    public String end;
    public LegendActivity activity;
    public String memberId;
    public LegendItemStatus bookingStatus;
    public boolean isTicketed;
    public String ticketId;
    public String cancelMessage;

    public LegendScheduleItem(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        // Only the exact string "ACTIVITY" gives ACTIVITY. Any other value, or a missing key,
        // which reads as an empty string here, gives CLASS.
        bookableItemType = "ACTIVITY".equals(json.optString("bookableItemType")) ? BookableItemType.ACTIVITY : BookableItemType.CLASS;
        start = json.optString("start", null);
        end = json.optString("end", null);
        JSONObject a = json.optJSONObject("activity");
        // Null when the JSON has no nested activity object.
        activity = a == null ? null : new LegendActivity(a);
        memberId = json.optString("memberId", null);
        // A missing status reads as an empty string, which LegendItemStatus.from turns into
        // AVAILABLE.
        bookingStatus = LegendItemStatus.from(json.optString("bookingStatus"));
        // False when the key is missing.
        isTicketed = json.optBoolean("isTicketed");
        ticketId = json.optString("ticketId", null);
        cancelMessage = json.optString("cancelMessage", null);
    }

    public String getId() {
        return id;
    }

    public BookableItemType getBookableItemType() {
        return bookableItemType;
    }

    public LegendActivity getActivity() {
        return activity;
    }

    public boolean getIsTicketed() {
        return isTicketed;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }
}
