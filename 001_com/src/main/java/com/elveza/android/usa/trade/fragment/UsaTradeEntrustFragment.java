/*
 * Order-query page for the US market that holds four sub-pages and is tagged with scdm_usa.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeEntrustBaseFragment;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

public class UsaTradeEntrustFragment extends HkTradeEntrustBaseFragment{

	@Override
	protected String getTradeTag() {
		return HkTradeDict.scdm_usa.getValue();
	}

	@Override
	protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
		// The list index of each class is 0 for today's orders, 1 for today's deals, 2 for history
		// orders and 3 for history deals; UsaTradeFrameFragment passes sub_tab_position into this
		// page.
		List<Class<? extends HkTradeBaseFragment>> list = new ArrayList<Class<? extends HkTradeBaseFragment>>();
		list.add(UsaTradeDailyEntrustFragment.class);
		list.add(UsaTradeDailyDealFragment.class);
		list.add(UsaTradeHistoryEntrustFragment.class);
		list.add(UsaTradeHistoryDealFragment.class);
		return list;
	}
	
}
