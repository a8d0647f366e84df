/*
 * Bottom tab strip with three list pages: holdings, daily deals and daily orders, whose titles and
 * classes are kept in matching order. The fragments array starts empty, and a slot is filled when
 * its tab is selected. onTabChanged swaps the page into R.id.content, tags it with its title and
 * hands it the inherited scrollView.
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
        return new String[]{getContext().getString(R.string.my_holdings_title), getContext().getString(R.string.daily_deal_title), getContext().getString(R.string.daily_entrust_title)};
    }

    @Override
    protected void initFragments() {
        // Three slots, one per tab; each stays null until onTabChanged first fills it.
        fragments = new HkTradeListBaseFragment[3];
    }

    @Override
    public void onTabChanged(int position) {

        FragmentManager fragmentManager = getChildFragmentManager();
        Bundle bundle = new Bundle();
        // Only the holdings tab receives source_to_position, copied from this fragment's own
        // arguments; the other tabs get an empty bundle.
        if (position == 0 && getArguments() != null) {
            bundle.putSerializable("source_to_position", getArguments().getSerializable("source_to_position"));
        }
        // Positions outside the class list, such as -1, are ignored, so nothing is switched and no
        // slot is written.
        if (position >= 0 && position < fragmentClasses.size()) {
            fragments[position] = (HkTradeListBaseFragment) switchFragment(fragmentManager, R.id.content, fragmentClasses.get(position), tabTitles[position], -1, -1, false, bundle);
            ((HkTradeListBaseFragment) fragments[position]).setScrollView(scrollView);
        }
    }

    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
        List<Class<? extends HkTradeBaseFragment>> fragmentClasses = new ArrayList<>();
        fragmentClasses.add(HkTradePositionFragment.class);
        fragmentClasses.add(HkTradeDailyDealFragment.class);
        fragmentClasses.add(HkTradeDailyEntrustFragment.class);
        return fragmentClasses;
    }

    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_hk.getValue();
    }

}
