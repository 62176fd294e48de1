package com.renvirex.xmobile.platform1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.e_2;

import java.util.ArrayList;
import java.util.List;

import app.billing.DetailsListener;

import app.core.ProgressTask;
import app.core.ServerConfig;
import app.core.ViewIds;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GameWebViewClient extends WebViewClient {
    private final XmobileActivity activity;
    private final ProgressBar progressBar;
    /**
     * Progress task started in onPageStarted and kept here so onPageFinished can cancel it.
     */
    private AsyncTask pendingTask;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so no further progress task is started
     * until the current load finishes.
     */
    private boolean loading = false;

    public GameWebViewClient(XmobileActivity activity) {
        super();
        this.activity = activity;
        // Looked up once at construction, so the activity's layout must already be set when this
        // client is created.
        progressBar = activity.findViewById(ViewIds.PROGRESS_BAR_ID);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loading = false;
        super.onPageFinished(view, url);

        if (pendingTask != null) {
            // cancel(true) also interrupts the task's worker thread if it is still running.
            pendingTask.cancel(true);
        }


        if (url != null) {
            // Defaults the selection to the tab count. Each index from 1 to the count whose URL
            // pattern is contained in the URL then overwrites it, so the last match wins; for
            // example, with three tabs where only tab 2 matches, the selection ends at 2.
            activity.setSelectedTab(activity.menuTabs.size());
            for(int a=1; a<=activity.menuTabs.size(); a++) {
                if (url.contains(activity.menuTabs.get(a).getUrlPattern())) {
                    activity.setSelectedTab(a);
                }
            }
            // Called once after the loop, so the menu shows only the final selection.
            activity.refreshMenu();


        /* Update Discount Prices in Shop */
        if (url.contains("/shop") && activity.paymentHelper.billingClient != null) {
            e_2.a_2 params = e_2.c();
            List<String> skuList = new ArrayList<> ();

            // Requests the five premium packs, their discounted variants and the first-payer pack.
            // A returned product updates the page only if the page has an element whose id is
            // 'price-' followed by that productId.
            skuList.add("com.evilgrog.mobilewar.60premium");
            skuList.add("com.evilgrog.mobilewar.140premium");
            skuList.add("com.evilgrog.mobilewar.300premium");
            skuList.add("com.evilgrog.mobilewar.800premium");
            skuList.add("com.evilgrog.mobilewar.1700premium");

            skuList.add("com.evilgrog.mobilewar.60premium_discounted_25");
            skuList.add("com.evilgrog.mobilewar.140premium_discounted_25");
            skuList.add("com.evilgrog.mobilewar.300premium_discounted_25");
            skuList.add("com.evilgrog.mobilewar.800premium_discounted_25");
            skuList.add("com.evilgrog.mobilewar.1700premium_discounted_25");

            skuList.add("com.evilgrog.mobilewar.60premium_first_payer");

            params.b(skuList).c("inapp");

            activity.paymentHelper.billingClient.f(params.a(),
                new DetailsListener() {
                    @Override
                    public void onSkuDetailsResponse(d_2 billingResult, List skuDetailsList) {
                        // The script declares one node variable, and each statement appended below
                        // reassigns it.
                        String code = "var node = '';";

                        if (skuDetailsList != null) {
                            try {
                                for (Object details : skuDetailsList) {
                                    // Reads productId and price from each detail's JSON. A
                                    // JSONException ends the loop, but the statements gathered
                                    // before it are still injected, because the script is built
                                    // after the catch.
                                    JSONObject obj = new JSONObject(((SkuDetails) details).a());
                                    // Each statement replaces the element's text only when the
                                    // element exists, so products missing from the page are
                                    // ignored. For example, productId
                                    // com.evilgrog.mobilewar.60premium targets element
                                    // 'price-com.evilgrog.mobilewar.60premium'.
                                    code += "node = document.getElementById('price-" + obj.getString("productId") + "'); if(node != null && node != '') { node.textContent = '" + obj.getString("price") + "';};";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Wrapped in an immediately invoked function so that loading it as a
                            // javascript: URL runs the statements in the current page without
                            // navigating.
                            final String jsCode = "javascript:(function() {" + code + "})()";

                            // WebView methods must be called on the view's own thread, and the
                            // billing callback gives no such guarantee, so the load is posted to
                            // the view.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(jsCode);
                                }
                            });
                        }
                    }
                }
            );
        }
    }

}

@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Only the first start of a load creates a progress task. It is given 500 normally, or 0
        // when pageLoadedOnResume is set, and in that case the flag is cleared so only this one
        // load uses 0.
        if (!loading && !activity.pageLoadedOnResume) {
            pendingTask = new ProgressTask(progressBar).execute(500);
            loading = true;
        } else if (!loading) {
            pendingTask = new ProgressTask(progressBar).execute(0);
            loading = true;
            activity.pageLoadedOnResume = false;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Clears the page before the activity shows its connection error.
        view.clearView();
        activity.showConnectionError();
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
                                          HttpAuthHandler handler, String host, String realm) {
        // Supplies the configured credentials only for the base or lobby host. Otherwise the
        // handler is neither told to proceed nor to cancel here.
        if (ServerConfig.hasCredentials() && isServerHost(host)) {
            handler.proceed(ServerConfig.getHtaccessUser(), ServerConfig.getHtaccessPassword());
        }
    }

    /**
     * Returns false for a null host; otherwise true when the host equals, ignoring case, the host
     * of either the base URL or the lobby URL.
     */
    private static boolean isServerHost(String host) {
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(String.valueOf(ServerConfig.getBaseUrl())).getHost())
                || host.equalsIgnoreCase(Uri.parse(String.valueOf(ServerConfig.getLobbyUrl())).getHost());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            if (url.startsWith("market://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } else if (url.startsWith("external://")) {
                String urlToOpen = "https://redirector.example?url=" + url.split("://")[1];
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                activity.startActivity(intent);
                return true;
            } else if (url.contains("payment/buyItem")) {
                // Takes the value of the first query parameter. For .../payment/buyItem?id=abc,
                // the text after '?' is id=abc and the text after its '=' is abc. A URL with no
                // '?' or no '=' throws ArrayIndexOutOfBoundsException.
                String productId = url.split("\\?")[1].split("=")[1];
                Timber.d("Purchase item: %s", productId);
                activity.launchPurchase(productId);
                return true;
            } else if (url.contains("payment/buyOffer")) {
                // Offer links are consumed with no action, so the WebView does not load them.
                return true;
            } else {
                if (!url.contains("isBackButton")) {
                    // backSkipCount is set to 1 only for navigations whose URL lacks the
                    // isBackButton marker.
                    activity.backSkipCount = 1;
                }

                // The activity rewrites the URL first, and the returned value is what gets loaded.
                url = activity.resolveUrl(url);

                if (view != null) {
                    view.loadUrl(url);
                }
            }
        }
        // Always returns true, so the WebView never loads a URL itself, including when the URL is
        // null.
        return true;
    }
}
