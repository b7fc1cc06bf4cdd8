/*
 * Reads a linked member's id and name from JSON, each null when its key is missing.
 */
package com.albelix.legend.modal;

import java.util.ArrayList;

import org.json.JSONObject;

/** A member linked to the user: booked or reserved on the item shown, and their ticket ids. */
public class LegendLinkedMember {
    public String memberId;
    public String name;
    /**
     * The constructor leaves both flags false, since neither is read from JSON.
     */
    public boolean isBooked;
    public boolean isReserved;
    /**
     * Starts empty. addTicketId appends each id as given, duplicates included.
     */
    public final ArrayList<String> ticketIds = new ArrayList<>();

    public LegendLinkedMember(JSONObject json) {
        memberId = json.optString("memberId", null);
        name = json.optString("name", null);
    }

    public String getMemberId() {
        return memberId;
    }

    public void addTicketId(String ticketId) {
        ticketIds.add(ticketId);
    }
}
