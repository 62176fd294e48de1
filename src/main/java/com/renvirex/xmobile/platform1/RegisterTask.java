/*
 * Registers the device with the API in the background. On the UI thread it then stores the
 * returned device id and access salt in preferences and ServerConfig and opens the login page. The
 * reply is read as deviceId|accessSalt, and a failure at either step shows the connection error.
 */
package com.renvirex.xmobile.platform1;

import android.os.AsyncTask;

import java.io.IOException;

import app.core.HttpUtil;
import app.core.Md5Util;
import app.core.ServerConfig;
import timber.log.Timber;

public class RegisterTask extends AsyncTask<Void, Void, String> {
    private XmobileActivity activity;

    RegisterTask(XmobileActivity activity) {
        this.activity = activity;
    }

    protected String register(Void... params) {
        try {
            return HttpUtil.fetchText(activity.getApiUrl() + "?action=Register&" + activity.buildDeviceInfoQuery());
        } catch (NullPointerException e) {
            Timber.e(e.toString());
        } catch (IOException e) {
            Timber.e(e.toString());
        }
        // Reached only when the request threw. The empty result still goes to onRegistered, where
        // it shows the error again.
        activity.showConnectionError();
        return "";
    }

    protected void onRegistered(String result) {
        try {
            // Example: D123|salt9 gives device id D123 and salt salt9, and any further '|' fields
            // are ignored. A reply without '|' stores data[0], then throws on data[1] and shows
            // the error.
            String[] data = result.split("\\|");
            activity.preferences.edit().putString("deviceId", data[0]).apply();
            ServerConfig.setDeviceId(data[0]);
            activity.preferences.edit().putString("accessSalt", data[1]).apply();
            ServerConfig.setAccessSalt(data[1]);
            activity.loadLoginPage("/");

            // Stores the MD5 of the same device-info query string that was sent with the
            // registration.
            String credentialStringHash = Md5Util.md5(activity.buildDeviceInfoQuery());
            activity.preferences.edit().putString("credentialStringHash", credentialStringHash).apply();
        } catch (Exception e) {
            Timber.e(e.getLocalizedMessage());
            activity.showConnectionError();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return register(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onRegistered(result);
    }
}
