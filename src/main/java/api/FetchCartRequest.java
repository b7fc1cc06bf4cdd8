/*
 * Fetches the cart from the cart endpoint and wraps the whole answer object in a Cart.
 */
package api;

import com.albelix.api.BaseApiClient;

import legendapi.LegendApiManager;
import model.Cart;

import org.json.JSONObject;

/**
 * Loads the signed-in user's Legend cart; the payload is a {@link Cart}.
 */
public class FetchCartRequest extends LegendApiManager {

    public FetchCartRequest(String apiBaseUrl, BaseApiClient.Listener listener) {
        super(apiBaseUrl, "/legend/cart", listener);
    }

    @Override
    public Object parse(JSONObject response) {
        // The complete answer object is passed to Cart; nothing is picked out of it here.
        return new Cart(response);
    }
}
