/*
 * Reads one Legend activity from its JSON object. Every read uses null as the fallback, so a
 * missing key leaves its field null rather than an empty string.
 */
package com.albelix.legend.modal;

import org.json.JSONObject;

/** A Legend activity (a swim, a court...): the identifier of its schedule, name and description. */
public class LegendActivity {
    public String identifier;
    public String name;
    public String description;

    public LegendActivity(JSONObject json) {
        identifier = json.optString("identifier", null);
        name = json.optString("name", null);
        description = json.optString("description", null);
    }

    public String getIdentifier() {
        return identifier;
    }
}
