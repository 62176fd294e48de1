package com.google.android.gms.auth.api.signin;

import java.util.Set;

/** Stand-in for Google sign-in (see GoogleSignIn): an account and the scopes granted to it. */
public class GoogleSignInAccount {
    public final String name;
    public final Set<String> scopes;

    GoogleSignInAccount(String name, Set<String> scopes) {
        this.name = name;
        this.scopes = scopes;
    }
}
