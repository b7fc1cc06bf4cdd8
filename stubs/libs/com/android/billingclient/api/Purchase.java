// Stand-in for Google Play Billing's Purchase (outside library not available here): plain data
// read from the purchase JSON, with the obfuscated accessor names the app uses.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    /** orderId */
    public String a() {
        return json.optString("orderId");
    }

    /** packageName */
    public String b() {
        return json.optString("packageName");
    }

    /** purchaseTime, in ms */
    public long d() {
        return json.optLong("purchaseTime");
    }

    /** purchaseToken */
    public String e() {
        return json.optString("purchaseToken");
    }
}
