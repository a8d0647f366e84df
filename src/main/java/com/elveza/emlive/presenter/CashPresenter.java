package com.elveza.emlive.presenter;

/** The coin page's requests to the cash service. */
public interface CashPresenter {

    /** The user's balances; the answer reaches the view's showCashInfo. */
    void loadCashInfo();

    /** The page is gone: nothing more reaches its view. */
    void destroy();
}
