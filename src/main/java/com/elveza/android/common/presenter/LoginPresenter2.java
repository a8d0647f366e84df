package com.elveza.android.common.presenter;

import com.elveza.service.trade.bean.User;

/**
 * What a trade login page asks of its login presenter: log in (account, password, session timeout
 * level), log in again from the cached account, log out, move to another account, open the login
 * page, remove or switch to an account, and let go of the connection when the page goes.
 */
public interface LoginPresenter2 {
    void login(String userId, String password, int timeoutLevel);

    void loginFromCache();

    void logout();

    void refreshAccounts();

    void jumpToLogin();

    void removeUser(User user);

    void switchUser(User user);

    void release();
}
