/*
 * Sends a DELETE for one saved card, with the card's identifier in the path.
 */
package api;

import android.net.Uri;

import com.albelix.api.BaseApiClient;

import legendapi.LegendApiManager;

import org.json.JSONObject;

/**
 * Removes a saved card; the payload is the request itself.
 */
public class RemovePaymentCardRequest extends LegendApiManager {

    public RemovePaymentCardRequest(String apiBaseUrl, String identifier, BaseApiClient.Listener listener) {
        super(apiBaseUrl, "/legend/cards/" + Uri.encode(identifier), listener);
        // Without this line the call would go out with the parent's default method.
        method = DELETE;
    }

    @Override
    public Object parse(JSONObject response) {
        // The listener receives the request object itself, because the answer body carries nothing
        // it needs.
        return this;
    }
}
