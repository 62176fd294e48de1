package app.core;

/**
 * Plain holder for a menu entry's title, icon, bounds and order. id is set by ItemList when the
 * entry is added.
 */
public class MenuItem {

    protected String title;

    protected int icon;
    private boolean checked;

    protected int id;
    protected int level;
    protected int order;
    protected int count;
    protected int x, y, width, height;

    /**
     * level and count start at 0, checked starts false, and id stays 0 until set.
     */
    public MenuItem(String title, int icon, int x, int y, int w, int h, int order) {
        this.level = 0;
        this.count = 0;
        this.title = title;
        this.icon = icon;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.order = order;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOrder() {
        return this.order;
    }

    public int getHeight() {
        return height;
    }

    public int getLevel() {
        return this.level;
    }

    public int getWidth() {
        return width;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }
    public String getTitle() {
        return this.title;
    }

    /**
     * A level of 0 means no level, and new items start at 0.
     */
    public boolean hasLevel() {
        return getLevel() != 0;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    public void setLevel(int level) {
        this.level = level;
    }

    public void setId(int i) {
        id = i;
    }
}
