/*
 * Describes one tab by a type code, a full and a short name, several string arrays for sort
 * options, bottom items and event keys, and a single event text. Every method is a plain accessor
 * with no checks, so the array lengths are not tied to one another and may differ.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;

public class FundTabType implements Serializable {

    /**
     * Mixed-case and upper-case field names are kept as written, and renaming any of them changes
     * the Java-serialized form.
     */
    private String   tabType;
    private String   tabName;
    private String   tabSimpleName;
    /**
     * The array setters store the caller's array itself and the getters hand it back, so editing a
     * returned array changes this object too.
     */
    private String[] SORT_TEXT;
    private String[] SORT_FIELD;
    private String[] BOTTOM_TEXT;
    private String[] BOTTOM_FIELD;
    /**
     * eventText is a single string, while ITEM_EVENT_TEXT and BOTTOM_EVENT_KEY are arrays; all
     * three start as null.
     */
    private String   eventText;
    private String[] ITEM_EVENT_TEXT;
    private String[] BOTTOM_EVENT_KEY;

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabSimpleName() {
        return tabSimpleName;
    }

    public void setTabSimpleName(String tabSimpleName) {
        this.tabSimpleName = tabSimpleName;
    }

    public String[] getSORT_TEXT() {
        return SORT_TEXT;
    }

    public void setSORT_TEXT(String[] SORT_TEXT) {
        this.SORT_TEXT = SORT_TEXT;
    }

    public String[] getSORT_FIELD() {
        return SORT_FIELD;
    }

    public void setSORT_FIELD(String[] SORT_FIELD) {
        this.SORT_FIELD = SORT_FIELD;
    }

    public String[] getBOTTOM_TEXT() {
        return BOTTOM_TEXT;
    }

    public void setBOTTOM_TEXT(String[] BOTTOM_TEXT) {
        this.BOTTOM_TEXT = BOTTOM_TEXT;
    }

    public String[] getBOTTOM_FIELD() {
        return BOTTOM_FIELD;
    }

    public void setBOTTOM_FIELD(String[] BOTTOM_FIELD) {
        this.BOTTOM_FIELD = BOTTOM_FIELD;
    }

    public String getEventText() {
        return eventText;
    }

    public void setEventText(String eventText) {
        this.eventText = eventText;
    }

    public String[] getITEM_EVENT_TEXT() {
        return ITEM_EVENT_TEXT;
    }

    public void setITEM_EVENT_TEXT(String[] ITEM_EVENT_TEXT) {
        this.ITEM_EVENT_TEXT = ITEM_EVENT_TEXT;
    }

    public String[] getBOTTOM_EVENT_KEY() {
        return BOTTOM_EVENT_KEY;
    }

    public void setBOTTOM_EVENT_KEY(String[] BOTTOM_EVENT_KEY) {
        this.BOTTOM_EVENT_KEY = BOTTOM_EVENT_KEY;
    }
}
