/*
 * Base of every config module. fromJson reads the type first and builds the subclass that holds
 * that type's extra fields, so a screen can cast the module it receives to its own kind.
 */
package com.albelix.module;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One module of the app config: its id, its name as the menu shows it, and its type, which names
 * the screen that opens it.
 */
@Parcel
public class Module {
    public long id;
    public String name;
    public String type;

    public Module() {
    }

    public Module(JSONObject json) {
        // A missing key gives 0 for the id and an empty string, never null, for the name and the
        // type.
        id = json.optLong("id");
        name = json.optString("name");
        type = json.optString("type");
    }

    /** The module of a config entry, of the class that its type calls for. */
    public static Module fromJson(JSONObject json) {
        // A missing type reads as an empty string and takes the default branch. Types with no case
        // here, such as COURSES, also build a plain Module.
        switch (json.optString("type")) {
            case "INFO": return new InfoModule(json);
            case "BL_SCHEDULE": return new BLModule(json);
            case "BL_FAVOURITES": return new BLModule(json);
            case "LEGEND_PAYMENT": return new LegendModule(json);
            case "BRADALOR":
            case "BRADALOR_COMPLETED":
            case "BRADALOR_FAVOURITES":
                return new BradaLorModule(json);
            case "LEGEND_CART": return new LegendModule(json);
            case "LEGEND_ACTIVITIES": return new LegendModule(json);
            default:
                return new Module(json);
        }
    }
}
