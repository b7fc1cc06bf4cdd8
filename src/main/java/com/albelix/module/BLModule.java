/*
 * Adds schedule fields to a config module: the filters kept as JSON text, the favourite filters
 * and the availability flag. Parceler carries it between screens.
 */
package com.albelix.module;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * A class-schedule module (BL_SCHEDULE, or BL_FAVOURITES for its saved favourites). Its filters
 * are a JSON object of class field to value ({"site":"colne"}) that narrows the schedule; a
 * favourite puts its own in their place. showAvailability picks the availability badges
 * (ScheduleSectionAdapter) over the waiting-list counts (ScheduleListAdapter).
 */
@Parcel
public class BLModule extends Module {
    public String filters;
    public String favouriteFilters;
    public boolean showAvailability;

    /**
     * Empty constructor that Parceler uses to rebuild the module before filling its public fields.
     */
    public BLModule() {
    }

    public BLModule(JSONObject json) {
        super(json);
        JSONObject f = json.optJSONObject("filters");
        // The filters object is stored as its JSON text, or as null when the config has none.
        filters = f == null ? null : f.toString();
        showAvailability = json.optBoolean("showAvailability");
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    /**
     * Favourite filters are never read from the config JSON; only this setter fills them.
     */
    public void setFavouriteFilters(String favouriteFilters) {
        this.favouriteFilters = favouriteFilters;
    }
}
