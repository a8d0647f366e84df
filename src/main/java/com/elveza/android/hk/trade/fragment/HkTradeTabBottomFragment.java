/*
 * Bottom tab area of the HK trade screen with three tabs: holdings, daily deals and daily
 * entrusts, each backed by a child list fragment. getTabTitles and getFragmentClasses must list
 * the tabs in the same order, because onTabChanged uses one position to index tabTitles,
 * fragmentClasses and the fragments array. Each switched-in fragment is handed the shared
 * scrollView.
 */
package com.elveza.android.hk.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeListBaseFragment;
import com.elveza.android.common.fragment.TradeTabBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

public class HkTradeTabBottomFragment extends TradeTabBaseFragment {

    @Override
    protected String[] getTabTitles() {
        return new String[] { getContext().getString(R.string.my_holdings_title),
                getContext().getString(R.string.daily_deal_title),
                getContext().getString(R.string.daily_entrust_title) };
    }

    @Override
    protected void initFragments() {
        // Sized for the three classes in getFragmentClasses; adding a tab means raising this size
        // as well.
        fragments = new HkTradeListBaseFragment[3];
    }

    @Override
    public void onTabChanged(int position) {
        FragmentManager childFragmentManager = getChildFragmentManager();

        Bundle args = new Bundle();
        // Only the holdings tab gets the source_to_position value passed to this fragment. The
        // other tabs receive an empty bundle.
        if (position == 0 && getArguments() != null) {
            args.putSerializable("source_to_position", getArguments().getSerializable("source_to_position"));
        }

        // A position outside the class list, such as -1, is ignored and leaves the current content
        // unchanged.
        if (position >= 0 && position < fragmentClasses.size()) {
            fragments[position] = (HkTradeListBaseFragment) switchFragment(childFragmentManager, R.id.content,
                    fragmentClasses.get(position), tabTitles[position], -1, -1, false, args);
            ((HkTradeListBaseFragment) fragments[position]).setScrollView(scrollView);
        }
    }

    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
        List<Class<? extends HkTradeBaseFragment>> tabFragmentClassList = new ArrayList<>();
        tabFragmentClassList.add(HkTradePositionFragment.class);
        tabFragmentClassList.add(HkTradeDailyDealFragment.class);
        tabFragmentClassList.add(HkTradeDailyEntrustFragment.class);
        return tabFragmentClassList;
    }

    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_hk.getValue();
    }
}
