/*
 * Supplies the US variant of the shared HK/US login fragment, with a title from the
 * hk_usa_trade_login_title resource and the usa market type for the help view.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkUsaTradeLoginFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.CustomerHelpView;

/**
 * 美股交易登录Fragment
 */
public class UsaTradeLoginFragment extends HkUsaTradeLoginFragment {
    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.hk_usa_trade_login_title);
    }

    @Override
    protected CustomerHelpView.MarketType getMarketType() {
        return CustomerHelpView.MarketType.usa;
    }
}
