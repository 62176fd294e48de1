package com.renvirex.xmobile.platform1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import java.util.concurrent.TimeUnit;

import app.core.Md5Util;
import app.core.ServerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SessionTest extends AppHost {

    /**
     * Signed means i is the device id and h is md5(deviceId + salt + t), with t read back from the
     * same URL: for dev1, salt1 and t=500 the expected h is md5 of "dev1salt1500".
     */
    private static void assertSigned(String url, String deviceId, String salt) {
        Uri uri = Uri.parse(url);
        assertEquals(deviceId, uri.getQueryParameter("i"));
        assertEquals(Md5Util.md5(deviceId + salt + uri.getQueryParameter("t")), uri.getQueryParameter("h"));
    }

    @Test
    public void firstStartRegistersAndLoadsTheLoginPage() throws Exception {
        grantPermissions();
        XmobileActivity activity = Robolectric.buildActivity(XmobileActivity.class).create().get();
        // Registration ends after create() returns, so the test polls for the stored deviceId.
        await(() -> !prefs.getString("deviceId", "").isEmpty());

        String register = server.lastRequest("action=Register");
        assertTrue(register.startsWith("/lobby?action=Register&type=android&device=robolectric&locale=en_US"));
        assertTrue(register.endsWith("&v=1.0"));
        String deviceId = prefs.getString("deviceId", "");
        // The stored salt must be the one the server issued for this device id.
        assertEquals(server.salts.get(deviceId), prefs.getString("accessSalt", ""));
        assertEquals(Md5Util.md5(activity.buildDeviceInfoQuery()), prefs.getString("credentialStringHash", ""));

        String login = lastUrl(activity);
        assertTrue(login.startsWith(ServerConfig.getLobbyUrl() + "/?i=" + deviceId + "&h="));
        assertSigned(login, deviceId, server.salts.get(deviceId));
        // matches() spans the whole URL, so check must come last, right after tic, with f=1 and
        // m=0 before them.
        assertTrue(login.matches(".*&f=1&m=0&tic=\\d+&check=[0-9a-f]{32}"));
    }

    @Test
    public void registrationFailureOpensTheConnectionError() throws Exception {
        grantPermissions();
        // an answer without '|'
        ServerConfig.setLobbyUrl(ServerConfig.getBaseUrl() + "/elsewhere");
        XmobileActivity activity = Robolectric.buildActivity(XmobileActivity.class).create().get();
        // The error path finishes the activity, and the next started intent names the screen it
        // opened.
        await(activity::isFinishing);
        assertEquals(XmobileConnectionErrorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a server that is down
        server.stop();
        ServerConfig.load();
        activity = Robolectric.buildActivity(XmobileActivity.class).create().get();
        await(activity::isFinishing);
        assertEquals(XmobileConnectionErrorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getString("deviceId", ""));
    }

    @Test
    public void laterStartLogsInAndSendsDeviceInformationAndPushIdOnce() throws Exception {
        XmobileActivity activity = loggedIn().get();
        assertTrue(log.contains("loading LOGIN page started: /home / true"));
        // Both values are stored only once the server accepts a call (see
        // refusedCallsStoreNothing), so this waits for both answers.
        await(() -> !prefs.getString("pushIdSent", "").isEmpty()
                && !prefs.getString("credentialStringHash", "").isEmpty());

        String pushId = prefs.getString("pushIdSent", "");
        assertSigned(server.lastRequest("action=UpdatePushId&type=android_fcm&pushId=" + pushId), "dev1", "salt1");
        assertEquals(Md5Util.md5(activity.buildDeviceInfoQuery()), prefs.getString("credentialStringHash", ""));
        assertSigned(server.lastRequest("action=UpdateDeviceInformation&" + activity.buildDeviceInfoQuery()), "dev1", "salt1");

        // unchanged device information is not sent again
        int requests = server.requests.size();
        // The stored hash already equals md5 of the query, so a second call sends nothing; the 200
        // ms sleep gives a background request time to appear before counting.
        activity.updateDeviceInformation(prefs);
        Thread.sleep(200);
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void refusedCallsStoreNothing() throws Exception {
        // a pair that the server does not know: every signed call is refused
        prefs.edit().putString("deviceId", "dev9").putString("accessSalt", "salt9").commit();
        grantPermissions();
        Robolectric.buildActivity(XmobileActivity.class).setup();
        // Both calls must reach the server, then 200 ms more lets any write after the refused
        // answers land before the checks.
        await(() -> server.lastRequest("UpdateDeviceInformation") != null && server.lastRequest("UpdatePushId") != null);
        Thread.sleep(200);
        assertEquals("", prefs.getString("credentialStringHash", ""));
        assertEquals("", prefs.getString("pushIdSent", ""));
    }

    @Test
    public void integrityCheckIsRefusedSoNothingIsValidated() throws Exception {
        XmobileActivity activity = loggedIn().get();
        // The task gets a 40-hex nonce from the server, then asks for an integrity token, which
        // the b3 stub always refuses, so the error is logged and IntegrityValidate never goes out.
        String nonce = new IntegrityCheckTask(activity).execute().get(5, TimeUnit.SECONDS);
        assertTrue(nonce.matches("[0-9a-f]{40}"));
        assertTrue(server.lastRequest("action=IntegrityCheck") != null);
        assertTrue(log.stream().anyMatch(line -> line.contains("Integrity API error")));
        assertNull(server.lastRequest("IntegrityValidate"));

        server.stop();
        // With the server down the task returns an empty string instead of failing the get().
        assertEquals("", new IntegrityCheckTask(activity).execute().get(5, TimeUnit.SECONDS));
    }

    @Test
    public void integrityValidateSendsTheToken() throws Exception {
        XmobileActivity activity = loggedIn().get();
        assertEquals("invalid", new IntegrityValidateTask(activity, "token7").execute().get(5, TimeUnit.SECONDS));
        assertSigned(server.lastRequest("action=IntegrityValidate&token=token7"), "dev1", "salt1");
    }

    @Test
    public void pauseLogsOutAndResumeReloadsThePage() throws Exception {
        ActivityController<XmobileActivity> controller = loggedIn();
        XmobileActivity activity = controller.get();
        // Logout is sent in the background on pause, hence the await.
        controller.pause();
        await(() -> server.lastRequest("/player/logout") != null);
        assertSigned(server.lastRequest("/player/logout"), "dev1", "salt1");

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification, then a reset flag, let the checks below show that resume clears
        // notifications and reloads the page itself.
        notifications.notify(1, new Notification());
        activity.pageLoadedOnResume = false;
        controller.resume();
        assertTrue(activity.pageLoadedOnResume);
        // Resume reloads the remembered /home on the base URL, signed with dev1, not the lobby
        // login page.
        assertTrue(lastUrl(activity).startsWith(ServerConfig.getBaseUrl() + "/home?i=dev1"));
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(log.contains("Resuming... gonna load last remembered page: home"));
    }

    @Test
    public void newPushTokenIsSentOnce() throws Exception {
        // Without dev1 in server.salts the call would be refused and pushIdSent would stay empty,
        // as in refusedCallsStoreNothing.
        prefs.edit().putString("deviceId", "dev1").putString("accessSalt", "salt1").commit();
        server.salts.put("dev1", "salt1");
        ServerConfig.load();
        XmobilePushReceiver receiver = Robolectric.setupService(XmobilePushReceiver.class);
        receiver.onNewToken("push5");
        await(() -> "push5".equals(prefs.getString("pushIdSent", "")));
        // A new push token goes to /player/updatePushId/, not the lobby action used at start.
        assertSigned(server.lastRequest("/player/updatePushId/?type=android_fcm&pushId=push5"), "dev1", "salt1");

        int requests = server.requests.size();
        receiver.onNewToken("push5");
        Thread.sleep(200);
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void signedUrlRules() {
        String page = "https://localhost:8443/home";
        // Before setDeviceId, even with the flag true, only tic and check are added.
        String unsigned = ServerConfig.buildUrl(page, true);
        assertTrue(unsigned.matches("https://localhost:8443/home\\?tic=\\d+&check=[0-9a-f]{32}"));

        ServerConfig.setDeviceId("d1");
        ServerConfig.setAccessSalt("s1");
        String signed = ServerConfig.buildUrl(page, false);
        assertTrue(signed.matches("https://localhost:8443/home\\?i=d1&h=[0-9a-f]{32}&t=\\d+&m=0&tic=\\d+&check=[0-9a-f]{32}"));
        assertSigned(signed, "d1", "s1");
        String beforeCheck = signed.substring(0, signed.indexOf("&check="));
        // check is md5 of the fixed prefix, then the URL up to just before &check=, then &: for
        // ...&m=0&tic=N&check=C the hashed text ends in &tic=N&.
        assertEquals(Md5Util.md5("CHECK_SALT_PLACEHOLDER" + beforeCheck + "&"), Uri.parse(signed).getQueryParameter("check"));

        // no repeat when the URL has the signature, in query or path form
        assertFalse(ServerConfig.buildUrl(page + "?i=1&h=2&t=3", false).contains("i=d1"));
        assertFalse(ServerConfig.buildUrl(page + "/i/1/h/2/t/3", false).contains("i=d1"));
        // f=1 only when asked, and once
        assertTrue(ServerConfig.buildUrl(page, true).contains("&f=1&m=0&"));
        assertFalse(ServerConfig.buildUrl(page + "?f=1", true).matches(".*f=1.*f=1.*"));
        // no m=0 with menu=false
        assertFalse(ServerConfig.buildUrl(page + "?menu=false", false).contains("m=0"));
        assertFalse(ServerConfig.buildUrl(page + "/menu/false", false).contains("m=0"));
    }
}
