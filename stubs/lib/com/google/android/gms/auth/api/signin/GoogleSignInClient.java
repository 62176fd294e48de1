package com.google.android.gms.auth.api.signin;

import a3.Task;

/** Stand-in for Google sign-in (see GoogleSignIn). */
public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The sign-in screen's intent. */
    public android.content.Intent getSignInIntent() {
        return GoogleSignIn.signInIntent(options.scopes);
    }

    /** Silent sign-in: the signed-in account, or a failure when there is none. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(GoogleSignIn.context);
        // Fails with a plain Exception here; the real client fails with an ApiException.
        return account != null ? Task.forResult(account) : Task.forException(new Exception("Sign in required"));
    }

    public Task<Void> signOut() {
        GoogleSignIn.save(null);
        return Task.forResult(null);
    }
}
