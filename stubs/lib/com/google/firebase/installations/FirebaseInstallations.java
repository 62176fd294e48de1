package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import a3.Task;
import com.google.firebase.FirebaseApp;

/** Stand-in for Firebase installations: a token made once per install and kept in its own preferences. */
public class FirebaseInstallations {

    public static FirebaseInstallations getInstance() {
        return new FirebaseInstallations();
    }

    /**
     * Ignores forceRefresh and always returns one stored UUID, while the real call can refresh a
     * server token.
     */
    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        try {
            SharedPreferences prefs = FirebaseApp.getContext().getSharedPreferences("firebase_installations", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString("token", token).commit();
            }
            return Task.forResult(new InstallationTokenResult(token));
        } catch (IllegalStateException e) {
            return Task.forException(e);
        }
    }
}
