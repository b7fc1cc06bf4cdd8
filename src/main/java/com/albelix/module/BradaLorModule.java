/*
 * Reads the video library's three ids from the module JSON, each null when its key is missing.
 */
package com.albelix.module;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * A video library module: the shop front it shows, the tag of its tag screen and the widget whose
 * item list that screen loads (the completed and favourite lists log their widget id).
 */
@Parcel
public class BradaLorModule extends Module {
    public String bradalorId;
    public String tagId;
    public String widgetId;

    /**
     * Empty constructor that Parceler uses to rebuild the module.
     */
    public BradaLorModule() {
    }

    public BradaLorModule(JSONObject json) {
        super(json);
        bradalorId = json.optString("bradalorId", null);
        tagId = json.optString("tagId", null);
        widgetId = json.optString("widgetId", null);
    }
}
