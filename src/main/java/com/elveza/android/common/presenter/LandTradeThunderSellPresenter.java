package com.elveza.android.common.presenter;

/**
 * Quick sell: orders and the sellable check go out with trade mode "S".
 */
public class LandTradeThunderSellPresenter extends LandTradeThunderSellBuyPresenter {
    @Override
    protected String getTradeMode() {
        return "S";
    }
}
