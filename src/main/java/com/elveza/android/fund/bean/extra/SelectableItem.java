/*
 * Holds a text with selected and visible flags; both flags start false and change only through
 * their setters.
 */
package com.elveza.android.fund.bean.extra;

public class SelectableItem {
    private String text;
    private boolean selected;
    private boolean visible;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
