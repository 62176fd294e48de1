package games.api;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

/** Stand-in for Play Games' saved games (see SnapshotsClient). */
public class Games {
    /** The games scope. */
    public static final Scope b = new Scope("https://www.googleapis.com/auth/games_lite");

    /** The account's saved games. */
    public static SnapshotsClient a(Activity activity, GoogleSignInAccount account) {
        return new SnapshotsClient(activity, account.name);
    }
}
