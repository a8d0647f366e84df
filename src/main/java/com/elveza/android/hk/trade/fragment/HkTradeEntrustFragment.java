/*
 * Hong Kong entrust-query container. It gives its base fragment four child fragment classes and
 * the HK trade tag.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeEntrustBaseFragment;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托查询
 *
 */

public class HkTradeEntrustFragment extends HkTradeEntrustBaseFragment {

    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
        // The list order is fixed: daily entrusts, daily deals, history entrusts, history deals.
        List<Class<? extends HkTradeBaseFragment>> classes = new ArrayList<Class<? extends HkTradeBaseFragment>>();
        classes.add(HkTradeDailyEntrustFragment.class);
        classes.add(HkTradeDailyDealFragment.class);
        classes.add(HkTradeHistoryEntrustFragment.class);
        classes.add(HkTradeHistoryDealFragment.class);
        return classes;
    }

    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_hk.getValue();
    }

}
