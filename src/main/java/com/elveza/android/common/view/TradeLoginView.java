package com.elveza.android.common.view;

/**
 * What a quick login presenter tells its entry screen.
 */
public interface TradeLoginView {

    void onQuickLoginStart();

    void onQuickLoginSuccess();

    /** The quick login was refused; the screen offers the password login. */
    void onQuickLoginFailed(String errorCode, String msg);

    void onNetworkError();
}
