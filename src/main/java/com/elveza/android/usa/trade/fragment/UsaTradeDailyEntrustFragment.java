/*
 * Shows US same-day orders using the HK daily-entrust page. initAdapter builds the US adapter and
 * wires the revoke listener. initViews then runs the base view setup and hides the change-order
 * option on that same adapter, which needs the adapter to exist by then.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeDailyEntrustBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaDailyEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 美股当日委托Fragment
 */
public class UsaTradeDailyEntrustFragment extends HkTradeDailyEntrustBaseFragment {

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((UsaDailyEntrustAdapter) adapter).setShowChangeOrder(false);
    }

    @Override
    protected void initAdapter() {
        adapter = new UsaDailyEntrustAdapter(getContext(), dataList);
        ((UsaDailyEntrustAdapter) adapter).setRevokeListener(itemListener);
    }

}
