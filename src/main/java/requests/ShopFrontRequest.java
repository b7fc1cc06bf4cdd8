/*
 * Requests a bradalor module's shop front and records its title before the inherited item-list
 * parse builds the result.
 */
package requests;

import org.json.JSONObject;

/** The shop front of a video library module: its title and its items. */
public class ShopFrontRequest extends ItemListRequest {
    public String title;

    public ShopFrontRequest(ResponseCallback callback, String bradalorId) {
        super(callback, "bradalor/" + bradalorId + "/shopfront");
    }

    @Override
    public Object parse(JSONObject json) {
        // Null when the answer carries no title.
        title = json.optString("title", null);
        return super.parse(json);
    }
}
