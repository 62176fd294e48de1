package app.core;

/**
 * Integer string resource IDs held as static constants; nothing is computed.
 */
public abstract class ResourceStrings {
    public static final int fourthStringId = 2131427397;
    public static final int firstStringId = 2131427356;
    public static final int secondStringId = 2131427361;
    public static final int thirdStringId = 2131427362;
}
