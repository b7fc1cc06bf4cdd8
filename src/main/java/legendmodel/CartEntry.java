/*
 * Built from one JSON entry of a cart answer. Both voucher lists are always non-null.
 * selectedVoucher is not read from JSON and starts null for the caller to set.
 */
package legendmodel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of a Legend cart: id, name, price, the session it books, the vouchers applied and those
 * that could be, and the one picked in the voucher dialog.
 */
public class CartEntry {
    public String id;
    public String name;
    public double price;
    public String blackoutReference;
    public final ArrayList<Voucher> vouchers;
    public final ArrayList<Voucher> availableVouchers;
    public Voucher selectedVoucher;

    public CartEntry(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        // A missing price reads as 0.
        price = json.optDouble("price", 0);
        blackoutReference = json.optString("blackoutReference", null);
        vouchers = vouchers(json.optJSONArray("vouchers"));
        availableVouchers = vouchers(json.optJSONArray("availableVouchers"));
    }

    static ArrayList<Voucher> vouchers(JSONArray list) {
        ArrayList<Voucher> out = new ArrayList<>();
        // A null array, which comes from a missing key, gives an empty list rather than null.
        for (int i = 0; list != null && i < list.length(); i++) {
            out.add(new Voucher(list.optJSONObject(i)));
        }
        return out;
    }

    public Voucher getSelectedVoucher() {
        return selectedVoucher;
    }
}
