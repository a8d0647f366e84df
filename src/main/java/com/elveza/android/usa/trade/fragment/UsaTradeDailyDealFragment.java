/*
 * Shows US same-day deals using the HK daily-deal page, supplying the US market code and the US
 * adapter for value formatting.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeDailyDealBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaDailyDealAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 美股当日成交Fragment
 */
public class UsaTradeDailyDealFragment extends HkTradeDailyDealBaseFragment {

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected void initAdapter() {
        adapter = new UsaDailyDealAdapter(getContext(), dataList);
    }

}
