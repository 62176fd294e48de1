package g1;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/** Stand-in for Play services' Auth entry point (see GoogleSignIn). */
public class Auth {
    public static final GoogleSignInApi f = new GoogleSignInApi();
}
