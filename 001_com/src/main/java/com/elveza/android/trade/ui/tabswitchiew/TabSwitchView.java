/*
 * Clicks a tab on demand. setPerformClickPosition reads the tab list and tab config that other
 * code has stored in the static TabSwitchHolder fields, then calls performClick on the chosen
 * tab's view. Both fields must be set first. While either is null or the list is empty, the call
 * does nothing.
 */
package com.elveza.android.trade.ui.tabswitchiew;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

public class TabSwitchView extends LinearLayout {

    public TabSwitchView(Context context) {
        super(context);
    }

    public TabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 模拟点击指定位置的Tab
     *
     * @param tabIndex Tab的位置
     */
    public void setPerformClickPosition(int tabIndex) {
        TabContainer parsedTabWidget = TabSwitchHolder.container;
        TabWidgetCreator tabWidgetCreater = TabSwitchHolder.instance;

        if (parsedTabWidget != null && tabWidgetCreater != null) {
            List<TabItem> tabs = parsedTabWidget.getTabs();

            if (tabs != null && tabs.size() > 0) {
                // tabIndex must lie within the list, because List.get throws
                // IndexOutOfBoundsException otherwise.
                TabItem tab = tabs.get(tabIndex);
                tab.getTabView(tabWidgetCreater.getTabConfig()).performClick();
            }
        }
    }

    public static class TabSwitchHolder {

        public static TabContainer container;
        public static TabWidgetCreator instance;
    }
}
