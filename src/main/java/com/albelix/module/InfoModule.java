/*
 * Adds the item layout option and the single-item flag to a config module.
 */
package com.albelix.module;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * An info module: the layout of its items (an InfoLayoutOptions id, list by default) and whether a
 * list of a single item opens that item directly.
 */
@Parcel
public class InfoModule extends Module {
    public int layoutOption;
    public boolean openSingleItemDirectly;

    public InfoModule() {
    }

    public InfoModule(JSONObject json) {
        super(json);
        // Gives 0 when the key is missing, and the flag below gives false likewise.
        layoutOption = json.optInt("layoutOption");
        openSingleItemDirectly = json.optBoolean("openSingleItemDirectly");
    }
}
