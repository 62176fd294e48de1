/*
 * Names the string resources for a continue and a quit button and for the titles of the home,
 * quest, fight, enhancement and more tabs, in the order the tabs appear.
 */
package app.core;

import com.renvirex.xmobile.platform1.R;

/**
 * The strings' ids under the names that the code reads.
 */
public abstract class StringIds {
    public static final int continueButton = R.string.continue_button;
    public static final int quitButton = R.string.quit_button;
    public static final int homeTitle = R.string.home_title;
    public static final int questTitle = R.string.quest_title;
    public static final int fightTitle = R.string.fight_title;
    public static final int enhancementTitle = R.string.enhancement_title;
    public static final int moreTitle = R.string.more_title;
}
