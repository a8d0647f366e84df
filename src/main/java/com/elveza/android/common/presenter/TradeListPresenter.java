package com.elveza.android.common.presenter;

import com.elveza.android.common.view.CreditInfoView;

/** Presenter of the credit-account lists: asks the current user's credit accounts. */
public interface TradeListPresenter {
    void attachView(CreditInfoView view);

    void detachView();

    /** Asks the current user's credit accounts (1219) and keeps them on the user. */
    void queryCreditInfo();
}
