/*
 * Fetches the saved cards from the cards endpoint and builds one PaymentCard per entry of the
 * answer's "cards" array.
 */
package api;

import com.albelix.api.BaseApiClient;

import java.util.ArrayList;

import legendapi.LegendApiManager;
import model.PaymentCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the signed-in user's saved cards; the payload is an ArrayList of {@link PaymentCard}.
 */
public class GetPaymentCardsRequest extends LegendApiManager {

    public GetPaymentCardsRequest(String apiBaseUrl, BaseApiClient.Listener listener) {
        super(apiBaseUrl, "/legend/cards", listener);
    }

    @Override
    public Object parse(JSONObject response) throws JSONException {
        // getJSONArray throws JSONException when "cards" is missing or is not an array; an empty
        // array gives an empty list.
        JSONArray list = response.getJSONArray("cards");
        ArrayList<PaymentCard> cards = new ArrayList<>();
        // The cards keep the server's order, and that order becomes the adapter's row order.
        for (int i = 0; i < list.length(); i++) {
            cards.add(new PaymentCard(list.getJSONObject(i)));
        }
        return cards;
    }
}
