/*
 * Built from the cart answer. The items list is never null and holds one CartEntry per element of
 * "items".
 */
package model;

import java.util.ArrayList;
import java.util.Currency;

import legendmodel.CartEntry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in user's Legend cart: its id, its entries, its total and the code of its currency.
 */
public class Cart {
    public String id;
    public ArrayList<CartEntry> items = new ArrayList<>();
    public double total;
    public String currencyCode;

    public Cart(JSONObject json) {
        id = json.optString("id", null);
        // The total defaults to 0. It is read as the server gives it, not summed from the entries.
        total = json.optDouble("total", 0);
        currencyCode = json.optString("currency", null);
        JSONArray list = json.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            items.add(new CartEntry(list.optJSONObject(i)));
        }
    }

    public double getTotal() {
        return total;
    }

    /** The cart's currency, or null when the cart names none. */
    public Currency getCurrency() {
        // Currency.getInstance throws IllegalArgumentException for a code it does not know; for
        // example, "GBP" gives the pound sterling.
        return currencyCode == null ? null : Currency.getInstance(currencyCode);
    }
}
