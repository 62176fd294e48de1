package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

/** Stand-in for Play services: a result's status; the stand-ins offer no resolutions. */
public class Status {
    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Whether a resolution can be started. */
    public boolean z0() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for status " + code);
    }

    /** The status code. */
    public int x0() {
        return code;
    }

    /** The status message. */
    public String y0() {
        return message;
    }
}
