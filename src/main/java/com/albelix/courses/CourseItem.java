/*
 * Parses one course from JSON into public text fields. The empty constructor lets Parceler rebuild
 * it between screens, and getName and getDuration read two of the fields.
 */
package com.albelix.courses;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One course of a club's course list. A course without a name does not parse; any other missing
 * text is empty, and a JSON null reads as "null", which the screens leave out.
 */
@Parcel
public class CourseItem {
    public String name;
    public String shortDesc;
    public String description;
    public String startTime;
    public String duration;
    public String location;
    public String categories;

    public CourseItem() {
    }

    public CourseItem(JSONObject json) throws JSONException {
        // A missing name throws JSONException to the caller, so such a course is never built.
        name = json.getString("name");
        // optString gives empty text for a missing key, so no field is null after parsing.
        shortDesc = json.optString("shortDesc");
        description = json.optString("description");
        startTime = json.optString("startTime");
        duration = json.optString("duration");
        location = json.optString("location");
        categories = json.optString("categories");
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }
}
