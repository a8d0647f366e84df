/*
 * Today's orders list for the US market: the shared daily-entrust screen, tagged with scdm_usa,
 * with a DailyEntrustAdapter whose change option is turned off.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeDailyEntrustBaseFragment;
import com.elveza.android.usa.trade.adapter.DailyEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class UsaTradeDailyEntrustFragment extends HkTradeDailyEntrustBaseFragment {

	@Override
	protected String getTradeTag() {
		return HkTradeDict.scdm_usa.getValue();
	}

	@Override
	protected void initViews() {
		super.initViews();
		((DailyEntrustAdapter) adapter).setChangeEnabled(false);
	}

	@Override
	protected void createAdapter() {
		adapter = new DailyEntrustAdapter(activity, listener);
		((DailyEntrustAdapter) adapter).setListener(itemListener);
	}
}
