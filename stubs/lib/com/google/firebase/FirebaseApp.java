package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase: keeps the application context for the installations stand-in. */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        // Replaces any earlier instance, while the real one returns the existing default app.
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static Context getContext() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return instance.context;
    }
}
