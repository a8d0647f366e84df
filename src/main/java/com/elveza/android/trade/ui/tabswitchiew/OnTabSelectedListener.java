package com.elveza.android.trade.ui.tabswitchiew;

/**
 * Told which tab of a TabSwitchView set up by TabSwitchManager was selected.
 */
public interface OnTabSelectedListener {
    void onTabSelected(TabItem tabItem, TabItemView tabView, int position);
}
