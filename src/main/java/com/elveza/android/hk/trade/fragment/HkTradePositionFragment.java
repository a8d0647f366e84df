/*
 * Hong Kong holdings list: supplies the HK market code to the position base fragment and an
 * HkPositionAdapter, built with the activity, over its dataList.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradePositionBaseFragment;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * @Title 港股持仓
 */
public class HkTradePositionFragment extends HkTradePositionBaseFragment {
    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void initAdapter() {
        // HK positions render with HkPositionAdapter over the base's dataList.
        adapter = new HkPositionAdapter(activity, dataList);
    }
}
