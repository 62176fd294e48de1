package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for Firebase messaging: the host hands a new push token to s(token). */
public class FirebaseMessagingService extends Service {

    /** Called with a new push token. */
    public void s(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
