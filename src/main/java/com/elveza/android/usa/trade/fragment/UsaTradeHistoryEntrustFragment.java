/*
 * Shows US order history using the HK history-entrust page, supplying the US market code and the
 * second US daily-entrust adapter for price formatting.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryEntrustBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaDailyEntrustAdapter2;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 美股历史委托Fragment
 */
public class UsaTradeHistoryEntrustFragment extends HkTradeHistoryEntrustBaseFragment {

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected void initAdapter() {
        adapter = new UsaDailyEntrustAdapter2(activity, dataList);
    }

}
