/*
 * Reads the provider id and the web-payment flag from the config module.
 */
package com.albelix.module;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The module of the Legend booking provider: the provider id that every Legend request sends, and
 * whether payments are taken on the provider's web page.
 */
@Parcel
public class LegendModule extends Module {
    public long providerId;
    public boolean isWebPayment;

    public LegendModule() {
    }

    public LegendModule(JSONObject json) {
        super(json);
        // Gives 0 when the key is missing, so the id's text would then be "0".
        providerId = json.optLong("providerId");
        isWebPayment = json.optBoolean("isWebPayment");
    }

    /**
     * Gives the id as decimal text, for example 42 as "42". The cart requests send this as their
     * providerId.
     */
    public String getProviderIdAsString() {
        return String.valueOf(providerId);
    }

    public boolean getIsWebPayment() {
        return isWebPayment;
    }
}
