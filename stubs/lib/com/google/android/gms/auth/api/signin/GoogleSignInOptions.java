package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

import com.google.android.gms.games.Games;

/** Stand-in for Google sign-in (see GoogleSignIn): the scopes that a sign-in asks for. */
public class GoogleSignInOptions {
    /** The games sign-in: the games scope. */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new Builder(null).requestScopes(Games.SCOPE_GAMES_LITE).build();

    final Set<String> scopes;

    private GoogleSignInOptions(Set<String> scopes) {
        this.scopes = scopes;
    }

    public static class Builder {
        private final Set<String> scopes = new HashSet<>();

        public Builder(GoogleSignInOptions options) {
            // A null options gives an empty builder in this stub, while the real Builder throws.
            if (options != null) {
                scopes.addAll(options.scopes);
            }
        }

        public Builder requestScopes(Scope... requested) {
            for (Scope scope : requested) {
                scopes.add(scope.getScopeUri());
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new HashSet<>(scopes));
        }
    }
}
