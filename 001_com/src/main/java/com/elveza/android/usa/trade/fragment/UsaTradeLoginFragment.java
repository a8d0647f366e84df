/*
 * Trade login page for the US market: the shared HK and US login screen, with its title from
 * hk_usa_trade_login_title and the usa market type for its help view.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkUsaTradeLoginFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.CustomerHelpView;

public class UsaTradeLoginFragment extends HkUsaTradeLoginFragment {

	@Override
	protected String getTitleText() {
		return appContext.getResources().getString(R.string.hk_usa_trade_login_title);
	}

	@Override
	protected CustomerHelpView.MarketType getMarketType() {
		return CustomerHelpView.MarketType.usa;
	}
}
