/*
 * Daily-deal list for Hong Kong: supplies the HK market code and builds a DailyDealAdapter over
 * the base fragment's dataList.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeDailyDealBaseFragment;
import com.elveza.android.hk.trade.adapter.DailyDealAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 当日成交
 *
 */

public class HkTradeDailyDealFragment extends HkTradeDailyDealBaseFragment {

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void initAdapter() {
        adapter = new DailyDealAdapter(getContext(), dataList);
    }

}
