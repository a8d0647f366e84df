/*
 * Supplies the HK order-record container with its four sub-pages and its trade tag. The base
 * fragment builds the pages from the returned class list. The list order fixes the sub-tab order:
 * daily orders, daily deals, history orders, then history deals.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeEntrustBaseFragment;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

public class HkTradeEntrustFragment extends HkTradeEntrustBaseFragment {
    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
        List<Class<? extends HkTradeBaseFragment>> fragmentClasses = new ArrayList<>();
        fragmentClasses.add(HkTradeDailyEntrustFragment.class);
        fragmentClasses.add(HkTradeDailyDealFragment.class);
        fragmentClasses.add(HkTradeHistoryEntrustFragment.class);
        fragmentClasses.add(HkTradeHistoryDealFragment.class);
        return fragmentClasses;
    }

    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_hk.getValue();
    }
}
