/*
 * Names the view ids of the screens. These are the progress bar, the web view, the content layout
 * whose bottom margin makes room for the menu bar, and the menu bar. Each of the five tabs also
 * has three ids: its clickable layout, its icon and its badge text.
 */
package app.core;

import com.renvirex.xmobile.platform1.R;

/**
 * The views' ids under the names that the code reads.
 */
public abstract class ViewIds {
    /**
     * The splash screen looks up its own progress bar under this same id.
     */
    public static final int PROGRESS_BAR_ID = R.id.progressBar;
    public static final int webView = R.id.webView;
    public static final int contentLayout = R.id.contentLayout;
    public static final int menuBar = R.id.menuBar;
    /**
     * Each tab's layout carries the tab's number, counted from 1, as its tag and holds the icon
     * and the title.
     */
    public static final int homeTab = R.id.homeTab;
    public static final int homeIcon = R.id.homeIcon;
    public static final int homeBadge = R.id.homeBadge;
    public static final int questTab = R.id.questTab;
    public static final int questIcon = R.id.questIcon;
    public static final int questBadge = R.id.questBadge;
    public static final int fightTab = R.id.fightTab;
    public static final int fightIcon = R.id.fightIcon;
    public static final int fightBadge = R.id.fightBadge;
    public static final int enhancementTab = R.id.enhancementTab;
    public static final int enhancementIcon = R.id.enhancementIcon;
    public static final int enhancementBadge = R.id.enhancementBadge;
    public static final int moreTab = R.id.moreTab;
    public static final int moreIcon = R.id.moreIcon;
    public static final int moreBadge = R.id.moreBadge;
}
