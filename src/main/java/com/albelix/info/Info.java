/*
 * A parcelable data holder for one info entry, filled from JSON by the two-argument constructor.
 * The base URL and stylesheet are not read from that JSON; the setters supply them afterwards.
 */
package com.albelix.info;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One entry of an info list, or an info page: a section header (its title) or an item (its id,
 * title, thumbnail and HTML content), with the base URL and stylesheet its page is shown with.
 */
@Parcel
public class Info {
    public String id;
    public String title;
    public String thumbImageUrl;
    public String content;
    public boolean isHeader;
    public String infoBaseUrl;
    public String defaultCssUrl;

    /**
     * Parceler uses the no-argument constructor to rebuild the object from a Parcel.
     */
    public Info() {
    }

    public Info(JSONObject json, boolean isHeader) {
        this.isHeader = isHeader;
        // optString gives an empty string, not null, for a missing key, so the four text fields
        // are never null after this constructor; infoBaseUrl and defaultCssUrl stay null until
        // set.
        id = json.optString("id");
        title = json.optString("title");
        thumbImageUrl = json.optString("thumbImageUrl");
        content = json.optString("content");
    }

    public boolean getIsHeader() {
        return isHeader;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setInfoBaseUrl(String infoBaseUrl) {
        this.infoBaseUrl = infoBaseUrl;
    }

    public void setDefaultCssUrl(String defaultCssUrl) {
        this.defaultCssUrl = defaultCssUrl;
    }
}
