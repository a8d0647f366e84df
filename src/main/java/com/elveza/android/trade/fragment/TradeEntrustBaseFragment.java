/*
 * Acts as the host screen for four trade list tabs: daily entrusts, daily deals, history entrusts
 * and history deals. Subclasses decide in showTab which fragment fills each slot of tabFragments.
 * initViewLastChance must run after onCreateView has set rootView. It reads the start tab and
 * query time, builds the tab strip, then shows the start tab. Selecting a tab updates
 * subTabPosition, shows that tab and refreshes. refreshBlocked passes the refresh on to the active
 * child.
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
 * 当日委托，这里这个界面只有切换作用
 */
public abstract class TradeEntrustBaseFragment extends TradeBaseFragment {

    /**
     * The slot index matches the tab index, and the tab labels are added in that same order in
     * setupTabs.
     */
    protected TradeListBaseFragment[] tabFragments = new TradeListBaseFragment[4];

    protected int subTabPosition;

    protected String queryTime;

    private View rootView;

    /**
     * 显示某一页
     *
     * @param index
     */
    protected abstract void showTab(int index);

    @Override
    protected void refreshBlocked() {
        // A slot stays null until the subclass has shown that tab, and in that case a refresh does
        // nothing.
        if (tabFragments[subTabPosition] != null) {
            tabFragments[subTabPosition].refresh();
        }
    }

    @Override
    protected void initViewLastChance() {
        // The parameters are loaded before setupTabs because setCurrentIndex and showTab both read
        // the subTabPosition that loadParameters sets.
        loadParameters();
        setupTabs();
        showTab(subTabPosition);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_entrust, null);
        return rootView;
    }

    private void loadParameters() {
        // When no "sub_tab_position" parameter is given, the screen opens on tab 0, the daily
        // entrust list.
        subTabPosition = getParameter("sub_tab_position", Integer.valueOf(0)).intValue();
        queryTime = getParameter("time", "");
    }

    /**
     * 设置Tab切换
     */
    private void setupTabs() {
        TabLayoutView tab = (TabLayoutView) rootView.findViewById(R.id.tab_switcher);
        String[] tabText = {
                getContext().getString(R.string.daily_entrust_title),
                getContext().getString(R.string.daily_deal_title),
                getContext().getString(R.string.history_entrust_title),
                getContext().getString(R.string.history_deal_title)
        };
        for (int i = 0; i < tabText.length; ++i) {
            tab.addTab(TabLayoutView.TabItemFactory.create(R.layout.view_tab_bottom_line, tabText[i], R.drawable.trade_tab_selected_indicator_bg,R.drawable.trade_tab_unselected_indicator_bg, (int) getResources().getDimension(R.dimen.font_size_normalest)));
        }
        tab.setTabListener(new TabLayoutView.TabSelectListener() {
            @Override
            public void onTabSelected(TabLayoutView.TabItem item) {
                subTabPosition = item.index;
                showTab(subTabPosition);
                // showTab runs before refresh, so refreshBlocked finds the newly selected child in
                // its slot.
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayoutView.TabItem item) {

            }
        });
        tab.setCurrentIndex(subTabPosition);
    }
}
