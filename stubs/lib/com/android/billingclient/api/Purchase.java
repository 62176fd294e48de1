package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Billing's purchase (see a_2): the signed JSON (productId, purchaseState, purchaseToken) and its signature. */
public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject parsed;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.parsed = new JSONObject(json);
    }

    /** The signed JSON. */
    public String a() {
        return json;
    }

    /** The purchase state: 1 purchased. */
    public int b() {
        // Gives the raw purchaseState, 0 when absent; Play Billing's purchase maps a raw 4 to
        // pending and anything else to purchased.
        return parsed.optInt("purchaseState");
    }

    /** The purchase token. */
    public String c() {
        return parsed.optString("purchaseToken");
    }

    /** The signature. */
    public String d() {
        return signature;
    }

    /** The product ids. */
    public List<String> e() {
        List<String> products = new ArrayList<>();
        products.add(parsed.optString("productId"));
        return products;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + json;
    }
}
