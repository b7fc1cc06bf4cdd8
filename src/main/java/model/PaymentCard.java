/*
 * Made either from JSON or directly, as for the add-card row. The two user fields start as false
 * and null.
 */
package model;

import org.json.JSONObject;

/**
 * A saved payment card: its id, the provider's identifier that a payment names, and its label.
 * selected and securityCode hold what the user picked and typed. The identifier "-1" marks the row
 * that adds a new card.
 */
public class PaymentCard {
    public String id;
    public String identifier;
    public String label;
    public boolean selected;
    public String securityCode;

    public PaymentCard(String id, String identifier, String label) {
        this.id = id;
        this.identifier = identifier;
        this.label = label;
    }

    public PaymentCard(JSONObject json) {
        // Each key missing from the JSON leaves its field null.
        this(json.optString("id", null), json.optString("identifier", null), json.optString("label", null));
    }
}
