/*
 * Calls the cards endpoint to start adding a card and reduces the answer to one string, the URL of
 * the add-card page.
 */
package api;

import com.albelix.api.BaseApiClient;

import legendapi.LegendApiManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts adding a card: the payload is the address of the provider's add-card page, which goes to
 * the "redirectUrl" parameter when it is done.
 */
public class AddPaymentCardRequest extends LegendApiManager {

    public AddPaymentCardRequest(String apiBaseUrl, BaseApiClient.Listener listener) {
        super(apiBaseUrl, "/legend/cards", listener);
    }

    @Override
    public Object parse(JSONObject response) throws JSONException {
        // getString throws JSONException when "url" is absent, so a missing address fails parsing
        // rather than yielding null.
        return response.getString("url");
    }
}
