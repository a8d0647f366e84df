/*
 * Mutable settings holder that TabSwitchBuilder fills and that TabSwitchView and TabInflater read.
 * It holds the item layout and the id of a view inside it, the tab count, the background, per-view
 * colour styles and the two tab listeners.
 */
package com.elveza.android.trade.ui.tabswitchiew;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>类全名：com.elveza.android.trade.ui.tabswitchiew.TabSwitchConfig</p>
 */
public final class TabSwitchConfig {
    private int layoutRes;
    /**
     * Id looked up in each TabViewHolder: setPerformClickPosition clicks that view, and
     * updateTabStyles enables or disables it.
     */
    private int itemId;
    private int count;
    /**
     * Each Bundle holds one view id, a style type and two colour resource ids, as written by
     * TabSwitchBuilder.addViewStyle. The list stays null until the first style is added, so
     * readers check for null.
     */
    private List<Bundle> viewStyles;
    private int backgroundRes;
    private TabSwitchView.TabSwitchBuilder.OnTabChangeListener changeListener;
    private TabSwitchView.TabSwitchBuilder.OnTabItemListener itemListener;

    public int getLayoutRes() {
        return layoutRes;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Bundle> getViewStyles() {
        return viewStyles;
    }

    public void addViewStyle(Bundle bundle) {
        if (viewStyles == null) {
            viewStyles = new ArrayList<>();
        }
        viewStyles.add(bundle);
    }

    public TabSwitchView.TabSwitchBuilder.OnTabChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(TabSwitchView.TabSwitchBuilder.OnTabChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public TabSwitchView.TabSwitchBuilder.OnTabItemListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(TabSwitchView.TabSwitchBuilder.OnTabItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }
}
