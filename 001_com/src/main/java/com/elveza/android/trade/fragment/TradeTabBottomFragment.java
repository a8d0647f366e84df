/*
 * A tab strip hosts trade list child fragments. Titles and fragment classes come from the
 * arguments, or from defaults for holdings, daily deals and daily entrusts, and the two lists must
 * have the same length. initViewLastChance adds one tab per title, sizes the fragments array and
 * opens tab 0. Selecting a tab creates or shows that tab's child through showOrCreateFragment,
 * refreshes, and optionally logs the id at the same index in tabLogIds. refreshBlocked and
 * getHoldingInfo work on whichever children have been opened so far.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @PackageName: com.elveza.android.trade.fragment
 * @ClassName: TradeTabBottomFragment
 */
public class TradeTabBottomFragment extends TradeBaseFragment {

    /**
     * Kept and handed to every child fragment created in switchTab.
     */
    private Bundle arguments;
    private List<Class<? extends TradeListBaseFragment>> fragmentClasses;
    private List<String> titles;
    /**
     * One slot per fragment class, filled the first time a tab is switched to, and null until
     * then.
     */
    private TradeListBaseFragment[] fragments;

    private TabLayoutView tabLayout;
    private int currentTab = 0;

    /**
     * Optional log ids, matched to tabs by position.
     */
    private String[] tabLogIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            // Titles may stay null when the bundle has classes but no titles, and the size check
            // below then rejects the bundle.
            titles = (List<String>)arguments.getSerializable("BUNDLE_KEY_TAB_TITLE_LIST");
            fragmentClasses = (List<Class<? extends TradeListBaseFragment>>)arguments.getSerializable("BUNDLE_KEY_TAB_CLASS_LIST");
            // The defaults replace both lists, so titles passed without classes are discarded.
            if (fragmentClasses == null) {
                initDefaultTabs();
            }
        } else {
            initDefaultTabs();
        }

        int t1 = titles != null ? titles.size() : 0;
        int t2 = fragmentClasses != null ? fragmentClasses.size() : 0;
        // For example, 2 titles with 3 classes, or null titles (0) with 3 classes, throw during
        // creation.
        if (t1 != t2) {
            throw new RuntimeException("error:list data is inconsistent");
        }
    }

    private void initDefaultTabs() {
        // Titles and classes are added in the same order, so index i of each list describes the
        // same tab.
        titles = new ArrayList();
        titles.add(mActivity.getString(R.string.my_holdings_title));
        titles.add(mActivity.getString(R.string.daily_deal_title));
        titles.add(mActivity.getString(R.string.daily_entrust_title));

        fragmentClasses = new ArrayList<Class<? extends TradeListBaseFragment>>();
        fragmentClasses.add(TradeTabMyHoldingFragment.class);
        fragmentClasses.add(TradeTabDailyDealFragment.class);
        fragmentClasses.add(TradeTabDailyEntrustFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_bottom, null);
        tabLayout = (TabLayoutView) view.findViewById(R.id.tab_switcher);
        return view;
    }

    @Override
    protected void refreshBlocked() {
        // Skips tabs never opened (null) and hidden ones, so only visible children reload.
        for (TradeListBaseFragment f : fragments) {
            if (f != null && !f.isHidden()) {
                f.refresh();
            }
        }
    }

    @Override
    protected void initViewLastChance() {
        setupTabs();
        // The array must exist before switchTab(0), because switchTab stores the child it shows
        // into it.
        fragments = new TradeListBaseFragment[fragmentClasses.size()];
        switchTab(0);
    }

    private void setupTabs() {
        for (int i = 0; i < titles.size(); i++) {
            // Every tab shares the same layout, indicator backgrounds and font size, and only the
            // title differs.
            TabLayoutView.TabItem tab = TabLayoutView.TabItemFactory.create(
                    R.layout.view_tab_bottom_line,
                    titles.get(i),
                    R.drawable.trade_tab_selected_indicator_bg,
                    R.drawable.trade_tab_unselected_indicator_bg,
                    (int)getResources().getDimension(R.dimen.font_size_normalest));
            tabLayout.addTab(tab);
        }

        tabLayout.setTabListener(new TabLayoutView.OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayoutView.TabItem tab) {
                // The tab's index selects both the fragment class and the log id.
                currentTab = tab.index;
                switchTab(currentTab);
                refresh();

                // Reapplies the scroll view's current offset after the switch and refresh.
                int scollY = mScrollView.getScrollY();
                int scollX = mScrollView.getScrollX();
                mScrollView.scrollTo(scollX, scollY);

                // Logs only when an id exists for this position. With 3 tabs and 2 ids, the third
                // tab logs nothing.
                if (tabLogIds != null && tabLogIds.length > 0 && currentTab >= 0 && currentTab < tabLogIds.length) {
                    EMLogEvent.w(mActivity, tabLogIds[currentTab]);
                }
            }

            @Override
            public void onTabUnselected(TabLayoutView.TabItem tab) {

            }
        });

        tabLayout.setCurrentIndex(currentTab);
    }

    private void switchTab(int tabIndex) {
        FragmentManager ft = getChildFragmentManager();

        // An out-of-range index leaves the shown child and the array unchanged.
        if (tabIndex < 0 || tabIndex >= fragmentClasses.size()) {
            return;
        }

        // The returned child is stored so refreshBlocked and getHoldingInfo can reach it, and it
        // is given the shared scroll view.
        fragments[tabIndex] = (TradeListBaseFragment) showOrCreateFragment(ft,
                R.id.content,
                fragmentClasses.get(tabIndex),
                titles.get(tabIndex), -1, -1, true, arguments);
        fragments[tabIndex].setScrollView(mScrollView);
    }

    //获取持仓信息
    public String getHoldingInfo(String key) {
        // Returns "" before initViewLastChance or while no holdings tab has been opened. Otherwise
        // it returns getCostPrice(key) from the first holdings fragment found.
        String result = "";
        if (fragments != null) {
            for (TradeListBaseFragment fragment : fragments) {
                if (fragment instanceof TradeTabMyHoldingFragment) {
                    result = ((TradeTabMyHoldingFragment)fragment).getCostPrice(key);
                    break;
                }
            }
        }
        return result;
    }

    public void setTabLogIds(String[] tabLogIds) {
        // Needs to be set before tabs are selected for those selections to be logged.
        this.tabLogIds = tabLogIds;
    }
}
