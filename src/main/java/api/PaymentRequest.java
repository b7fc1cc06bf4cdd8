/*
 * Builds the call that pays one cart with a saved card; its path is made from the cart id.
 */
package api;

import android.net.Uri;

import com.albelix.api.BaseApiClient;

import legendapi.LegendApiManager;

/**
 * Pays a cart with a saved card ("identifier", "securityCode", "amount"); the server books the
 * cart's entries and empties it. The payload is the answer.
 */
public class PaymentRequest extends LegendApiManager {

    public PaymentRequest(String apiBaseUrl, String cartId, BaseApiClient.Listener listener) {
        // The cart id is encoded so that it stays a single path segment before "/payment".
        super(apiBaseUrl, "/legend/cart/" + Uri.encode(cartId) + "/payment", listener);
    }
}
