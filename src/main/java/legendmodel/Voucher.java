/*
 * Reads three optional strings from one JSON object. Each is null when its key is missing, so even
 * id may be null.
 */
package legendmodel;

import org.json.JSONObject;

/** A voucher of the user: its id, the code (identifier) that applying it sends, and its name. */
public class Voucher {
    public String id;
    public String identifier;
    public String name;

    public Voucher(JSONObject json) {
        id = json.optString("id", null);
        identifier = json.optString("identifier", null);
        name = json.optString("name", null);
    }

    public String getId() {
        return id;
    }
}
