/*
 * Base for an HK trading screen that switches child fragments with a bottom-line tab bar built
 * from fragment_hk_tab_bottom. Titles and fragment classes are fetched from the subclass in
 * onCreate. In initViews the subclass fills the fragments array, the tab bar gets one tab per
 * title, and onTabChanged applies the selected tab. Each tab selection updates tabPosition, calls
 * onTabChanged and then refresh, and onRefresh forwards only to the selected fragment.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.trade.R;

import java.util.List;

public abstract class TradeTabBaseFragment extends HkTradeBaseFragment {

    protected int tabPosition = 0;

    private TabLayoutView tabLayout;

    /**
     * Indexed by tab position. onRefresh checks the length and nulls, so a shorter or partly
     * filled array just skips the refresh.
     */
    protected HkTradeBaseFragment[] fragments;

    protected String[] tabTitles;

    protected List<Class<? extends HkTradeBaseFragment>> fragmentClasses;

    protected ScrollView scrollView;

    protected View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabTitles = getTabTitles();
        fragmentClasses = getFragmentClasses();
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    protected abstract void onTabChanged(int tabPosition);

    protected abstract void initFragments();

    protected abstract String[] getTabTitles();

    protected abstract List<Class<? extends HkTradeBaseFragment>> getFragmentClasses();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_tab_bottom;
    }

    @Override
    protected void initViews() {
        // Order matters. The subclass creates the fragments first, because selecting the initial
        // tab while the tabs are built already shows its content; then the tab is applied again.
        initFragments();
        initTabLayout();
        onTabChanged(tabPosition);
    }

    @Override
    protected void onRefresh() {
        // For example, with tabPosition 2 and only two fragments, nothing is refreshed.
        if (fragments != null && fragments.length > tabPosition && fragments[tabPosition] != null)
            fragments[tabPosition].refresh();
    }

    private void initTabLayout() {
        tabLayout = (TabLayoutView) rootView.findViewById(R.id.tab_switcher);
        // One tab is added per title, so the number of tabs comes from getTabTitles, not from the
        // fragments array.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayoutView.TabItem tab = TabLayoutView.TabItemFactory.create(R.layout.view_tab_bottom_line,
                    tabTitles[i], R.drawable.trade_tab_selected_indicator_bg,
                    R.drawable.trade_tab_unselected_indicator_bg, (int) getResources().getDimension(R.dimen.font_size_normalest));
            tabLayout.addTab(tab);
        }
        tabLayout.setTabListener(new TabLayoutView.OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayoutView.TabItem tab) {
                // The tab's index becomes the new position before the subclass is told about it.
                tabPosition = tab.index;
                onTabChanged(tabPosition);
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayoutView.TabItem tab) {

            }
        });
        // The stored position is applied only after every tab exists and the listener is attached.
        tabLayout.setCurrentIndex(tabPosition);
    }
}
