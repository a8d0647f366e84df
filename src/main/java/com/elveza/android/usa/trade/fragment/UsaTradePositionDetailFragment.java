/*
 * Position detail page for the US market; the base screen does the work, and this page is tagged
 * with MarketConstants.USA_MARKET rather than scdm_usa.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.constant.MarketConstants;
import com.elveza.android.common.fragment.HkTradePositionDetailBaseFragment;

/**
 * 持仓详情页
 */
public class UsaTradePositionDetailFragment extends HkTradePositionDetailBaseFragment{

	@Override
	protected String getTradeTag() {
		return MarketConstants.USA_MARKET;
	}

}
