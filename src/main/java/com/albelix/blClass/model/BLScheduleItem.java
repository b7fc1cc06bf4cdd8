/*
 * Holds one schedule class and turns its raw values into display text and resources. The JSON
 * constructor reads the server fields, with -1 marking an absent capacity or waiting list. The
 * empty constructor and public fields let Parceler pass the item between screens. The getters
 * derive times, section titles and section ids from start. They derive availability and
 * booking-status texts, drawables and colours from capacity, booked and bookingStatus, reading
 * resources through the app context.
 */
package com.albelix.blClass.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;

import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One class of the schedule: what, when (a local start time), where (site and resource), how full
 * (capacity, booked places, waiting list) and the user's booking status ("BOOKED", "WAITING").
 */
@Parcel
public class BLScheduleItem {

    /**
     * The class's site; id and name stay null when the JSON gives none.
     */
    @Parcel
    public static class Site {
        public String id;
        public String name;

        public String getName() {
            return name;
        }
    }

    public String id, title, description, resourceName, bookingStatus;
    public Site site;
    /**
     * Milliseconds since the epoch, parsed from the local start text in the device's time zone.
     */
    public long start;
    /** -1 where the class gives no capacity or no waiting list. */
    public int capacity = -1, booked, waitingListCount = -1;

    public BLScheduleItem() {
    }

    /** A class of the schedule answer; its "start" is a local "yyyy-MM-ddTHH:mm". */
    public BLScheduleItem(JSONObject json) throws JSONException, ParseException {
        id = text(json, "id");
        title = text(json, "title");
        description = text(json, "description");
        resourceName = text(json, "resourceName");
        bookingStatus = text(json, "bookingStatus");
        JSONObject s = json.optJSONObject("site");
        if (s != null) {
            site = new Site();
            site.id = text(s, "id");
            site.name = text(s, "name");
        }
        // start is required: a missing key throws JSONException and text not matching the pattern
        // throws ParseException, and the caller then skips the class. Locale.US keeps the parse
        // independent of the device language.
        start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse(json.getString("start")).getTime();
        capacity = json.optInt("capacity", -1);
        // A missing booked count reads as 0.
        booked = json.optInt("booked");
        waitingListCount = json.optInt("waitingListCount", -1);
    }

    private static String text(JSONObject json, String key) {
        // A missing key and a JSON null both give null, where optString alone would give "" or
        // "null"; other values come back as their string form.
        return json.isNull(key) ? null : json.optString(key);
    }

    private String format(String pattern, Locale locale) {
        // Each call formats start with a new SimpleDateFormat in the device's time zone.
        return new SimpleDateFormat(pattern, locale).format(new Date(start));
    }

    private static Resources res() {
        // Reads resources through the app-wide context, so the model needs no Context of its own.
        return App.context.getResources();
    }

    public String getTitle() {
        return title;
    }

    public Site getSite() {
        return site;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getTimeForList(Context context) {
        // The 12-hour pattern leaves out the meridiem, which getMeridiem supplies separately.
        return format(DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm", Locale.getDefault());
    }

    public String getMeridiem() {
        return format("a", Locale.getDefault());
    }

    public String getSectionTitle() {
        return format("EEEE d MMMM", Locale.getDefault());
    }

    /** The day of the class, as yyyyMMdd: classes of one day share a section. */
    public long getListSectionId() {
        // Locale.US keeps the digits parseable as a long; the eight digits sort by day, so a later
        // day always gives a larger id.
        return Long.parseLong(format("yyyyMMdd", Locale.US));
    }

    public boolean isFull() {
        // A class with no capacity (-1) is never full; otherwise it is full once booked reaches
        // capacity, e.g. capacity 20 with 20 booked.
        return capacity >= 0 && booked >= capacity;
    }

    /** Null when the class has no waiting list. */
    public String getWaitingListCountString() {
        // Fills the count into the bl_waiting_count string.
        return waitingListCount < 0 ? null : res().getString(R.string.bl_waiting_count, waitingListCount);
    }

    public int getAvailabilityBgDrawable() {
        return isFull() ? R.drawable.bl_badge_full : R.drawable.bl_badge_open;
    }

    /** "Full" or the places left; null when the class gives no capacity. */
    public String getAvailabilityString() {
        if (capacity < 0) {
            return null;
        }
        int left = capacity - booked;
        // isFull is checked first, so left is at least 1 whenever it picks the plural form; e.g.
        // capacity 20 with 17 booked gives 3 places.
        return isFull() ? res().getString(R.string.bl_full) : res().getQuantityString(R.plurals.bl_spaces, left, left);
    }

    public int getAvailabilityBorderDrawable() {
        return isFull() ? R.drawable.bl_border_full : R.drawable.bl_border_open;
    }

    @SuppressWarnings("deprecation")
    public int getAvailabilityTextColor() {
        return res().getColor(isFull() ? R.color.bl_full : R.color.bl_open);
    }

    /** Null unless the user is booked on the class or on its waiting list. */
    public String getBookingStatusDisplayShortName() {
        if ("BOOKED".equals(bookingStatus)) {
            return res().getString(R.string.bl_status_booked);
        }
        return "WAITING".equals(bookingStatus) ? res().getString(R.string.bl_status_waiting) : null;
    }

    /** The list's rounded badge. */
    public int getBookingStatusBgResource() {
        // Any status other than "BOOKED", null included, gets the waiting badge.
        return "BOOKED".equals(bookingStatus) ? R.drawable.bl_badge_booked : R.drawable.bl_badge_waiting;
    }

    /** The square badge that goes with the availability borders. */
    public int getBlBookingStatusBgResource() {
        return "BOOKED".equals(bookingStatus) ? R.drawable.bl_status_booked : R.drawable.bl_status_waiting;
    }
}
