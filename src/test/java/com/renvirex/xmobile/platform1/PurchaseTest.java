/*
 * Tests the purchase path. A buyItem link starts a purchase, and updates from the store are
 * checked for state and signature before anything is consumed or confirmed. A confirmed purchase
 * is sent to the server's /payment/confirm and answered with a toast and the shop page. The shop
 * page also gets the store's prices injected. Purchases here carry a fixed signature that, as the
 * logs below show, fails the app's signature check.
 */
package com.renvirex.xmobile.platform1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;

import java.security.KeyPairGenerator;
import java.util.Arrays;

import app.core.ServerConfig;
import app.core.SignatureVerifier;
import com.renvirex.xmobile.platform1.logic.SendPaymentInfoToBackend;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends AppHost {

    /**
     * The state and the token are spliced into the purchase JSON, and the token also forms the
     * order id. In these tests, state 1 is handled and state 2 is skipped.
     */
    private static Purchase purchase(String productId, int state, String token) throws Exception {
        return new Purchase("{\"orderId\":\"order-" + token + "\",\"productId\":\"" + productId
                + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token + "\"}", "c2lnbmF0dXJl");
    }

    @Test
    public void buyingAnItemEndsUnpaid() throws Exception {
        a_2.addProduct("gems.small", "0,99 €");
        XmobileActivity activity = loggedIn().get();
        // The client claims the buyItem URL and starts a purchase of the sku. The answer logged is
        // a user cancel, so nothing is consumed and no confirm reaches the server.
        assertTrue(activity.webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView,
                ServerConfig.getBaseUrl() + "/payment/buyItem?sku=gems.small"));
        assertTrue(log.contains("Purchase item: gems.small"));
        assertTrue(log.contains("PAYMENT: Payment update purchase User canceled"));
        assertFalse(log.contains("PAYMENT: Consuming purchase!"));
        assertNull(server.lastRequest("/payment/confirm"));
    }

    @Test
    public void onlyPurchasedItemsWithAValidSignatureAreHandled() throws Exception {
        XmobileActivity activity = loggedIn().get();
        Purchase unsigned = purchase("gems.large", 1, "tok-a");
        Purchase pending = purchase("gems.large", 2, "tok-b");
        a_2.addPurchase(unsigned);
        // Only the state-1 purchase reaches the signature check, which fails exactly once. The
        // pending purchase is never logged.
        activity.paymentHelper.onPurchaseUpdated(new d_2(d_2.OK, ""), Arrays.asList(unsigned, pending));
        assertEquals(1, log.stream().filter(line -> line.equals("PAYMENT: Failed signature check, aborting")).count());
        assertTrue(log.contains("PAYMENT" + unsigned));
        assertFalse(log.contains("PAYMENT" + pending));
        assertFalse(log.contains("PAYMENT: Consuming purchase!"));
        // still in the store, as it was not consumed
        log.clear();
        activity.paymentHelper.billingClient.e("inapp", activity.paymentHelper);
        // The unconsumed purchase shows up again in the log as coming from QueryAsync.
        assertTrue(log.contains("PAYMENT: Payment from QueryAsync: " + unsigned));
        activity.paymentHelper.billingClient.a(app.billing.PurchaseParams.b().b("tok-a").a(), (result, token) -> { });
        // The sleep gives any background request time to reach the server before the check that no
        // confirm was sent.
        Thread.sleep(200);
        assertNull(server.lastRequest("/payment/confirm"));
    }

    @Test
    public void signatureCheckRefusesEmptyOrWrongParts() throws Exception {
        String data = "{\"productId\":\"gems.small\"}";
        String signature = Base64.encodeToString(new byte[256], Base64.NO_WRAP);
        // a public key whose private half signed none of this
        String key = Base64.encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        // The first three calls stop at the emptiness guard. "not a key" fails while decoding and
        // is caught. Only the last call runs the whole check and fails at verify.
        assertFalse(SignatureVerifier.verifyPurchase("", data, signature));
        assertFalse(SignatureVerifier.verifyPurchase(key, data, ""));
        assertFalse(SignatureVerifier.verifyPurchase(key, "", signature));
        assertFalse(SignatureVerifier.verifyPurchase("not a key", data, signature));
        assertFalse(SignatureVerifier.verifyPurchase(key, data, signature));
    }

    @Test
    public void confirmedPurchaseIsToastedAndTheShopLoaded() throws Exception {
        XmobileActivity activity = loggedIn().get();
        Purchase purchase = purchase("gems.small", 1, "tok-c");
        // The confirm request runs in the background, hence the wait for the toast. After it, the
        // shop page is loaded with the device id.
        activity.submitPurchase(purchase);
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Purchased gems.small", ShadowToast.getTextOfLatestToast());
        assertTrue(lastUrl(activity).startsWith(ServerConfig.getBaseUrl() + "/shop?i=dev1"));

        // The confirm query must carry type android, data and signature equal to purchase.a() and
        // purchase.d(), and the device id as i.
        Uri confirm = Uri.parse(server.lastRequest("/payment/confirm"));
        assertEquals("android", confirm.getQueryParameter("type"));
        assertEquals(purchase.a(), confirm.getQueryParameter("data"));
        assertEquals(purchase.d(), confirm.getQueryParameter("signature"));
        assertEquals("dev1", confirm.getQueryParameter("i"));
    }

    @Test
    public void emptyOrBrokenConfirmationLeavesThePage() {
        XmobileActivity activity = loggedIn().get();
        String before = lastUrl(activity);
        SendPaymentInfoToBackend confirm = new SendPaymentInfoToBackend(activity, ServerConfig.getBaseUrl() + "/shop");
        // An empty answer, an HTML page and an empty JSON array are each taken as no confirmation,
        // so none of them changes the page or shows a toast.
        confirm.finish("");
        confirm.finish("<html>error</html>");
        confirm.finish("[]");
        assertEquals(before, lastUrl(activity));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void resumeAsksTheStoreForOpenPurchases() throws Exception {
        ActivityController<XmobileActivity> controller = loggedIn();
        Purchase open = purchase("gems.large", 1, "tok-d");
        a_2.addPurchase(open);
        // Pausing and resuming makes the activity ask the store for open purchases. The open one
        // comes back and fails the signature check.
        controller.pause().resume();
        assertTrue(log.contains("PAYMENT: Payment from QueryAsync: " + open));
        assertTrue(log.contains("PAYMENT: Failed signature check, aborting"));
        controller.get().paymentHelper.billingClient.a(app.billing.PurchaseParams.b().b("tok-d").a(), (result, token) -> { });
    }

    @Test
    public void shopPageGetsTheStorePrices() {
        // Prices are set only for the two premium product ids, so gems.small must not appear in
        // the script.
        a_2.addProduct("com.evilgrog.mobilewar.60premium", "1,99 €");
        a_2.addProduct("com.evilgrog.mobilewar.60premium_first_payer", "0,99 €");
        XmobileActivity activity = loggedIn().get();
        // Finishing the shop page posts the price script, so the looper is run before the URL is
        // read.
        activity.webView.getWebViewClient().onPageFinished(activity.webView, ServerConfig.getBaseUrl() + "/shop?i=dev1");
        ShadowLooper.idleMainLooper();
        String script = lastUrl(activity);
        // For each product the script looks up the element whose id is price- plus the product id
        // and sets its text, skipping elements that are absent.
        assertTrue(script.startsWith("javascript:(function() {var node = '';"));
        assertTrue(script.contains("node = document.getElementById('price-com.evilgrog.mobilewar.60premium'); "
                + "if(node != null && node != '') { node.textContent = '1,99 €';};"));
        assertTrue(script.contains("'price-com.evilgrog.mobilewar.60premium_first_payer'"));
        assertFalse(script.contains("gems.small"));

        // not on other pages
        activity.webView.getWebViewClient().onPageFinished(activity.webView, ServerConfig.getBaseUrl() + "/home?i=dev1");
        ShadowLooper.idleMainLooper();
        // A page other than the shop loads no script, so the last URL is unchanged.
        assertEquals(script, lastUrl(activity));
    }
}
