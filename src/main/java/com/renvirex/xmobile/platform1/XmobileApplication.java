/*
 * Stores the application context in a static field during onCreate. getAppContext returns null
 * until that has run, so callers must come after the app starts.
 */
package com.renvirex.xmobile.platform1;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the classes that have none of their own.
 */
public class XmobileApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
