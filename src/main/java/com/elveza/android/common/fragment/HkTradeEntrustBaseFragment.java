/*
 * Hosts four tabs in one content container: today's orders, today's deals, history orders and
 * history deals. The first tab comes from the sub_tab_position parameter, or 0. onTabChanged shows
 * the chosen tab's fragment class under its title tag, keeps the instance in fragments and hands
 * it the shared scroll view. The divider is shown only for the two history tabs.
 */
package com.elveza.android.common.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtil;

/**
 * 港股交易的委托和成交基类
 *
 */
public abstract class HkTradeEntrustBaseFragment extends TradeTabBaseFragment {
    protected View dividerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_entrust;
    }

    @Override
    protected void initViews() {
        // Both steps run before super.initViews, so dividerView and tabPosition are set when the
        // base setup runs.
        dividerView = rootView.findViewById(R.id.divider_view);
        initTabLayout();
        super.initViews();
    }

    private void initTabLayout() {
        this.tabPosition = getParameter("sub_tab_position", 0);
    }

    @Override
    protected void initFragments() {
        // Four slots, one per title below, filled lazily as tabs are shown.
        fragments = new HkTradeListBaseFragment[4];
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{getContext().getString(R.string.daily_entrust_title),
                getContext().getString(R.string.daily_deal_title),
                getContext().getString(R.string.history_entrust_title),
                getContext().getString(R.string.history_deal_title)};
    }

    @Override
    public void onTabChanged(int index) {
        this.tabPosition = index;
        // Only indexes 2 and 3 show the divider; for example, index 0 hides it.
        if (index != 0 && index != 1){
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        // The bound is the size of fragmentClasses, not the array length. An index out of range
        // still updates tabPosition and the divider but shows nothing.
        if (index >= 0 && index < this.fragmentClasses.size()){
            fragments[index] = (HkTradeListBaseFragment) FragmentUtil.showFragment(fragmentManager, R.id.content, this.fragmentClasses.get(index),
                    tabTitles[index]);
            ((HkTradeListBaseFragment) fragments[index]).setScrollView(this.scrollView);
        }
    }
}
