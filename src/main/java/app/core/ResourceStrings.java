package app.core;

/**
 * Integer string resource IDs held as static constants; nothing is computed.
 */
public abstract class ResourceStrings {
    public static final int LAYOUT_SPLASHSCREEN = 2131427397;
    public static final int LAYOUT_CONNECTION_ERROR = 2131427356;
    public static final int mainLayout = 2131427361;
    public static final int mainLayoutRtl = 2131427362;
}
