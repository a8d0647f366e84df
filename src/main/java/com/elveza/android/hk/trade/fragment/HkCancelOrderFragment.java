/*
 * Supplies HkCancelOrderBaseFragment with the Hong Kong market code and a RevocableEntrustAdapter
 * built over the inherited activity and dataList. refreshData only defers to the base version.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkCancelOrderBaseFragment;
import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * Description: 港股改单fragment
 */
public class HkCancelOrderFragment extends HkCancelOrderBaseFragment {

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void refreshData() {
        super.refreshData();

    }

    @Override
    protected void initAdapter() {
        adapter = new RevocableEntrustAdapter(activity, dataList);
    }
}
