/*
 * History deals list for the US market: the shared history-deal screen, tagged with scdm_usa and
 * filled by a HistoryDealAdapter.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryDealBaseFragment;
import com.elveza.android.usa.trade.adapter.HistoryDealAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class UsaTradeHistoryDealFragment extends HkTradeHistoryDealBaseFragment {
	@Override
	protected String getTradeTag() {
		return HkTradeDict.scdm_usa.getValue();
	}

	@Override
	protected void createAdapter() {
		adapter = new HistoryDealAdapter(activity, listener);
	}
}
