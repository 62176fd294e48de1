package app.core;

/**
 * A bottom tab: the path of its page, its title, its views' ids and its icons. id is set by
 * ItemList when the tab is added.
 */
public class MenuItem {

    protected String urlPattern;

    protected int titleId;
    private boolean disabled;

    protected int id;
    protected int highlightIcon;
    protected int badgeId;
    protected int count;
    protected int tabId, iconId, selectedIcon, normalIcon;

    /**
     * highlightIcon and count start at 0, disabled starts false, and id stays 0 until set.
     */
    public MenuItem(String urlPattern, int titleId, int tabId, int iconId, int selectedIcon, int normalIcon, int badgeId) {
        this.highlightIcon = 0;
        this.count = 0;
        this.urlPattern = urlPattern;
        this.titleId = titleId;
        this.tabId = tabId;
        this.iconId = iconId;
        this.selectedIcon = selectedIcon;
        this.normalIcon = normalIcon;
        this.badgeId = badgeId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getBadgeId() {
        return this.badgeId;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public int getHighlightIcon() {
        return this.highlightIcon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTabId() {
        return tabId;
    }
    public String getUrlPattern() {
        return this.urlPattern;
    }

    /**
     * A highlightIcon of 0 means none, and new items start at 0.
     */
    public boolean hasHighlightIcon() {
        return getHighlightIcon() != 0;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
    public void setHighlightIcon(int highlightIcon) {
        this.highlightIcon = highlightIcon;
    }

    public void setId(int i) {
        id = i;
    }
}
