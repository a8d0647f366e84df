/*
 * Gives BuySellPresenter business type "B", sent with its 2003 check and 201 order.
 */
package com.elveza.android.common.presenter;

/**
 * 担保品买入：用自有资金买入担保品（信用账户闪电下单）。
 */
public class CreditGuaranteeBuyPresenter extends BuySellPresenter {

    @Override
    protected String getTradeMode() {
        return "B";
    }
}
