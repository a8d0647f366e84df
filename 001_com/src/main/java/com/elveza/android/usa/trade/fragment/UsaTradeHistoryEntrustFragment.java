/*
 * History orders list for the US market: the shared history-entrust screen, tagged with scdm_usa
 * and filled by a HistoryEntrustAdapter built from the activity and listener.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryEntrustBaseFragment;
import com.elveza.android.usa.trade.adapter.HistoryEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class UsaTradeHistoryEntrustFragment extends HkTradeHistoryEntrustBaseFragment {

    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected void createAdapter() {
        adapter = new HistoryEntrustAdapter(activity, listener);
    }
}
