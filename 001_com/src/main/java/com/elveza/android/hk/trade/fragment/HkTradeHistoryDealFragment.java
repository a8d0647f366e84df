/*
 * Historical-deals page: it gives the base fragment its trade tag from HkTradeDict.scdm_hk and
 * builds a HistoryDealAdapter from the inherited activity and tradeType.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryDealBaseFragment;
import com.elveza.android.hk.trade.adapter.HistoryDealAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 历史成交
 */
public class HkTradeHistoryDealFragment extends HkTradeHistoryDealBaseFragment {

    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void initAdapter() {
        adapter = new HistoryDealAdapter(activity, tradeType);
    }

}
