package com.elveza.android.common.presenter;

/**
 * Quick buy: orders and the buyable check go out with trade mode "B".
 */
public class LandTradeThunderBuyPresenter extends LandTradeThunderSellBuyPresenter {
    @Override
    protected String getTradeMode() {
        return "B";
    }
}
