package com.elveza.android.common.presenter;

import com.elveza.service.trade.bean.User;

/**
 * The account actions of a trade panel's account bar.
 */
public interface TradeAccountPresenter {

    void login();

    void logout();

    void manageAccounts();

    void switchUser(User user);

    void removeUser(User user);
}
