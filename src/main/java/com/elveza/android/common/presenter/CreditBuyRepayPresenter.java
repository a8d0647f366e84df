package com.elveza.android.common.presenter;

/**
 * 买券还券: buys the stock to return the shares the credit account borrowed; the panel also asks
 * how many of them are still owed (queryRepayAmount).
 */
public class CreditBuyRepayPresenter extends BuySellPresenter {

    @Override
    protected String getTradeMode() {
        return "B";
    }
}
