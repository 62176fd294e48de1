package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's status codes (see GoogleSignIn). */
public class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;

    public static String getStatusCodeString(int code) {
        return code == SIGN_IN_CANCELLED ? "Sign in action cancelled" : "unknown status code: " + code;
    }
}
