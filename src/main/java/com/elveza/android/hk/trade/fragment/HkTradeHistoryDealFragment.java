package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryDealBaseFragment;
import com.elveza.android.hk.trade.adapter.HistoryDealAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 历史成交
 *
 */

public class HkTradeHistoryDealFragment extends HkTradeHistoryDealBaseFragment {

    @Override
    protected String getMarketCode() {
        // Scopes the shared history-deal base to the HK market.
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void initAdapter() {
        // Binds to the base's dataList so loaded history deals show in this adapter.
        adapter = new HistoryDealAdapter(getContext(), dataList);
    }

}
