/*
 * Base class for the Robolectric tests. Before each test it clears ServerConfig's device id, salt
 * and credentials, then reloads the config. It then starts GameServer on the configured base URL,
 * fetches the preferences and swaps every Timber tree for one that copies messages into log. After
 * each test it stops the server. The helpers grant permissions, pump the main looper until a
 * condition holds, start a logged-in activity and read the web view's last loaded URL.
 */
package com.renvirex.xmobile.platform1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.core.ServerConfig;
import app.prefs.PrefsProvider;
import gameserver.GameServer;
import timber.log.Timber;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part for the tests: the game server stand-in, the manifest's permissions granted,
 * the app's static settings read anew, and what the app logs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected GameServer server;
    protected SharedPreferences prefs;
    /**
     * A copy-on-write list, so messages logged off the test thread can be added while a test
     * streams over or checks the list.
     */
    protected final List<String> log = new CopyOnWriteArrayList<>();
    private final Timber.Tree recorder = new Timber.DebugTree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            log.add(message);
        }
    };

    @Before
    public void startHost() throws Exception {
        // Clearing comes before load so that one test's device id or credentials never carry into
        // the next; load must also run before getBaseUrl.
        ServerConfig.setDeviceId(null);
        ServerConfig.setAccessSalt(null);
        ServerConfig.setHtaccess(null, null);
        ServerConfig.load();
        server = GameServer.start(ServerConfig.getBaseUrl());
        prefs = PrefsProvider.getPreferences(RuntimeEnvironment.getApplication());
        // Uprooting first stops trees planted by earlier tests from also receiving messages.
        Timber.uprootAll();
        Timber.plant(recorder);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /** Runs the main looper until done holds, for up to five seconds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 25 ms give the five-second limit, and each round drains the main looper so
        // that posted work can run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // A last drain and check, so that a condition met during the final round still passes
        // while a timeout fails the test.
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    /** A start with a device pair that the server knows. */
    protected ActivityController<XmobileActivity> loggedIn() {
        // setup() runs create, start and resume at once, so the server's pair, the saved prefs and
        // the permissions must all be in place before the activity is built.
        server.salts.put("dev1", "salt1");
        prefs.edit().putString("deviceId", "dev1").putString("accessSalt", "salt1").commit();
        grantPermissions();
        return Robolectric.buildActivity(XmobileActivity.class).setup();
    }

    protected static String lastUrl(XmobileActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }
}
