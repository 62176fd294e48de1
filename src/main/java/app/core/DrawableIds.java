/*
 * Gives the code plain constant names for the drawable resources of the web view's background and
 * of the five bottom tabs, so callers read these fields instead of the generated R class. Each tab
 * has a normal and a selected image, and the fight and enhancement tabs also have a highlight
 * image.
 */
package app.core;

import com.renvirex.xmobile.platform1.R;

/**
 * The drawables' ids under the names that the code reads.
 */
public abstract class DrawableIds {
    /**
     * The web view's background; selectedTabBackground goes on the chosen tab's layout, while the
     * icon pairs below change the tab's image.
     */
    public static final int webViewBackground = R.drawable.webview_background;
    public static final int selectedTabBackground = R.drawable.selected_tab_background;
    public static final int homeNormal = R.drawable.home_normal;
    public static final int homeSelected = R.drawable.home_selected;
    public static final int questNormal = R.drawable.quest_normal;
    public static final int questSelected = R.drawable.quest_selected;
    public static final int fightNormal = R.drawable.fight_normal;
    public static final int fightSelected = R.drawable.fight_selected;
    public static final int fightHighlight = R.drawable.fight_highlight;
    public static final int enhancementNormal = R.drawable.enhancement_normal;
    public static final int enhancementSelected = R.drawable.enhancement_selected;
    public static final int enhancementHighlight = R.drawable.enhancement_highlight;
    public static final int moreNormal = R.drawable.more_normal;
    public static final int moreSelected = R.drawable.more_selected;
}
