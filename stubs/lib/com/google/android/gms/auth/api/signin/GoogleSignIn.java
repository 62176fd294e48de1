package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google sign-in. The sign-in screen is an intent started for a result; an account
 * signs in when that intent comes back with its name in EXTRA_ACCOUNT, and gets the scopes that
 * the intent asked for. The account is kept in the app's own preferences.
 */
public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_SCOPES = "scopes";

    static Context context;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        context = activity.getApplicationContext();
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String name = prefs.getString(EXTRA_ACCOUNT, null);
        return name == null ? null : new GoogleSignInAccount(name, prefs.getStringSet(EXTRA_SCOPES, new HashSet<>()));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        // A null account passes when no scopes are asked; Play services returns false for any null
        // account.
        for (Scope scope : scopes) {
            if (account == null || !account.scopes.contains(scope.getScopeUri())) {
                return false;
            }
        }
        return true;
    }

    /** Starts the consent screen for the scopes, which grants them. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        Set<String> granted = new HashSet<>(account.scopes);
        for (Scope scope : scopes) {
            granted.add(scope.getScopeUri());
        }
        // Scopes are saved as granted before the screen returns; in Play services nothing is
        // granted until the user consents.
        save(new GoogleSignInAccount(account.name, granted));
        activity.startActivityForResult(signInIntent(granted), requestCode);
    }

    static Intent signInIntent(Set<String> scopes) {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SCOPES, scopes.toArray(new String[0]));
    }

    static GoogleSignInAccount accountFrom(Intent data) {
        String[] scopes = data.getStringArrayExtra(EXTRA_SCOPES);
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT),
                new HashSet<>(Arrays.asList(scopes == null ? new String[0] : scopes)));
    }

    static void save(GoogleSignInAccount account) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (account == null) {
            editor.clear();
        } else {
            editor.putString(EXTRA_ACCOUNT, account.name).putStringSet(EXTRA_SCOPES, account.scopes);
        }
        editor.commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
