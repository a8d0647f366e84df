/*
 * Fills the two hooks of the history-entrust base fragment: the Hong Kong market code from
 * HkTradeDict, and an adapter built with the activity as its context.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryEntrustBaseFragment;
import com.elveza.android.hk.trade.adapter.DailyEntrustAdapter2;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 历史委托
 *
 */

public class HkTradeHistoryEntrustFragment extends HkTradeHistoryEntrustBaseFragment {

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void initAdapter() {
        // History entrusts use DailyEntrustAdapter2 over the base's dataList.
        adapter = new DailyEntrustAdapter2(activity, dataList);
    }

}
