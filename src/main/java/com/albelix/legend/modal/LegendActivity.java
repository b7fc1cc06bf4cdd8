package com.albelix.legend.modal;

import org.json.JSONObject;

/**
 * A Legend activity (a swim, a court, a class): the identifier that its schedule and slots go by,
 * its name and its description.
 */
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
