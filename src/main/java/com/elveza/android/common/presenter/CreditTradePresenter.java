package com.elveza.android.common.presenter;

/**
 * Presenter of the credit account's buy/sell forms (CreditBuySellBaseFragment): the max quantity
 * check (2003), the funds (2001) and the limit order (201) of BuySellPresenter; each form's
 * subclass gives its business type.
 */
public abstract class CreditTradePresenter extends BuySellPresenter {
}
