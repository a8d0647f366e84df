package com.elveza.android.trade.ui.tabswitchiew;

/**
 * One tab of a TabSwitchView as TabSwitchManager sets it up: its title.
 */
public class TabItem {
    private final String title;

    public TabItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
