/*
 * Asserts nothing: it prints the stored device id, the WebView URL, the shop script URL and the
 * server's requests for a reader to follow the start.
 */
package com.renvirex.xmobile.platform1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.core.ServerConfig;
import com.android.billingclient.api.a_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start (README): the host's part in Robolectric. The game server stand-in runs, the
 * store lists the shop's products, the manifest's permissions are granted, and the launcher
 * activity is launched and followed to the main screen while the looper and AsyncTasks run.
 */
public class StartExample extends AppHost {

    @Test
    public void start() throws Exception {
        String[] products = {"60premium", "140premium", "300premium", "800premium", "1700premium",
                "60premium_discounted_25", "140premium_discounted_25", "300premium_discounted_25",
                "800premium_discounted_25", "1700premium_discounted_25", "60premium_first_payer"};
        // The catalog must hold the products before the activity asks for their details, since a_2
        // answers only from it; prices run from "1,99 €" for i=0 to "11,99 €" for the eleventh.
        for (int i = 0; i < products.length; i++) {
            a_2.addProduct("com.evilgrog.mobilewar." + products[i], (i + 1) + ",99 €");
        }
        grantPermissions();

        Context context = RuntimeEnvironment.getApplication();
        // The launcher is read from the manifest, so the test follows whichever activity the
        // package declares for launch.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        System.out.println("Launched " + launcherClass.getSimpleName() + ", waiting for the splash screen");
        // peek leaves the splash's next intent in place, so getNextStartedActivity below can take
        // it.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        // The cast assumes the splash opens XmobileActivity; any other class fails here with
        // ClassCastException.
        XmobileActivity main = (XmobileActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        await(() -> !prefs.getString("deviceId", "").isEmpty());
        System.out.println("Registered, stored deviceId: " + prefs.getString("deviceId", ""));
        System.out.println("WebView URL: " + main.webView.getUrl());


        // the WebView engine's part: the shop page has finished loading
        main.webView.getWebViewClient().onPageFinished(main.webView, ServerConfig.getBaseUrl() + "/shop");
        ShadowLooper.idleMainLooper();
        System.out.println("Shop prices script: " + main.webView.getUrl());
        System.out.println("Requests the game server saw: " + server.requests);
    }
}
