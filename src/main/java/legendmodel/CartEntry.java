package legendmodel;

import org.json.JSONObject;

/**
 * One entry of a Legend cart: its id, and the reference of the session that it books.
 */
public class CartEntry {
    public String id;
    public String blackoutReference;

    public CartEntry(JSONObject json) {
        id = json.optString("id", null);
        blackoutReference = json.optString("blackoutReference", null);
    }
}
