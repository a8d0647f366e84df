/*
 * HK holdings list page: it returns the HkTradeDict.scdm_hk trade tag and builds an
 * HkPositionAdapter from the inherited activity and tradeType for the base list fragment.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradePositionBaseFragment;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 港股持仓
 */
public class HkTradePositionFragment extends HkTradePositionBaseFragment {
    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void initAdapter() {
        adapter = new HkPositionAdapter(activity, tradeType);
    }
}
