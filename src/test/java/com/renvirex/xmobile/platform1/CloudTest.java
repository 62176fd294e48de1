/*
 * Drives the activity's JavascriptBridge as the page would and reads the answers from the last
 * javascript: URL loaded into the web view. The cloud calls need an account first. iCloudLoad or
 * iCloudSave starts an activity for result with request code 833, and signIn answers it through
 * onActivityResult. If a scope is missing, a second request with code 551 follows. The remaining
 * tests cover the account flags, registering anew, server and config settings, session cookies and
 * invitation intents.
 */
package com.renvirex.xmobile.platform1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.webkit.CookieManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import app.core.ConfigStore;
import app.core.ServerConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;

public class CloudTest extends AppHost {
    private XmobileActivity activity;
    private XmobileActivity.JavascriptBridge bridge;

    private void start() {
        activity = loggedIn().get();
        // JavascriptBridge is an inner class, so it must be made on the activity that loggedIn
        // built.
        bridge = activity.new JavascriptBridge();
    }

    /** The host's sign-in screen answers with an account, with the asked scopes or only the games scope. */
    private void signIn(boolean grantScopes) {
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(833, signIn.requestCode);
        // Copying the request returns every scope it asked for. The other answer carries only the
        // games scope, which leaves the Drive scope missing.
        Intent answer = grantScopes ? new Intent(signIn.intent)
                : new Intent().putExtra(GoogleSignIn.EXTRA_SCOPES, new String[] {Games.SCOPE_GAMES_LITE.getScopeUri()});
        activity.onActivityResult(833, Activity.RESULT_OK, answer.putExtra(GoogleSignIn.EXTRA_ACCOUNT, "player@example.org"));
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void cloudLoadSignsInAndHandsOverTheSavedState() {
        start();
        bridge.iCloudLoad();
        signIn(true);
        // Nothing has been saved yet, so the page gets an empty double-quoted string.
        assertEquals("javascript:androidBridge._iCloudLoaded(\"\")", lastUrl(activity));

        // The save uses the account kept from the sign-in, and the next load hands back the saved
        // text unchanged.
        bridge.iCloudSave("{level:3}");
        assertEquals("javascript:androidBridge._iCloudSaved(true)", lastUrl(activity));
        bridge.iCloudLoad();
        assertEquals("javascript:androidBridge._iCloudLoaded(\"{level:3}\")", lastUrl(activity));
        // No further sign-in was started, so the account lasts across calls.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cloudSaveWithoutConnectionFailsAndTheNextSaveGoesThrough() {
        start();
        bridge.iCloudLoad();
        signIn(true);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // With no active network the save fails at once and the page hears false. Restoring the
        // saved NetworkInfo lets the same save succeed.
        network.setActiveNetworkInfo(null);
        bridge.iCloudSave("{level:4}");
        assertEquals("javascript:androidBridge._iCloudSaved(false)", lastUrl(activity));

        network.setActiveNetworkInfo(connected);
        bridge.iCloudSave("{level:4}");
        assertEquals("javascript:androidBridge._iCloudSaved(true)", lastUrl(activity));
    }

    @Test
    public void canceledSignInLoadsNothing() {
        start();
        bridge.iCloudLoad();
        activity.onActivityResult(833, Activity.RESULT_CANCELED, null);
        // A canceled sign-in answers with single quotes rather than the double quotes of a load
        // that ran, and leaves no active account.
        assertEquals("javascript:androidBridge._iCloudLoaded('')", lastUrl(activity));
        assertFalse(bridge.iCloudIsActive());
    }

    @Test
    public void missingDriveScopeIsAskedForThenLoaded() {
        start();
        bridge.iCloudLoad();
        signIn(false);
        ShadowActivity.IntentForResult permission = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(551, permission.requestCode);
        // Loading about:blank first shows that the canceled 551 answer loads nothing into the
        // page.
        activity.webView.loadUrl("about:blank");
        activity.onActivityResult(551, Activity.RESULT_CANCELED, null);
        assertEquals("about:blank", lastUrl(activity));
        // A granted 551 answer goes on to load even without an intent.
        activity.onActivityResult(551, Activity.RESULT_OK, null);
        assertEquals("javascript:androidBridge._iCloudLoaded(\"\")", lastUrl(activity));
    }

    @Test
    public void cloudSaveWithoutAccountStartsTheSignIn() {
        start();
        // A save without an account only starts the sign-in, so the page's URL stays put.
        activity.webView.loadUrl("about:blank");
        bridge.iCloudSave("{level:1}");
        assertEquals(833, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals("about:blank", lastUrl(activity));
    }

    @Test
    public void accountState() {
        start();
        assertFalse(bridge.iCloudIsActive());
        bridge.iCloudLoad();
        signIn(true);
        assertTrue(bridge.iCloudIsActive());
        // forceSignOut drops the account kept from the sign-in.
        bridge.forceSignOut();
        assertFalse(bridge.iCloudIsActive());

        // facebookId turns true once an access_token is stored in the preferences.
        assertFalse(bridge.facebookId());
        prefs.edit().putString("access_token", "fb").commit();
        assertTrue(bridge.facebookId());
    }

    @Test
    public void registerNewAccountRegistersAnew() throws Exception {
        start();
        bridge.registerNewAccount();
        // Registering runs in the background, so the test waits for a new device id in the
        // preferences. That id must differ from dev1, match ServerConfig's copy and be passed to
        // the lobby as i.
        await(() -> !prefs.getString("deviceId", "").isEmpty());
        String deviceId = prefs.getString("deviceId", "");
        assertFalse(deviceId.equals("dev1"));
        assertEquals(deviceId, ServerConfig.getDeviceId());
        assertTrue(lastUrl(activity).startsWith(ServerConfig.getLobbyUrl() + "/?i=" + deviceId));
    }

    @Test
    public void serverAndConfigSettings() {
        start();
        String newBase = "https://localhost:8443/v2";
        // The home page is reloaded from the new base, still carrying the saved device id.
        bridge.changeBaseUrl(newBase);
        assertTrue(lastUrl(activity).startsWith(newBase + "/home?i=dev1"));

        // A ConfigStore built on the two config names reads an absent key such as noSuchKey as an
        // empty string.
        ConfigStore config = new ConfigStore(activity, "xmobile.config", "debug.config");
        assertEquals("false", config.getValue("isTestApp"));
        assertEquals("", config.getValue("appPublicKey"));
        assertEquals("", config.getValue("noSuchKey"));
        // The value is persisted, because a fresh ConfigStore reads it back.
        bridge.overwriteConfigValue("isTestApp", "true");
        assertEquals("true", new ConfigStore(activity, "xmobile.config", "debug.config").getValue("isTestApp"));

        // useLocalAssets is stored as the localAssetsEnabled preference.
        bridge.useLocalAssets(true);
        assertTrue(prefs.getBoolean("localAssetsEnabled", false));
    }

    @Test
    public void throwAwaySessionCookiesRemovesThemAndReloads() {
        start();
        // The cookie is set on the base URL so its removal can be checked there. Afterwards the
        // home page is reloaded with the device id.
        CookieManager.getInstance().setCookie(ServerConfig.getBaseUrl(), "session=1");
        activity.webView.loadUrl("about:blank");
        bridge.throwAwaySessionCookies();
        assertNull(CookieManager.getInstance().getCookie(ServerConfig.getBaseUrl()));
        assertTrue(lastUrl(activity).startsWith(ServerConfig.getBaseUrl() + "/home?i=dev1"));
    }

    @Test
    public void invitationsOpenSmsOrMailAndRewardThePage() {
        start();
        // The bridge takes its texts Base64-encoded, as the helper above makes them. It opens the
        // SMS app with the decoded body and then tells the page to reward the given id, here sms7.
        bridge.sendSms(base64("Join me"), "sms7");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertEquals("Join me", sms.getStringExtra("sms_body"));
        assertEquals("javascript:viral.reward('sms7')", lastUrl(activity));

        bridge.sendEmail(base64("Invitation"), base64("Play with me"), "mail7");
        // The mail intent arrives wrapped under EXTRA_INTENT of the started intent and holds the
        // decoded subject and text.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Invitation", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Play with me", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("javascript:viral.reward('mail7')", lastUrl(activity));
    }
}
