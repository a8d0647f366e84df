/*
 * Specializes the shared HK/US trade login screen for Hong Kong, taking the title from string
 * resources and returning the HK customer-help market type.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkUsaTradeLoginFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.CustomerHelpView;

/**
 * @Title 港股登陆页面
 */
public class HkTradeLoginFragment extends HkUsaTradeLoginFragment {
    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.hk_usa_trade_login_title);
    }

    @Override
    protected CustomerHelpView.MarketType getMarketType() {
        return CustomerHelpView.MarketType.hk;
    }
}
