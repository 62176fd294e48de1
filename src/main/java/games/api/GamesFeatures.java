package games.api;

import n1.Feature;

/**
 * Declares the named, versioned games features and collects them in FEATURES. Every feature is
 * version 1 except profile capabilities, which is version 2.
 */
public abstract class GamesFeatures {
    public static final Feature ACCOUNT_SELECTION_INTENT;
    public static final Feature LOAD_PLAYER_FORCE_RELOAD;
    public static final Feature LOAD_PROFILE_CAPABILITIES;
    public static final Feature PRIVACY_SETTINGS_INTENT;
    public static final Feature RECALL;
    public static final Feature[] FEATURES;

    static {
        ACCOUNT_SELECTION_INTENT = new Feature("games_get_account_selection_intent", 1L);
        PRIVACY_SETTINGS_INTENT = new Feature("games_get_privacy_settings_intent", 1L);
        LOAD_PLAYER_FORCE_RELOAD = new Feature("games_load_player_force_reload", 1L);
        LOAD_PROFILE_CAPABILITIES = new Feature("games_load_profile_capabilities", 2L);
        RECALL = new Feature("games_recall", 1L);
        // FEATURES lists all five features in this order; a new feature is only included if it is
        // added here.
        FEATURES = new Feature[]{GamesFeatures.ACCOUNT_SELECTION_INTENT, GamesFeatures.PRIVACY_SETTINGS_INTENT, GamesFeatures.LOAD_PLAYER_FORCE_RELOAD, GamesFeatures.LOAD_PROFILE_CAPABILITIES, GamesFeatures.RECALL};
    }
}
