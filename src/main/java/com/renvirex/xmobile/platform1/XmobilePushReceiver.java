package com.renvirex.xmobile.platform1;

import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.core.ServerConfig;
import i0.PrefsProvider;
import q0.IntWorker;
import v4.Log;

/**
 * Sends each new push token to the backend.
 */
public class XmobilePushReceiver extends FirebaseMessagingService {
    @Override
    public void s(String token) {
        // The superclass version runs first, before the token is logged and sent.
        super.s(token);

        Log.info("New Push Token: %s", token);

        // Any failure is printed and swallowed, so this method never throws.
        try {
            // The token goes into the query string with type android_fcm.
            String url = ServerConfig.getUrl(ServerConfig.getBaseUrl() + "/player/updatePushId/?type=android_fcm&pushId=" + token);

            Log.info("Sending android_fcm push id to backend: " + url);

            SharedPreferences preferences = i0.PrefsProvider.getPreferences(this);
            new IntWorker(token, preferences).send(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
