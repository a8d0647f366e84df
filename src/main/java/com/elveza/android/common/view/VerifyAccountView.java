package com.elveza.android.common.view;

/**
 * The account check page (password before quick login is opened), as its presenter sees it.
 */
public interface VerifyAccountView {

    /** The server accepted the password and opened quick login. */
    void onVerifySuccess();

    /** The server refused, with its message. */
    void showError(String msg);

    /** The entered password was dropped after a refusal. */
    void onVerifyCleared();

    /** The request did not reach the server. */
    void showNetworkError();

    /** The page is set up (and again when the protocol text has come). */
    void onPageReady();
}
