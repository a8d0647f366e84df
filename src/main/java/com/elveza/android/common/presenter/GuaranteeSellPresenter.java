/*
 * Returns trade mode "S" for the guarantee-sell buy/sell presenter.
 */
package com.elveza.android.common.presenter;

/**
 * 担保品卖出（信用账户闪电下单）。
 */
public class GuaranteeSellPresenter extends BuySellPresenter {

    @Override
    protected String getTradeMode() {
        return "S";
    }
}
