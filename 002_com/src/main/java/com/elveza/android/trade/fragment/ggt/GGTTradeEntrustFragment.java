/*
 * Switches the content area R.id.content to one of four child list fragments chosen by showTab's
 * index, and stores the fragment it shows in tabFragments at that same index. Tabs 0 and 1 go
 * through showOrCreateFragment with a bundle asking for a list header divider. Tabs 2 and 3 go
 * through FragmentUtils.showFragment with no arguments.
 */
package com.elveza.android.trade.fragment.ggt;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeEntrustBaseFragment;
import com.elveza.android.util.FragmentUtils;

public class GGTTradeEntrustFragment extends TradeEntrustBaseFragment {

    @Override
    protected void showTab(int index) {
        // subTabPosition is set before the switch, so an index outside 0 to 3 is still recorded
        // even though no fragment is shown and tabFragments is left unchanged.
        subTabPosition = index;

        FragmentManager fm = this.getChildFragmentManager();

        Bundle bundle = new Bundle();
        switch (index) {
            case 0:
                // 当日委托
                bundle.putBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", true);
                tabFragments[0] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content,
                        GGTDailyEntrustFragment.class, "GGTDailyEntrustFragment", -1, -1, true, bundle);
                break;
            case 1:
                // 当日成交
                bundle.putBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", true);
                tabFragments[1] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content,
                        GGTDailyDealFragment.class, "GGTDailyDealFragment", -1, -1, true, bundle);
                break;
            case 2:
                // 历史委托
                tabFragments[2] = (TradeListBaseFragment) FragmentUtils.showFragment(fm, R.id.content,
                        GGTHistoryEntrustFragment.class, "GGTHistoryEntrustFragment");
                break;
            case 3:
                // 历史成交
                tabFragments[3] = (TradeListBaseFragment) FragmentUtils.showFragment(fm, R.id.content,
                        GGTHistoryDealFragment.class, "GGTHistoryDealFragment");
                // The history deal tab gets queryTime as its "time" parameter every time it is
                // shown, and only after its reference has been stored in tabFragments.
                tabFragments[3].setParameter("time", queryTime);
                break;
        }

    }


}
