/*
 * Receives each new Firebase Cloud Messaging token and reports it to the backend's updatePushId
 * endpoint with type android_fcm, passing the token and shared preferences to SendPushId. Any
 * exception while building the URL or sending it is caught and printed, so it does not propagate
 * out of the callback.
 */
package com.renvirex.xmobile.platform1;

import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.core.ServerConfig;
import app.prefs.PrefsProvider;
import com.renvirex.xmobile.platform1.logic.SendPushId;
import timber.log.Timber;

public class XmobilePushReceiver extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Timber.i("New Push Token: %s", token);

        try {
            // The token is inserted into the query string as received.
            String url = ServerConfig.getUrl(ServerConfig.getBaseUrl() + "/player/updatePushId/?type=android_fcm&pushId=" + token);

            Timber.i("Sending android_fcm push id to backend: " + url);

            SharedPreferences preferences = PrefsProvider.getPreferences(this);
            new SendPushId(token, preferences).sendIdToBackend(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
