/*
 * Today's deals list for the US market: the shared daily-deal screen, tagged with scdm_usa and
 * filled by a DailyDealAdapter.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeDailyDealBaseFragment;
import com.elveza.android.usa.trade.adapter.DailyDealAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class UsaTradeDailyDealFragment extends HkTradeDailyDealBaseFragment {

    /**
     * 获取板块
     *
     * @return 板块
     */
    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected void createAdapter() {
        // The adapter is built with the fragment's activity and listener and stored in the
        // inherited adapter field.
        adapter = new DailyDealAdapter(activity, listener);
    }
}
