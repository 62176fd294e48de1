/*
 * Treats a null intent, or one without an account extra, as cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/** Stand-in for Google sign-in (see GoogleSignIn): reads the sign-in screen's answer. */
public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignIn.EXTRA_ACCOUNT) == null) {
            return new GoogleSignInResult(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign-in canceled"));
        }
        GoogleSignIn.save(GoogleSignIn.accountFrom(data));
        return new GoogleSignInResult(new Status(0, null));
    }
}
