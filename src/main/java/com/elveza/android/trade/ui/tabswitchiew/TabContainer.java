/*
 * Holds the TabItem list that TabSwitchView reads when clicking a tab.
 */
package com.elveza.android.trade.ui.tabswitchiew;

import java.util.List;

public class TabContainer {

    private List<TabItem> tabs;

    public List<TabItem> getTabs() {
        return tabs;
    }

}
