package com.elveza.android.common.view;

/**
 * What a credit-account page shows of the query of the user's credit accounts
 * (TradeListPresenter.queryCreditInfo).
 */
public interface CreditInfoView {
    void onQueryStart();

    /** The user has a credit account. */
    void onQuerySuccess();

    /** The user has no credit account. */
    void onQueryNoData();

    /** The server refused the query, with its message. */
    void onQueryBusinessError(String message);

    /** The query did not reach the server. */
    void onQueryFailed(String message);
}
