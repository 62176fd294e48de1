package j1;

import com.google.android.gms.common.api.Status;

/** Stand-in for Google sign-in's result (see GoogleSignIn). */
public class GoogleSignInResult {
    private final Status status;

    public GoogleSignInResult(Status status) {
        this.status = status;
    }

    /** Whether the sign-in succeeded. */
    public boolean b() {
        return status.x0() == 0;
    }

    /** The status. */
    public Status r0() {
        return status;
    }
}
