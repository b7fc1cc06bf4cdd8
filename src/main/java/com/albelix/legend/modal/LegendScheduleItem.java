package com.albelix.legend.modal;

import com.albelix.legend.LegendActivityScheduleDetails.BookableItemType;

import org.json.JSONObject;

/**
 * A bookable Legend session: its id, its name and the kind of item it is.
 */
public class LegendScheduleItem {
    public String id;
    public String name;
    public BookableItemType bookableItemType;

    public LegendScheduleItem(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        bookableItemType = "ACTIVITY".equals(json.optString("bookableItemType")) ? BookableItemType.ACTIVITY : BookableItemType.CLASS;
    }

    public String getId() {
        return id;
    }

    public BookableItemType getBookableItemType() {
        return bookableItemType;
    }
}
