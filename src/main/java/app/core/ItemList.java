/*
 * Keeps menu items in insertion order with 1-based ids, plus a visibility flag.
 */
package app.core;

import java.util.ArrayList;

public class ItemList {
    protected ArrayList items = new ArrayList();
    protected boolean visible;

    public void add(MenuItem item) {
        // Ids start at 1, so the first item gets 1 and the second 2, and get() uses the same
        // numbering.
        item.setId(items.size()+1);
        items.add(item);
    }

    public MenuItem get(int i) {
        // Takes the 1-based id, so get(0) asks for index -1 and throws.
        return (MenuItem) items.get(i-1);
    }

    public int size() {
        return items.size();
    }
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
