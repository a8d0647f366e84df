/*
 * Daily-entrust list for Hong Kong: supplies the HK market code and an adapter over the base's
 * dataList.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeDailyEntrustBaseFragment;
import com.elveza.android.hk.trade.adapter.DailyEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 当日委托
 *
 */

public class HkTradeDailyEntrustFragment extends HkTradeDailyEntrustBaseFragment {

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void initAdapter(){
        DailyEntrustAdapter dailyEntrustAdapter = new DailyEntrustAdapter(getContext(), dataList);
        // The change-order option comes from the base's mShowChangeOrder and is set before the
        // adapter is published to the base.
        dailyEntrustAdapter.setShowChangeOrder(mShowChangeOrder);
        adapter = dailyEntrustAdapter;
    }

}
