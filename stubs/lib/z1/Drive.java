package z1;

import com.google.android.gms.common.api.Scope;

/** Stand-in for the Drive API: its app folder scope. */
public class Drive {
    public static final Scope f = new Scope("https://www.googleapis.com/auth/drive.appdata");
}
