/*
 * Sends an integrity token to the lobby server's IntegrityValidate action on a background thread
 * and returns the server's reply text. The reply is an empty string when the request throws an
 * IOException. The token is appended to the query exactly as given.
 */
package com.renvirex.xmobile.platform1;

import android.os.AsyncTask;

import java.io.IOException;

import app.core.HttpUtil;
import app.core.ServerConfig;

public class IntegrityValidateTask extends AsyncTask<Void, Void, String> {
    private XmobileActivity activity;
    private String token;

    IntegrityValidateTask(XmobileActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    protected String validateToken(Void... params) {
        String url = ServerConfig.getUrl(ServerConfig.getLobbyUrl() + "?action=IntegrityValidate&token=" + token);
        String sginatureBase = "";
        try {
            sginatureBase = HttpUtil.fetchText(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sginatureBase;
    }

    @Override
    protected String doInBackground(Void... params) {
        return validateToken(params);
    }
}
