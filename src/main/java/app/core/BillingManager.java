/*
 * Drives in-app purchases through the billing client. startConnection has to run first: it stores
 * the activity and gameId and builds billingClient, which every other method uses. Purchases
 * arrive through onQueryPurchases or onPurchaseUpdated, and both hand each entry to
 * handlePurchase. handlePurchase checks the signature against gameId and consumes the purchase,
 * and it passes the purchase to the activity's submitPurchase only once the consume response
 * reports 0. launchPurchaseFlow looks up one item's details and starts the purchase screen with
 * the first result.
 */
package app.core;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.renvirex.xmobile.platform1.XmobileActivity;
import com.renvirex.xmobile.platform1.XmobileApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.billing.ConsumeListener;
import app.billing.DetailsListener;
import app.billing.PurchaseListener;
import app.billing.PurchaseParams;
import app.billing.PurchaseUpdateListener;
import app.billing.ServiceListener;
import timber.log.Timber;

public class BillingManager implements PurchaseListener, PurchaseUpdateListener {
    private XmobileActivity activity;
    public a_2 billingClient;
    /**
     * When true, checkNotDisposed throws and onServiceConnected returns without setting connected.
     */
    boolean disposed = false;
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected.
     */
    boolean connected = false;
    /**
     * Passed to SignatureVerifier as the first argument of every purchase check, and null until
     * startConnection runs.
     */
    String gameId;

    @Override
    public void onQueryPurchases(d_2 billingResult, List list) {
        // Only a result whose b() is 0 with a non-null list is processed. Any other result is
        // dropped without a log line, unlike in onPurchaseUpdated.
        if ((billingResult.b() == 0) && (list != null)) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Purchase purchase = (Purchase) iterator.next();
                Timber.i("PAYMENT: Payment from QueryAsync: " + purchase.toString());
                this.handlePurchase(purchase);
            }
        }
    }

    @Override
    public void onPurchaseUpdated(d_2 billingResult, List list) {
        if ((billingResult.b() == 0) && (list != null)) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Purchase result = (Purchase) iterator.next();
                Timber.i("PAYMENT: Payment from onPurchaseUpdated: " + result.toString());
                this.handlePurchase(result);
            }
        } else if (billingResult.b() == 1) {
            Timber.i("PAYMENT: Payment update purchase User canceled");
        } else {
            Timber.i("PAYMENT: Unknown payment error code:" + billingResult.b() + " " + billingResult.a());
        }
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    public void handlePurchase(final Purchase purchase) {
        // Only purchases whose b() returns 1 go on. Any other value falls through without logging,
        // verification or consumption.
        if (purchase.b() == 1) {
            Timber.i("PAYMENT" + purchase.toString());
            String presult = (String) purchase.e().get(0);
            String signedData = purchase.a();
            String signature = purchase.d();
            // A failed check returns before the consume call, so an unverified purchase is never
            // consumed or passed to submitPurchase.
            if (!SignatureVerifier.verifyPurchase(gameId, signedData, signature)) {
                Timber.i("PAYMENT: Failed signature check, aborting");
                return;
            } else {
                Timber.i("PAYMENT: Purchase signature successfully verified." );
            }
            // The consume parameters carry purchase.c(), passed to b() on the builder.
            PurchaseParams consumeParams = PurchaseParams.b().b(purchase.c()).a();
            ConsumeListener listener = new ConsumeListener() {
                @Override
                public void onConsumeResponse(d_2 responseCode, String s) {
                    Timber.i("PAYMENT: Consuming purchase!");
                    // submitPurchase runs only after a consume response whose b() is 0. On any
                    // other value the purchase stays unconsumed and is only logged.
                    if (responseCode.b() == 0) {
                        Timber.i("PAYMENT: Consumed purchase with " + responseCode.b() + " " + responseCode.a());
                        BillingManager.this.activity.submitPurchase(purchase);
                    } else {
                        Timber.i("PAYMENT: Error consuming purchase with " + responseCode.b() + " " + responseCode.a());
                    }
                }
            };
            Timber.i("STATE:" + billingClient.b());
            this.billingClient.a(consumeParams, listener);
        }
    }

    /**
     * Stores activity and gameId before building the client, since the callbacks read both.
     * Calling this again replaces the client and registers a new connection listener.
     */
    public void startConnection(final String gameId, final XmobileActivity activity) {
        this.activity = activity;
        this.gameId = gameId;
        billingClient = a_2.d(XmobileApplication.getAppContext()).b().c(this).a();
        billingClient.g(new ServiceListener() {
            @Override
            public void onServiceDisconnected() {
                Timber.i("PAYMENT: Billing service disconnected.");
                // Clears the client reference, so billingClient stays null until a new
                // startConnection call builds another one.
                BillingManager.this.billingClient = null;
                BillingManager.this.connected = false;
            }

            @Override
            public void onServiceConnected(d_2 res) {
                XmobileApplication.getAppContext();
                // A disposed manager ignores the connect callback and leaves connected false.
                if (BillingManager.this.disposed) {
                    return;
                } else {
                    Timber.i("PAYMENT: Billing service connected.");
                    BillingManager.this.connected = true;
                }
            }
        });
    }

    public void launchPurchaseFlow(final Activity activity, String itemId, int req) {
        List skuList = new ArrayList();
        skuList.add(itemId);
        // The query asks for exactly one id, itemId, with the type string "inapp".
        e_2.a_2 params = e_2.c();
        params.b(skuList).c("inapp");

        billingClient.f(params.a(), new DetailsListener(){
            @Override
            public void onSkuDetailsResponse(d_2 br, List skus) {
                // The first returned entry picks the product. The flow is hosted by the activity
                // passed to this method, not by the XmobileActivity field.
                SkuDetails skuDetails = (SkuDetails)skus.get(0);
                c_2 flowParams = c_2.a().b(skuDetails).a();
                int responseCode = billingClient.c(activity, flowParams).b();
            }
        });
    }
}
