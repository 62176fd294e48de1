/*
 * Fetches an integrity challenge from the lobby server on a background thread, hashes it with the
 * device id into a hex SHA-1 nonce, and requests an integrity token with that nonce. When the
 * token request succeeds, the token is passed to IntegrityValidateTask; a failed request is only
 * logged. The task returns the nonce, or an empty string when the digest or the integrity manager
 * is unavailable.
 */
package com.renvirex.xmobile.platform1;

import a3.Task;

import android.os.AsyncTask;

import b3.TokenResponse;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.core.HttpUtil;
import app.core.ServerConfig;
import timber.log.Timber;

public class IntegrityCheckTask extends AsyncTask<Void, Void, String> {
    private XmobileActivity activity;

    IntegrityCheckTask(XmobileActivity activity) {
        this.activity = activity;
    }

    protected String computeIntegrityHash(Void... params) {
        MessageDigest md;
        String url = ServerConfig.getUrl(ServerConfig.getLobbyUrl() + "?action=IntegrityCheck");
        String sginatureBase = "";
        try {
            // An IOException is printed and leaves the base empty.
            sginatureBase = HttpUtil.fetchText(url);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (sginatureBase == "") {
            return "";
        }

        // Example: a challenge of abc and a device id of D1 are hashed as abcD1.
        sginatureBase += ServerConfig.getDeviceId();

        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        // hex SHA-1 of the server challenge plus device id, used as the integrity nonce
        byte[] sha1hash;
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        md.update(sginatureBase.getBytes());
        sha1hash = md.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < sha1hash.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so each
            // byte yields exactly two digits. For example, byte 0x0a becomes 0x10a, then '10a',
            // then '0a'; the 20 SHA-1 bytes give 40 characters.
            hexString.append(Integer.toString((sha1hash[i] & 0xff) + 0x100, 16).substring(1));
        }

        String retval = hexString.toString();
        b3.IntegrityManager integrityManager = b3.IntegrityManagerFactory.create(activity);
        // This listener runs later, after this method has already returned the nonce.
        a3.OnCompleteListener arg = new a3.OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.q()) {
                    TokenResponse resp = (TokenResponse) task.m();
                    String token = resp.token();
                    new IntegrityValidateTask(activity, token).execute();
                } else {
                    Exception e = task.l();
                    Timber.w(e);
                }
            }
        };

        if (integrityManager != null) {
            Task task = integrityManager.requestIntegrityToken(b3.TokenRequest.builder().setNonce(retval).build());
            task.addOnCompleteListener(arg);
        } else {
            // With no manager, no token is requested and the result is empty.
            retval = "";
        }

        return retval;
    }

    @Override
    protected String doInBackground(Void... params) {
        return computeIntegrityHash(params);
    }
}
