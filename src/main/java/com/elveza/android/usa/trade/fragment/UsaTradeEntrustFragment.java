/*
 * Groups the US order views under the HK entrust page. It returns the US market code as the trade
 * tag and lists the four tab classes in this order: daily entrust, daily deal, history entrust,
 * history deal.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeEntrustBaseFragment;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

/**
 * 美股委托Fragment
 */
public class UsaTradeEntrustFragment extends HkTradeEntrustBaseFragment {

    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
        // A new raw list is built on every call; the unchecked warning is suppressed because it
        // has no type arguments.
        List tabFragmentClasses = new ArrayList();
        tabFragmentClasses.add(UsaTradeDailyEntrustFragment.class);
        tabFragmentClasses.add(UsaTradeDailyDealFragment.class);
        tabFragmentClasses.add(UsaTradeHistoryEntrustFragment.class);
        tabFragmentClasses.add(UsaTradeHistoryDealFragment.class);
        return tabFragmentClasses;
    }
}
