/*
 * A POST built on LegendApiManager, keeping its headers and error mapping.
 */
package legendapi;

import android.net.Uri;

import com.albelix.api.BaseApiClient;

import org.json.JSONObject;

/** Cancels the user's booking of a schedule item; the payload is a {@link CancelBookingResponse}. */
public class CancelBookingRequest extends LegendApiManager {

    public CancelBookingRequest(String apiBaseUrl, String scheduleId, BaseApiClient.Listener listener) {
        // Uri.encode keeps the id to one path segment, so "a/b" becomes "a%2Fb".
        super(apiBaseUrl, "/legend/bookings/" + Uri.encode(scheduleId) + "/cancel", listener);
        // Set after super, so prepareRequest sends the parameters as the JSON body.
        method = POST;
    }

    @Override
    public Object parse(JSONObject response) {
        return new CancelBookingResponse(response);
    }
}
