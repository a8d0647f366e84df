/*
 * A LinearLayout that fills itself with tab items through TabInflater and restyles them when one
 * is clicked. It is set up through TabSwitchBuilder: the builder's constructor puts a fresh
 * TabSwitchConfig in a static field, the setters fill it, and build() calls buildTabs, which
 * clears the view, inflates the items and keeps the inflater and config. The static config and
 * tabInflater fields are shared by every instance. The attach and detach hooks restore or clear
 * them, and setPerformClickPosition reads only those statics, so it acts on whichever view's tabs
 * they currently hold. On a click, updateTabStyles recolours all tabs before the change listener
 * runs.
 */
package com.elveza.android.trade.ui.tabswitchiew;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 用于构建布局的控件
 * <p>类全名：com.elveza.android.trade.ui.tabswitchiew.TabSwitchView</p>
 */
public class TabSwitchView extends LinearLayout {

    private TabInflater mTabInflater;
    private TabSwitchConfig mTabConfig;

    public TabSwitchView(Context context) {
        super(context);
    }

    public TabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts this view's inflater back into the shared statics only when no other view holds one.
     * config is filled only if it is empty as well.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabInflater != null && TabSwitchBuilder.tabInflater == null) {
            TabSwitchBuilder.tabInflater = mTabInflater;
            if (TabSwitchBuilder.config == null) {
                TabSwitchBuilder.config = mTabConfig;
            }
        }
    }

    /**
     * Each static is cleared only if it still points at this view's object, so detaching one view
     * does not wipe another view's registration.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabInflater != null && TabSwitchBuilder.tabInflater == mTabInflater) {
            TabSwitchBuilder.tabInflater = null;
        }
        if (mTabConfig != null && TabSwitchBuilder.config == mTabConfig) {
            TabSwitchBuilder.config = null;
        }
    }

    private TabInflater buildTabs(final TabSwitchConfig tabConfig) {
        // A count of zero is rejected before any view is removed, so a bad config leaves the
        // current tabs in place.
        if (tabConfig.getCount() == 0) {
            throw new IllegalArgumentException("参数有错误");
        }
        // Earlier tabs are removed, so rebuilding replaces them rather than appending to them.
        removeAllViews();
        setBackgroundResource(tabConfig.getBackgroundRes());

        final TabInflater tabInflater = new TabInflater(getContext(), tabConfig);
        tabInflater.setListener(new TabInflater.TabItemListener() {
            @Override
            public void onItemCreated(TabViewHolder holder, int position) {
                // Called for every item as it is made, giving the caller's OnTabItemListener the
                // chance to set up each position.
                TabSwitchBuilder.OnTabItemListener itemListener = tabConfig.getItemListener();
                if (itemListener == null) {
                    return;
                }
                itemListener.onTabSelected(holder, tabConfig, position);
            }

            @Override
            public void onItemClick(TabViewHolder holder, int position) {
                TabSwitchBuilder.OnTabChangeListener changeListener = tabConfig.getChangeListener();
                // With no change listener set, a click returns before any restyling, so tabs
                // change look only when a listener is present.
                if (changeListener == null) {
                    return;
                }
                // Styles are updated before the listener runs, so the listener already sees the
                // new selected state.
                updateTabStyles(tabInflater, tabConfig, position);
                changeListener.onTabChanged(holder, tabConfig, position);
            }
        });
        tabInflater.addItemsTo(this);
        mTabInflater = tabInflater;
        mTabConfig = tabConfig;
        return tabInflater;
    }

    /**
     * Clicks the itemId view of the tab at position, using only the static inflater and config.
     * This reaches the tab's click handler only when itemId is the item root's id, since
     * TabInflater sets the listener on the root. It does nothing while the statics are empty, and
     * a position outside the holder list throws IndexOutOfBoundsException from get.
     */
    public void setPerformClickPosition(int position) {
        TabInflater tabInflater = TabSwitchBuilder.tabInflater;
        TabSwitchConfig tabConfig = TabSwitchBuilder.config;
        if (tabInflater == null || tabConfig == null) {
            return;
        }
        List<TabViewHolder> holders = tabInflater.getHolders();
        if (holders == null || holders.size() <= 0) {
            return;
        }
        TabViewHolder holder = holders.get(position);
        holder.getView(tabConfig.getItemId()).performClick();
    }


    /**
     * For every tab and every style Bundle, the tab at position gets the selected colour and each
     * other tab gets the normal colour. TYPE_TEXT styles set the text colour of the TextView with
     * the style's view id; TYPE_BACKGROUND styles set the background colour. The itemId view is
     * disabled on the selected tab and enabled on the rest. Example: with 3 tabs, a click at
     * position 1 gives tabs 0 and 2 the VIEW_SELECT colour and enables them, while tab 1 gets
     * VIEW_SELECTED and is disabled.
     */
    private void updateTabStyles(TabInflater tabInflater, TabSwitchConfig config, int position) {
        if (config == null) {
            return;
        }
        List<Bundle> viewStyles = config.getViewStyles();
        if (viewStyles == null || viewStyles.size() <= 0) {
            return;
        }
        List<TabViewHolder> holders = tabInflater.getHolders();
        if (holders == null || holders.size() <= 0) {
            return;
        }
        for (int i = 0; i < holders.size(); i++) {
            TabViewHolder holder = holders.get(i);
            View itemView = holder.getView(config.getItemId());
            if (viewStyles == null || viewStyles.size() <= 0) {
                continue;
            }
            for (int j = 0; j < viewStyles.size(); j++) {
                Bundle bundle = viewStyles.get(j);
                // The Bundle values are colour resource ids, resolved with getColor on every pass.
                int viewId = bundle.getInt(TabSwitchBuilder.VIEW_ID);
                int viewType = bundle.getInt(TabSwitchBuilder.VIEW_TYPE);
                int viewSelect = bundle.getInt(TabSwitchBuilder.VIEW_SELECT);
                int viewSelected = bundle.getInt(TabSwitchBuilder.VIEW_SELECTED);
                if (viewType == TabSwitchBuilder.TYPE_TEXT) {
                    TextView textView = holder.getTextView(viewId);
                    if (i == position) {
                        textView.setTextColor(getResources().getColor(viewSelected));
                        itemView.setEnabled(false);
                    } else {
                        textView.setTextColor(getResources().getColor(viewSelect));
                        itemView.setEnabled(true);
                    }
                } else if (viewType == TabSwitchBuilder.TYPE_BACKGROUND) {
                    View view = holder.getView(viewId);
                    if (i == position) {
                        view.setBackgroundColor(getResources().getColor(viewSelected));
                        itemView.setEnabled(false);
                    } else {
                        view.setBackgroundColor(getResources().getColor(viewSelect));
                        itemView.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Fluent setup for one TabSwitchView. Because constructing a builder replaces the static
     * config, each builder's setters write into the config of the most recently created builder.
     * Each builder therefore has to reach build() before the next one is constructed.
     */
    public static class TabSwitchBuilder {
        /**
         * Values for viewType in addViewStyle. Any other value makes updateTabStyles skip that
         * style.
         */
        public static final int TYPE_BACKGROUND = 0;
        public static final int TYPE_TEXT = 1;
        private static final String VIEW_SELECT = "VIEW_SELECT";
        private static final String VIEW_SELECTED = "VIEW_SELECTED";
        private static final String VIEW_ID = "VIEW_ID";
        private static final String VIEW_TYPE = "VIEW_TYPE";

        public static TabSwitchConfig config;
        public static TabInflater tabInflater;
        private TabSwitchView tabSwitchView;

        public TabSwitchBuilder setOrientation(int orientation) {
            tabSwitchView.setOrientation(orientation);
            return this;
        }

        public TabSwitchBuilder(TabSwitchView tabSwitchView) {
            this.tabSwitchView = tabSwitchView;
            config = new TabSwitchConfig();
        }

        public TabSwitchBuilder setItemLayout(int id, int layoutRes) {
            config.setItemId(id);
            config.setLayoutRes(layoutRes);
            return this;
        }

        public TabSwitchBuilder setCount(int count) {
            config.setCount(count);
            return this;
        }

        public TabSwitchBuilder setBackgroundRes(int resId) {
            config.setBackgroundRes(resId);
            return this;
        }

        /**
         * selectColor is used on unselected tabs and selectedColor on the selected one; both are
         * colour resource ids.
         */
        public TabSwitchBuilder addViewStyle(int viewId, int selectColor, int selectedColor, int viewType) {
            Bundle bundle = new Bundle();
            bundle.putInt(VIEW_ID, viewId);
            bundle.putInt(VIEW_TYPE, viewType);
            bundle.putInt(VIEW_SELECT, selectColor);
            bundle.putInt(VIEW_SELECTED, selectedColor);
            config.addViewStyle(bundle);
            return this;
        }

        public TabSwitchBuilder setOnTabItemListener(OnTabItemListener itemListener) {
            config.setItemListener(itemListener);
            return this;
        }

        public TabSwitchBuilder setOnTabChangeListener(OnTabChangeListener changeListener) {
            config.setChangeListener(changeListener);
            return this;
        }


        public interface OnTabItemListener {
            void onTabSelected(TabViewHolder holder, TabSwitchConfig config, int position);
        }

        public interface OnTabChangeListener {
            void onTabChanged(TabViewHolder holder, TabSwitchConfig config, int position);
        }

        public void build() {
            // The result is stored in the static tabInflater, which setPerformClickPosition reads.
            tabInflater = tabSwitchView.buildTabs(config);
        }
    }
}
