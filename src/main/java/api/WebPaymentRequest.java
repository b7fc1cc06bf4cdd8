/*
 * Requests the provider's web payment page for a cart and hands the page's URL to the listener as
 * a string.
 */
package api;

import android.net.Uri;

import com.albelix.api.BaseApiClient;

import legendapi.LegendApiManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays a cart on the provider's web page: the payload is the page's address, which goes to the
 * "returnUrl" parameter when the payment is done.
 */
public class WebPaymentRequest extends LegendApiManager {

    public WebPaymentRequest(String apiBaseUrl, String cartId, BaseApiClient.Listener listener) {
        // The encoded cart id forms one path segment before "/webPayment".
        super(apiBaseUrl, "/legend/cart/" + Uri.encode(cartId) + "/webPayment", listener);
    }

    @Override
    public Object parse(JSONObject response) throws JSONException {
        // A missing "url" throws JSONException, so the listener never receives a null address.
        return response.getString("url");
    }
}
