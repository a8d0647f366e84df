/*
 * Hosts four sub-tabs for daily entrusts, daily deals, history entrusts and history deals, and
 * leaves showing each tab's list to subclasses through switchTab. onCreateView inflates the layout
 * and keeps it in contentView. initViewLastChance then reads the starting tab and time, builds the
 * tabs and switches to the starting tab, in that order, because setupTabs needs both contentView
 * and subTabPosition. Each tab selection updates subTabPosition, switches and refreshes.
 * refreshBlocked forwards a refresh to the list fragment stored for the current tab.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.trade.R;

/**
 * @Description 委托查询, <br>
 * 只包含了tab切换部分
 *
 */
public abstract class TradeEntrustBaseFragment extends TradeBaseFragment {

    /**
     * Taken from the "time" parameter, empty by default.
     */
    protected String time;

    // 子tab的位置
    protected int subTabPosition;
    // 委托 成交
    protected TradeListBaseFragment[] fragments = new TradeListBaseFragment[4];
    private View contentView;

    @Override
    protected void refreshBlocked() {
        // A tab whose fragment has not been stored yet is skipped instead of refreshed.
        if (fragments[subTabPosition] != null) {
            fragments[subTabPosition].refresh();
        }
    }
    @Override
    protected void initViewLastChance() {
        // 读取参数
        readParameters();
        // 初始化Tab
        setupTabs();
        // 切换到子tab的position
        switchTab(subTabPosition);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_entrust, null);
        return contentView;
    }

    private void readParameters() {
        // Defaults to the first tab and an empty time when the parameters are absent.
        subTabPosition = getParameter("sub_tab_position",0);
        time = getParameter("time","");
    }

    private void setupTabs() {
        TabLayoutView tabs = (TabLayoutView) contentView.findViewById(R.id.tab_switcher);

        String[] subTabs = new String[] {
                getContext().getString(R.string.daily_entrust_title),
                getContext().getString(R.string.daily_deal_title),
                getContext().getString(R.string.history_entrust_title),
                getContext().getString(R.string.history_deal_title)
        };
        for (int i = 0; i < subTabs.length; i++) {
            tabs.addTab(TabLayoutView.TabItemFactory.create(R.layout.view_tab_bottom_line, subTabs[i], R.drawable.trade_tab_selected_indicator_bg, R.drawable.trade_tab_unselected_indicator_bg));
        }

        tabs.setTabListener(new TabLayoutView.OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayoutView.TabItem tab) {
                subTabPosition = tab.index;
                switchTab(subTabPosition);
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayoutView.TabItem tab) {

            }
        });
        // Marks the starting tab as selected in the tab view.
        tabs.setCurrentIndex(subTabPosition);
    }

    // 切换到指定的子tab
    protected abstract void switchTab(int subTabPosition);

}
