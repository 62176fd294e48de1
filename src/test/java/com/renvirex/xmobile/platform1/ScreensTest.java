/*
 * Checks the screens through Robolectric. It covers the main layout and its right-to-left form,
 * the splash screen's first-launch wait and the connection error screen. For the web view client
 * it covers link routing, the progress bar and HTTP auth answers. It also covers how the page sets
 * the tabs, the back and menu keys, and the permission request with its rationale dialog. The
 * helpers read which activity was started next and which resource a view's image or background was
 * made from.
 */
package com.renvirex.xmobile.platform1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.ConfigStore;
import app.core.DrawableIds;
import app.core.ServerConfig;
import app.core.ViewIds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class ScreensTest extends AppHost {
    /**
     * In tab order, so index 0 is the tab tagged "1" and index 4 the tab tagged "5".
     */
    private static final int[] TABS = {ViewIds.homeTab, ViewIds.questTab, ViewIds.fightTab, ViewIds.enhancementTab, ViewIds.moreTab};

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static int drawableOf(View view) {
        // An ImageView is judged by its image and any other view by its background. The selected
        // tab's layout changes background while its icon changes image.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void mainScreenShowsTheWebViewTabsAndProgressBar() {
        XmobileActivity activity = loggedIn().get();
        assertTrue(activity.findViewById(ViewIds.webView) instanceof WebView);
        assertTrue(activity.findViewById(ViewIds.PROGRESS_BAR_ID) instanceof ProgressBar);
        for (int tab = 0; tab < TABS.length; tab++) {
            LinearLayout tabLayout = activity.findViewById(TABS[tab]);
            // The tags are strings one higher than the array index, and each tab holds its icon
            // first and its title second.
            assertEquals(String.valueOf(tab + 1), tabLayout.getTag());
            assertTrue(tabLayout.getChildAt(0) instanceof ImageView);
            assertTrue(tabLayout.getChildAt(1) instanceof TextView);
        }
        // The default locale gets the left-to-right menu bar.
        assertEquals(View.LAYOUT_DIRECTION_LTR, activity.findViewById(ViewIds.menuBar).getLayoutDirection());
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicUsesTheRightToLeftLayout() {
        XmobileActivity activity = loggedIn().get();
        // The ar qualifier makes the activity use the right-to-left main layout.
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.findViewById(ViewIds.menuBar).getLayoutDirection());
    }

    @Test
    public void splashWaitsOnTheFirstLaunchOnly() throws Exception {
        // On a first launch the splash shows its bar and starts nothing yet.
        Activity splash = Robolectric.buildActivity(XmobileSplashscreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(ViewIds.PROGRESS_BAR_ID).getVisibility());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // After two seconds the flag is still unset, so the wait lasts longer than that. When it
        // ends, the flag is set and the main screen is started.
        Thread.sleep(2000);
        assertFalse(prefs.getBoolean("splashscreenShown", false));
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(prefs.getBoolean("splashscreenShown", false));
        assertEquals(XmobileActivity.class.getName(), nextStarted(splash));

        // With the flag set, a second splash starts the main screen at once and finishes itself.
        Activity later = Robolectric.buildActivity(XmobileSplashscreenActivity.class).setup().get();
        assertEquals(XmobileActivity.class.getName(), nextStarted(later));
        assertTrue(later.isFinishing());
    }

    @Test
    public void pageErrorOpensTheConnectionErrorWhoseRetryStartsTheMainScreen() {
        XmobileActivity activity = loggedIn().get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // A page error clears the web view, finishes the activity and opens the connection error
        // screen.
        client.onReceivedError(activity.webView, -2, "host lookup", ServerConfig.getBaseUrl());
        assertTrue(shadowOf(activity.webView).wasClearViewCalled());
        assertTrue(activity.isFinishing());
        assertEquals(XmobileConnectionErrorActivity.class.getName(), nextStarted(activity));

        Activity error = Robolectric.buildActivity(XmobileConnectionErrorActivity.class).setup().get();
        // The retry button is the second child of the error layout's root view, and clicking it
        // starts the main screen again.
        ViewGroup layout = (ViewGroup) ((ViewGroup) error.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(1).performClick());
        assertEquals(XmobileActivity.class.getName(), nextStarted(error));
    }

    @Test
    public void pageLinksOpenOutsideBuyOrLoadSigned() {
        XmobileActivity activity = loggedIn().get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // market links go to an outside activity with the URL unchanged.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "market://details?id=game"));
        assertEquals("market://details?id=game", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "external://forum.example/board"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://redirector.example?url=forum.example/board", external.getDataString());

        String before = lastUrl(activity);
        // A buyOffer link is claimed but loads nothing into the web view.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, ServerConfig.getBaseUrl() + "/payment/buyOffer?offer=1"));
        assertEquals(before, lastUrl(activity));

        // A link marked isBackButton keeps backSkipCount, while any other game link resets it to
        // 1. That link is loaded with the device id as i and an h parameter added.
        activity.backSkipCount = 5;
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, ServerConfig.getBaseUrl() + "/quest?isBackButton=1"));
        assertEquals(5, activity.backSkipCount);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, ServerConfig.getBaseUrl() + "/fight"));
        assertEquals(1, activity.backSkipCount);
        assertTrue(lastUrl(activity).startsWith(ServerConfig.getBaseUrl() + "/fight?i=dev1&h="));
        // None of the game links started another activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void progressBarShowsAfterTheDelayAndHidesWhenThePageFinishes() throws Exception {
        XmobileActivity activity = loggedIn().get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        View bar = activity.findViewById(ViewIds.PROGRESS_BAR_ID);
        // With pageLoadedOnResume false the bar waits: it is still hidden after 200 ms, appears
        // later and hides again once the page finishes.
        activity.pageLoadedOnResume = false;
        client.onPageStarted(activity.webView, ServerConfig.getBaseUrl() + "/home", null);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, bar.getVisibility());
        await(() -> bar.getVisibility() == View.VISIBLE);
        client.onPageFinished(activity.webView, ServerConfig.getBaseUrl() + "/home");
        await(() -> bar.getVisibility() == View.INVISIBLE);

        // after a resume it shows at once
        activity.pageLoadedOnResume = true;
        client.onPageStarted(activity.webView, ServerConfig.getBaseUrl() + "/home", null);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The flag works only once, because onPageStarted clears it.
        assertFalse(activity.pageLoadedOnResume);
        client.onPageFinished(activity.webView, ServerConfig.getBaseUrl() + "/home");
        await(() -> bar.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void httpAuthAnswersOnlyTheGameServersHosts() {
        XmobileActivity activity = loggedIn().get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        StringBuilder answers = new StringBuilder();
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                answers.append(user).append(':').append(password).append(' ');
            }
        };
        // Before credentials are set, no auth request is answered.
        client.onReceivedHttpAuthRequest(activity.webView, handler, "localhost", "game");
        assertEquals("", answers.toString());

        ServerConfig.setHtaccess("player", "secret");
        client.onReceivedHttpAuthRequest(activity.webView, handler, "LOCALHOST", "game");
        client.onReceivedHttpAuthRequest(activity.webView, handler, "127.0.0.1", "lobby");
        client.onReceivedHttpAuthRequest(activity.webView, handler, "other.example", "other");
        assertEquals("player:secret player:secret ", answers.toString());
    }

    @Test
    public void pageDrivesTheTabs() {
        XmobileActivity activity = loggedIn().get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        XmobileActivity.JavascriptBridge bridge = activity.new JavascriptBridge();
        bridge.updateMenu("https://localhost:8443/quest?m=1&m3=0&badge2=5&nav=2");
        // After this menu string and the quest page finishing, the menu shows and quest is
        // selected. Fight shows its highlight image and ignores clicks, and quest's badge reads 5.
        client.onPageFinished(activity.webView, ServerConfig.getBaseUrl() + "/quest?i=dev1");

        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.menuBar).getVisibility());
        ViewGroup.MarginLayoutParams content = (ViewGroup.MarginLayoutParams) activity.findViewById(ViewIds.contentLayout).getLayoutParams();
        // With the menu shown, the content gets a bottom margin of 50 dp rounded to pixels. At
        // density 1.5 that is (int) 75.5 = 75.
        assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density + 0.5f), content.bottomMargin);
        assertEquals(DrawableIds.selectedTabBackground, drawableOf(activity.findViewById(ViewIds.questTab)));
        assertEquals(DrawableIds.questSelected, drawableOf(activity.findViewById(ViewIds.questIcon)));
        assertEquals(DrawableIds.homeNormal, drawableOf(activity.findViewById(ViewIds.homeIcon)));
        assertEquals(DrawableIds.fightHighlight, drawableOf(activity.findViewById(ViewIds.fightIcon)));
        TextView badge = activity.findViewById(ViewIds.questBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        // A tab without a badge value keeps its badge gone.
        assertEquals(View.GONE, activity.findViewById(ViewIds.homeBadge).getVisibility());

        // a disabled tab loads nothing, another one loads its page
        String before = lastUrl(activity);
        activity.findViewById(ViewIds.fightTab).performClick();
        assertEquals(before, lastUrl(activity));
        activity.findViewById(ViewIds.enhancementTab).performClick();
        assertTrue(lastUrl(activity).startsWith(ServerConfig.getBaseUrl() + "/enhancement?i=dev1"));
        // A clicked tab is selected at once, before any page reports back.
        assertEquals(DrawableIds.enhancementSelected, drawableOf(activity.findViewById(ViewIds.enhancementIcon)));

        // a page of no tab selects the last; m=0 hides the menu
        client.onPageFinished(activity.webView, ServerConfig.getBaseUrl() + "/shop");
        assertEquals(DrawableIds.moreSelected, drawableOf(activity.findViewById(ViewIds.moreIcon)));
        bridge.updateMenu("m=0");
        client.onPageFinished(activity.webView, ServerConfig.getBaseUrl() + "/shop");
        // Hiding the menu also drops the content's margin to zero.
        assertEquals(View.GONE, activity.findViewById(ViewIds.menuBar).getVisibility());
        content = (ViewGroup.MarginLayoutParams) activity.findViewById(ViewIds.contentLayout).getLayoutParams();
        assertEquals(0, content.bottomMargin);
    }

    @Test
    public void backKeyStepsBackFurtherEachTime() {
        XmobileActivity activity = loggedIn().get();
        // Five history entries with the more tab selected. The first back press lands on
        // enhancement and the second on quest, so each press steps further back and is marked
        // isBackButton=1.
        for (String page : new String[] {"/home", "/quest", "/fight", "/enhancement", "/more?x=1"}) {
            shadowOf(activity.webView).pushEntryToHistory(ServerConfig.getBaseUrl() + page);
        }
        activity.setSelectedTab(5);
        activity.onBackPressed();
        assertEquals(ServerConfig.getBaseUrl() + "/enhancement?isBackButton=1", lastUrl(activity));
        activity.onBackPressed();
        assertEquals(ServerConfig.getBaseUrl() + "/quest?isBackButton=1", lastUrl(activity));
        assertEquals(5, activity.backSkipCount);
        assertFalse(activity.isFinishing());

        // On the home tab, back finishes the activity instead of stepping back.
        activity.setSelectedTab(1);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuKeyOpensTheMorePageUnlessTestApp() {
        XmobileActivity activity = loggedIn().get();
        // The menu key loads the more page, but does nothing once the config marks a test app.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(lastUrl(activity).startsWith(ServerConfig.getBaseUrl() + "/more?i=dev1"));

        new ConfigStore(activity, "xmobile.config", "debug.config").putValue("isTestApp", "true");
        activity.webView.loadUrl("about:blank");
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals("about:blank", lastUrl(activity));
    }

    @Test
    public void refusedPermissionShowsTheRationaleAndGrantedOnesStartTheSession() throws Exception {
        // Built without grantPermissions, so the activity asks for three permissions and waits for
        // the answer.
        XmobileActivity activity = Robolectric.buildActivity(XmobileActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        // A single refusal among the three is enough to bring up the rationale dialog.
        int[] refused = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(33, asked, refused);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Continue", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button sends the user to the home screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        activity.onRequestPermissionsResult(33, asked, refused);
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());

        grantPermissions();
        // PERMISSION_GRANTED is 0, so a zeroed array reports all three as granted. The session
        // then starts by registering and saving a device id.
        activity.onRequestPermissionsResult(33, asked, new int[3]);
        await(() -> !prefs.getString("deviceId", "").isEmpty());
        assertTrue(server.lastRequest("action=Register") != null);
    }
}
