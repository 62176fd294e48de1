/*
 * Names the four layout resources: the splash screen, the connection error screen, and the main
 * screen in left-to-right and right-to-left forms.
 */
package app.core;

import com.renvirex.xmobile.platform1.R;

/**
 * The layouts' ids under the names that the code reads.
 */
public abstract class LayoutIds {
    public static final int splashscreen = R.layout.splashscreen;
    public static final int connectionError = R.layout.connection_error;
    public static final int main = R.layout.main;
    public static final int mainRtl = R.layout.main_rtl;
}
