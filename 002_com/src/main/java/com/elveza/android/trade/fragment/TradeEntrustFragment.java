/*
 * Shows one of four trade list tabs in the content area when the base class's tab strip or startup
 * asks for an index. Tabs 0 and 1 are shown through showOrCreateFragment with a list header
 * divider flag, and tabs 2 and 3 through FragmentUtils.showFragment. Each shown fragment is stored
 * in tabFragments, so the base class's refreshBlocked can refresh the tab that is currently
 * visible.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;

public class TradeEntrustFragment extends TradeEntrustBaseFragment {

    @Override
    protected void showTab(int index) {
        // The position is recorded first so that a later refreshBlocked looks at the slot filled
        // below.
        subTabPosition = index;
        FragmentManager fm = getChildFragmentManager();
        Bundle args = new Bundle();

        switch (index) {
            case 0:
                //当日委托
                args.putBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", true);
                // Each tab gets its own tag, which lets showOrCreateFragment tell the four
                // children apart in the same container.
                tabFragments[0] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content, TradeTabDailyEntrustFragment.class,
                        "TradeTabDailyEntrustFragment",
                        -1, -1, true, args);
                break;
            case 1:
                //当日成交
                args.putBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", true);
                tabFragments[1] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content, TradeTabDailyDealFragment.class,
                        "TradeTabDailyDealFragment",
                        -1, -1, true, args);
                break;
            case 2:
                //历史委托
                tabFragments[2] = (TradeListBaseFragment) FragmentUtils. showFragment(fm, R.id.content, TradeTabHistoryEntrustFragment.class,
                        "TradeTabHistoryEntrustFragment"
                );
                break;
            case 3:
                //历史成交
                tabFragments[3] = (TradeListBaseFragment) FragmentUtils. showFragment(fm, R.id.content, TradeTabHistoryDealFragment.class,
                        "TradeTabHistoryDealFragment"
                );
                // Only the history deal tab receives queryTime, which the base class read from the
                // "time" parameter (default "").
                tabFragments[3].setParameter("time", queryTime);
                break;
        }
    }
}
