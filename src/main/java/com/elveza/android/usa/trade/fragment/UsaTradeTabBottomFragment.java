/*
 * Bottom tab strip under the US buy and sell forms, with three tabs: holdings, today's deals and
 * today's orders. onTabChanged swaps the chosen tab's child fragment into R.id.content, tags it by
 * its title and gives it the shared scroll view.
 */
package com.elveza.android.usa.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeListBaseFragment;
import com.elveza.android.common.fragment.TradeTabBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

public class UsaTradeTabBottomFragment extends TradeTabBaseFragment {

    @Override
    protected String[] getTabTitles() {
        return new String[]{getContext().getString(R.string.my_holdings_title),
                getContext().getString(R.string.daily_deal_title),
                getContext().getString(R.string.daily_entrust_title)};
    }

    @Override
    protected void initFragments() {
        // The size 3 must stay in step with the three titles and the three classes in
        // getFragmentClasses, or onTabChanged writes past the array.
        fragments = new HkTradeListBaseFragment[3];
    }

    @Override
    public void onTabChanged(int position) {
        FragmentManager manager = getChildFragmentManager();
        Bundle args = new Bundle();
        // Only the holdings tab gets source_to_position, copied from this fragment's arguments,
        // which UsaBuyFragment and UsaSellFragment set to buyFragment or sellFragment.
        if (position == 0 && getArguments() != null) {
            args.putSerializable("source_to_position", getArguments().getSerializable("source_to_position"));
        }
        // A position outside the class list leaves the current tab untouched.
        if (position >= 0 && position < fragmentClasses.size()) {
            fragments[position] = (HkTradeListBaseFragment)
                    switchFragment(manager,R.id.content,
                            fragmentClasses.get(position), tabTitles[position],
                            -1,-1,false, args);
            ((HkTradeListBaseFragment) fragments[position]).setScrollView(scrollView);
        }
    }

    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
        List<Class<? extends HkTradeBaseFragment>> list = new ArrayList<Class<? extends HkTradeBaseFragment>>();
        list.add(UsaTradePositionFragment.class);
        list.add(UsaTradeDailyDealFragment.class);
        list.add(UsaTradeDailyEntrustFragment.class);
        return list;
    }

    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_usa.getValue();
    }

}
