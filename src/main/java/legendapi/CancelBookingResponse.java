/*
 * Reads a single field; cancelMessage is null when the answer lacks it.
 */
package legendapi;

import org.json.JSONObject;

/** A cancelled booking: the provider's message to the member. */
public class CancelBookingResponse {
    public String cancelMessage;

    public CancelBookingResponse(JSONObject json) {
        cancelMessage = json.optString("cancelMessage", null);
    }
}
