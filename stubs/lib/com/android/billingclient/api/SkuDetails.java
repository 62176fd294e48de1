package com.android.billingclient.api;

/** Stand-in for Play Billing's product details (see a_2): a JSON object with productId and price. */
public class SkuDetails {
    private final String json;

    public SkuDetails(String json) {
        // Kept unparsed; Play Billing's SkuDetails parses it, throwing JSONException on bad JSON.
        this.json = json;
    }

    /** The JSON. */
    public String a() {
        return json;
    }
}
