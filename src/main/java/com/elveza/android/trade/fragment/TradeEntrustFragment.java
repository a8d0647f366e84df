/*
 * Fills the content area with the list fragment for the chosen entrust or deal sub-tab, keeps it
 * in tabFragments at the tab's index, and logs an event naming the tab. The daily tabs 0 and 1 go
 * through showOrCreateFragment with an empty bundle. The history tabs 2 and 3 go through
 * FragmentUtil.showFragment, tagged with the class name. Only the history deal tab receives
 * queryTime as its "time" parameter, and values outside 0 to 3 match no case, so nothing is shown
 * or stored.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtil;

public class TradeEntrustFragment extends TradeEntrustBaseFragment {

    @Override
    protected void showTab(int subTabPosition) {
        // Stored first so later refreshes target the tab now being shown.
        this.subTabPosition = subTabPosition;
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment;
        Bundle bundle = new Bundle();
        switch (subTabPosition) {
            case 0:
                fragment = showOrCreateFragment(fragmentManager, R.id.content, TradeTabDailyEntrustFragment.class
                        , "TradeTabDailyEntrustFragment", -1, -1, true, bundle);
                tabFragments[0] = (TradeListBaseFragment) fragment;
                EMLogEvent.w(mActivity,"wtcj.tab.drwt");
                break;
            case 1:
                fragment = showOrCreateFragment(fragmentManager, R.id.content, TradeTabDailyDealFragment.class
                        , "TradeTabDailyDealFragment", -1, -1, true, bundle);
                tabFragments[1] = (TradeListBaseFragment) fragment;
                EMLogEvent.w(mActivity,"wtcj.tab.drcj");
                break;
            case 2:
                fragment = FragmentUtil.showFragment(fragmentManager, R.id.content, TradeTabHistoryEntrustFragment.class
                        , "TradeTabHistoryEntrustFragment");
                tabFragments[2] = (TradeListBaseFragment) fragment;
                EMLogEvent.w(mActivity,"wtcj.tab.lswt");
                break;
            case 3:
                fragment = FragmentUtil.showFragment(fragmentManager, R.id.content, TradeTabHistoryDealFragment.class
                        , "TradeTabHistoryDealFragment");
                tabFragments[3] = (TradeListBaseFragment) fragment;
                // Set on every switch to this tab, so the history deal list picks up the current
                // queryTime.
                tabFragments[3].setParameter("time", queryTime);
                EMLogEvent.w(mActivity,"wtcj.tab.lscj");
                break;
        }
    }
}
