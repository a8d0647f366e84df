/*
 * Describes one entry in a configurable list: title, subtitle and hint text, a position, a span,
 * an optional FundTagItem style, a tag and a count, plus several independent flags. The field
 * initialisers give the defaults a new instance starts with. The accessors do no validation, so
 * position, span and count accept any int.
 */
package com.elveza.android.fund.bean;

public class FundListConfig {
    /**
     * The four type constants are plain ints from 0 to 3, and nothing in this class reads them.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;

    private int position = 0;
    private String title;
    private String subtitle;
    private String hint;
    /**
     * New entries are visible and take a span of 4 unless told otherwise, while clickable,
     * enabled, checked and selected all start false.
     */
    private boolean visible = true;
    private int span = 4;
    private boolean selected;
    /**
     * Null until setStyle is given a FundTagItem, and getStyle returns that same object.
     */
    private FundTagItem style;
    private boolean clickable = false;
    private boolean enabled = false;
    private boolean checked = false;
    private String tag;//标志
    private int count = 0;

    public FundTagItem getStyle() {
        return style;
    }

    public void setStyle(FundTagItem style) {
        this.style = style;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
