/*
 * Holds server addresses, credentials, the device id and the access salt in static fields, loaded
 * when the class is first used, and builds signed URLs from them. load reads addresses and
 * credentials through ConfigStore and the device pair from preferences. buildUrl adds the device
 * id, a check hash and a timestamp, then display flags, a millisecond tic and a final MD5 check
 * over the whole URL. The application context has to be available before first use, since the
 * static block calls load.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvirex.xmobile.platform1.XmobileApplication;

import app.prefs.PrefsProvider;

public abstract class ServerConfig {
    private static String baseUrl;
    private static String htaccessUser;
    private static String htaccessPassword;
    private static String deviceId;
    private static String accessSalt;
    private static String lobbyUrl;
    private static String httpsUrl;

    static {
        load();
    }

    public static String getUrl(String subUrl) {
        // Same as buildUrl with fullscreen off.
        return buildUrl(subUrl, false);
    }

    // append paramaters needed for adhoc queries directly to game server
    public static String buildUrl(String subUrl, boolean fullscreen) {
        String url = subUrl;
        // The device parameters and flags are added only when deviceId and accessSalt are both
        // set. tic and check are added in every case.
        if (deviceId != null && accessSalt != null && url != null) {

            // Seconds, not milliseconds, feed both t= and computeCheck, while tic= below uses
            // milliseconds.
            Long time = System.currentTimeMillis() / 1000;
            // The parameters are appended unless all three of i=, h= and t= appear, or all three
            // of /i/, /h/ and /t/ appear.
            if (!url.contains("i=")
                    || !url.contains("h=")
                    || !url.contains("t=")) {
                if ((!url.contains("/i/")
                        || !url.contains("/h/")
                        || !url.contains("/t/"))) {
                    url = appendQuery(url);
                    url += "i=" + getDeviceId() + "&";
                    url += "h=" + computeCheck(time) + "&";
                    url += "t=" + time;
                }
            }

            if (fullscreen) {
                if (!url.contains("f=1")
                        && !url.contains("/f/1")) {
                    url = appendQuery(url);
                    url += "f=1";
                }
            }

            // m=0 is appended unless the URL contains menu=false or /menu/false.
            if (!url.contains("menu=false")
                    && !url.contains("/menu/false")) {
                url = appendQuery(url);
                url += "m=" + "0";
            }
        }

        url = appendQuery(url);
        url = url + "tic=" + System.currentTimeMillis();
        url = appendQuery(url);
        url = url + "check=" + Md5Util.md5("CHECK_SALT_PLACEHOLDER" + url);

        return url;
    }

    public static String appendQuery(String url) {
        // adds '?' or '&' so that another query parameter can follow
        return (url.contains("?") ? url + "&" : url + "?");
    }

    public static boolean hasCredentials() {
        return htaccessUser != null && htaccessPassword != null;
    }

    public static String getAccessSalt() {
        return accessSalt;
    }

    public static String computeCheck(Long time) {
        // Joins the id, the salt and the seconds value with no separator before hashing.
        return Md5Util.md5(getDeviceId() + getAccessSalt() + time.toString());
    }

    public static String getHtaccessPassword() {
        return htaccessPassword;
    }

    public static String getHtaccessUser() {
        return htaccessUser;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getLobbyUrl() {
        return lobbyUrl;
    }

    public static void load() {
        Context context = XmobileApplication.getAppContext();
        ConfigStore cs = new ConfigStore(context, "xmobile.config", "debug.config");

        setLobbyUrl(cs.getValue("lobbyUrl"));
        setBaseUrl(cs.getValue("baseUrl"));
        setHttpsUrl(cs.getValue("httpsUrl"));
        // Credentials are set only when htaccessUser is non-empty. The password is taken as it
        // stands, possibly "".
        if (!cs.getValue("htaccessUser").equals("")) {
            setHtaccess(cs.getValue("htaccessUser"), cs.getValue("htaccessPassword"));
        }
        SharedPreferences prefs = PrefsProvider.getPreferences(context);

        String deviceId = prefs.getString("deviceId", "");
        String accessSalt = prefs.getString("accessSalt", "");
        // Both values are set only when neither is empty, so buildUrl leaves out the device
        // parameters until both exist.
        if (!deviceId.equals("") && !accessSalt.equals("")) {
            setDeviceId(deviceId);
            setAccessSalt(accessSalt);
        }
    }

    public static void setAccessSalt(String s) {
        accessSalt = s;
    }

    public static void setBaseUrl(String s) {
        baseUrl = s;
    }

    public static void setHtaccess(String user, String password) {
        htaccessUser = user;
        htaccessPassword = password;
    }

    public static void setHttpsUrl(String s) {
        httpsUrl = s;
    }

    public static void setDeviceId(String s) {
        deviceId = s;
    }

    public static void setLobbyUrl(String s) {
        lobbyUrl = s;
    }
}
