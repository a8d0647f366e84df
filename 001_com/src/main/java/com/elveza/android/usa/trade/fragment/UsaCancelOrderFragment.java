/*
 * Cancel-order page for the US market: the shared cancel screen, tagged with scdm_usa and filled
 * by a CancelOrderAdapter.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkCancelOrderBaseFragment;
import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.android.usa.trade.adapter.CancelOrderAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class UsaCancelOrderFragment extends HkCancelOrderBaseFragment {
    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected void initViews() {
        // Must run after the base setup; the cast assumes the adapter made in createAdapter is a
        // RevocableEntrustAdapter, and it turns off that adapter's change option.
        super.initViews();
        ((RevocableEntrustAdapter) adapter).setChangeEnabled(false);
    }

    @Override
    protected void createAdapter() {
        adapter = new CancelOrderAdapter(activity, listener);
    }
}
