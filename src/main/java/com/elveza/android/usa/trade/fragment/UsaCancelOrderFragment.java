/*
 * Runs the HK cancel-order list for the US market: initAdapter supplies the US revocable-entrust
 * adapter, and initData hides the change-order option once base loading is done.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkCancelOrderBaseFragment;
import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.android.usa.trade.adapter.UsaRevocableEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 美股撤单Fragment
 */
public class UsaCancelOrderFragment extends HkCancelOrderBaseFragment {

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected void initData() {
        // The cast after this call needs adapter to already hold the UsaRevocableEntrustAdapter
        // from initAdapter.
        super.initData();
        ((RevocableEntrustAdapter) adapter).setShowChangeOrder(false);
    }

    @Override
    protected void initAdapter() {
        adapter = new UsaRevocableEntrustAdapter(activity, dataList);
    }
}
