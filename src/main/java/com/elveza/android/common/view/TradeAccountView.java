package com.elveza.android.common.view;

/**
 * What a trade account presenter tells the panel it works for: where to log in, that the current
 * account changed, loading and session states; and the panel's own form values.
 */
public interface TradeAccountView {

    /** Opens the login page to add an account. */
    void goToTradeAccountLogin();

    /** Opens the login page for an account that must log in again before it is used. */
    void goToLoginForced(String fundId);

    /** The current account changed (switched, removed or logged out). */
    void onUserChanged();

    void showLoading();

    void hideLoading();

    void showNetworkError();

    void onSessionExpired(String message);

    String getDefaultAccount();

    void onIdle();

    String getSecondaryTitle();

    int getMaxLength(String type);

    void setPrice(String price);
}
