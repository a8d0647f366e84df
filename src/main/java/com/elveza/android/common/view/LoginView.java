package com.elveza.android.common.view;

/**
 * What a trade login presenter tells its screen.
 */
public interface LoginView {
    void loginStart();

    void loginSuccess();

    void loginFail(String message);

    void networkException();

    /** The login needs the full login page. */
    void jumpToLoginPage();

    /** The account can log in the short way; the argument names it. */
    void jumpToLoginStreamlinePage(String account);

    void notifyAccountStateChanged();

    /** The verification code the user typed. */
    String getVerCodeText();

    void showVerCode();
}
