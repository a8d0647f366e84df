/*
 * Historical-orders page: it supplies the trade tag from HkTradeDict.scdm_hk and, when the base
 * fragment calls initAdapter, creates a HistoryEntrustAdapter bound to the inherited activity and
 * tradeType.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryEntrustBaseFragment;
import com.elveza.android.hk.trade.adapter.HistoryEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 历史委托
 */
public class HkTradeHistoryEntrustFragment extends HkTradeHistoryEntrustBaseFragment {

    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void initAdapter() {
        adapter = new HistoryEntrustAdapter(activity, tradeType);
    }
}
