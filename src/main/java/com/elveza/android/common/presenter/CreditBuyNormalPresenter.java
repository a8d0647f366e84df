package com.elveza.android.common.presenter;

/**
 * 普通买入 of the credit account: buys the stock with the account's own funds.
 */
public class CreditBuyNormalPresenter extends CreditTradePresenter {

    @Override
    protected String getTradeMode() {
        return "B";
    }
}
