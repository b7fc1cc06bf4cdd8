/*
 * Parceler carries it between screens, which needs the empty constructor. The JSON constructor
 * fills it from a list answer, and list builds one item per array element.
 */
package models;

import com.albelix.videoPlayer.VideoStreamType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One entry of a video list: a video (with its stream), or a shop-front entry without one. The
 * section key groups the completed workouts.
 */
@Parcel
public class ShopFrontItem {
    public String id;
    public String title;
    public String description;
    public String sectionKey;
    public String videoUrl;
    public VideoStreamType streamType;

    public ShopFrontItem() {
    }

    public ShopFrontItem(JSONObject json) {
        // Without a fallback, optString gives "" for a missing key, so id, title, description and
        // sectionKey are never null when read from JSON.
        id = json.optString("id");
        title = json.optString("title");
        description = json.optString("description");
        sectionKey = json.optString("sectionKey");
        // Here a missing key gives null, which is how ItemPredicate finds the entries without a
        // video.
        videoUrl = json.optString("videoUrl", null);
        // A missing streamType reads as VOD. A name the enum lacks makes valueOf throw
        // IllegalArgumentException.
        streamType = VideoStreamType.valueOf(json.optString("streamType", "VOD"));
    }

    public VideoStreamType getType() {
        return streamType;
    }

    /** The items of a JSON array (none for null). */
    public static ArrayList<ShopFrontItem> list(JSONArray array) {
        ArrayList<ShopFrontItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new ShopFrontItem(array.optJSONObject(i)));
        }
        return items;
    }
}
