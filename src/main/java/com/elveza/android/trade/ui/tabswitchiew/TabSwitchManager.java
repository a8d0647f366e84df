/*
 * Turns a title array into TabItem objects and hands a TabSwitchView builder two callbacks that
 * both read that same list by position. One fills each tab's text; the other reports a tab change
 * to the caller's OnTabSelectedListener. The list is captured anew on each setTabs call, so the
 * shared instance itself holds no state. selectTab only forwards a position to the view, so
 * setTabs has to have been called on that view first.
 */
package com.elveza.android.trade.ui.tabswitchiew;

import com.elveza.android.trade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a TabSwitchView with one tab a title (layout trade_tab_switch_item) through
 * TabSwitchView.TabSwitchBuilder, and selects a tab as a tap on it would.
 */
public final class TabSwitchManager {
    /**
     * The single shared instance; it has no fields, so one instance can serve any number of views.
     */
    private static final TabSwitchManager INSTANCE = new TabSwitchManager();

    private TabSwitchManager() {
    }

    public static TabSwitchManager getInstance() {
        return INSTANCE;
    }

    /**
     * The titles must not be null, because the for-each loop would throw. The tab count is
     * titles.length, and the positions handed back index into items; for example, three titles
     * give positions 0 to 2.
     */
    public void setTabs(TabSwitchView view, String[] titles, final OnTabSelectedListener listener) {
        final List<TabItem> items = new ArrayList<TabItem>();
        for (String title : titles) {
            items.add(new TabItem(title));
        }
        new TabSwitchView.TabSwitchBuilder(view)
                .setItemLayout(R.id.tab_item_root, R.layout.trade_tab_switch_item)
                .setCount(items.size())
                .addViewStyle(R.id.tab_item_text, R.color.general_gray2, R.color.general_blue,
                        TabSwitchView.TabSwitchBuilder.TYPE_TEXT)
                .setOnTabItemListener(new TabSwitchView.TabSwitchBuilder.OnTabItemListener() {
                    @Override
                    public void onTabSelected(TabViewHolder holder, TabSwitchConfig config, int position) {
                        // A position outside the range of items would throw
                        // IndexOutOfBoundsException here.
                        holder.getTextView(R.id.tab_item_text).setText(items.get(position).getTitle());
                    }
                })
                .setOnTabChangeListener(new TabSwitchView.TabSwitchBuilder.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(TabViewHolder holder, TabSwitchConfig config, int position) {
                        // With no listener, the view still switches tabs, but no one is told.
                        if (listener != null) {
                            // The view with id tab_item_text in trade_tab_switch_item must be a
                            // TabItemView, or this cast throws ClassCastException.
                            listener.onTabSelected(items.get(position),
                                    (TabItemView) holder.getView(R.id.tab_item_text), position);
                        }
                    }
                })
                .build();
    }

    /** Selects the tab at position of the view last set up, as a tap on it does. */
    public void selectTab(TabSwitchView view, int position) {
        view.setPerformClickPosition(position);
    }
}
