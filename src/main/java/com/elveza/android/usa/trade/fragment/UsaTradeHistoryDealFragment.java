/*
 * Shows US history deals using the HK history-deal page, supplying the US market code and the US
 * history-deal adapter for value formatting.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryDealBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaHistoryDealAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 美股对账单Fragment
 */
public class UsaTradeHistoryDealFragment extends HkTradeHistoryDealBaseFragment {

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected void initAdapter() {
        adapter = new UsaHistoryDealAdapter(activity, dataList);
    }

}
