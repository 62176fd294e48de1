package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.billing.ConsumeListener;
import app.billing.DetailsListener;
import app.billing.PurchaseListener;
import app.billing.PurchaseParams;
import app.billing.PurchaseUpdateListener;
import app.billing.ServiceListener;

/**
 * Stand-in for the Play Billing client. It connects at once, lists the "inapp" products that its
 * caller put in the catalog (addProduct), answers every purchase flow with "user canceled", so
 * nothing is ever paid, keeps the purchases that a test's own call adds (addPurchase) and consumes
 * them by token.
 */
public class a_2 {
    private static final Map<String, SkuDetails> catalog = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    private final PurchaseUpdateListener updateListener;
    private boolean connected = false;

    private a_2(PurchaseUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /** Puts an in-app product with its price in the store's catalog. */
    public static void addProduct(String productId, String price) {
        catalog.put(productId, new SkuDetails("{\"productId\":\"" + productId + "\",\"type\":\"inapp\",\"price\":\"" + price + "\"}"));
    }

    /** Hands the app a purchase, as only a test may. */
    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    /** The client's builder. */
    public static Builder d(Context context) {
        return new Builder();
    }

    /** Connects. */
    public void g(ServiceListener listener) {
        connected = true;
        // The connection result arrives inside this call; Play Billing reports it later, on the
        // main thread.
        listener.onServiceConnected(new d_2(d_2.OK, ""));
    }

    /** The connection state: 2 connected, 0 not. */
    public int b() {
        return connected ? 2 : 0;
    }

    /** Lists the catalog's products that the query names. */
    public void f(e_2 params, DetailsListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String productId : params.productIds) {
            if ("inapp".equals(params.type) && catalog.containsKey(productId)) {
                found.add(catalog.get(productId));
            }
        }
        listener.onSkuDetailsResponse(new d_2(d_2.OK, ""), found);
    }

    /** Launches a purchase flow, which the user cancels. */
    public d_2 c(Activity activity, c_2 params) {
        // The activity and product are ignored and the cancel reaches the update listener before
        // this returns; Play Billing shows the flow and reports its outcome later.
        updateListener.onPurchaseUpdated(new d_2(d_2.USER_CANCELED, "User canceled"), null);
        return new d_2(d_2.OK, "");
    }

    /** Lists the purchases of the type that are not consumed yet. */
    public void e(String type, PurchaseListener listener) {
        listener.onQueryPurchases(new d_2(d_2.OK, ""), "inapp".equals(type) ? new ArrayList<>(purchases) : new ArrayList<>());
    }

    /** Consumes the purchase with the token. */
    public void a(PurchaseParams params, ConsumeListener listener) {
        for (Purchase purchase : purchases) {
            if (purchase.c().equals(params.purchaseToken)) {
                purchases.remove(purchase);
                listener.onConsumeResponse(new d_2(d_2.OK, ""), params.purchaseToken);
                return;
            }
        }
        listener.onConsumeResponse(new d_2(d_2.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
    }

    public static class Builder {
        private PurchaseUpdateListener listener;

        /** Enables pending purchases. */
        public Builder b() {
            return this;
        }

        /** Sets the purchases update listener. */
        public Builder c(PurchaseUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        /** Builds the client. */
        public a_2 a() {
            // Builds without a listener or b(); Play Billing's builder throws when pending
            // purchases were not enabled.
            return new a_2(listener);
        }
    }
}
