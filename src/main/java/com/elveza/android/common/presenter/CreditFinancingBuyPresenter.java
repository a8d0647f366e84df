/*
 * Sends BuySellPresenter's max-quantity check and limit order with business type "B", as a buy.
 */
package com.elveza.android.common.presenter;

/**
 * 融资买入：用融资额度买入（信用账户闪电下单）。
 */
public class CreditFinancingBuyPresenter extends BuySellPresenter {

    @Override
    protected String getTradeMode() {
        return "B";
    }
}
