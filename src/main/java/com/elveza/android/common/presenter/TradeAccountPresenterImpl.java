package com.elveza.android.common.presenter;

import com.elveza.android.common.view.TradeAccountView;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;

/**
 * The HK/US account actions of a quick-trade panel, on the accounts HkTradeAccountManager holds:
 * a logged-in account becomes current at once, one whose session ended must log in again.
 */
public class TradeAccountPresenterImpl implements TradeAccountPresenter {

    private final TradeAccountView view;

    public TradeAccountPresenterImpl(TradeAccountView view) {
        this.view = view;
    }

    @Override
    public void login() {
        view.goToTradeAccountLogin();
    }

    /** Logs the current account out; the next remaining account, if any, becomes current. */
    @Override
    public void logout() {
        HkTradeAccountManager manager = HkTradeAccountManager.getInstance();
        manager.loginOutFunc(manager.getCurrentFundId());
        view.onUserChanged();
    }

    @Override
    public void manageAccounts() {
        view.goToTradeAccountLogin();
    }

    @Override
    public void switchUser(User user) {
        HkTradeAccountManager manager = HkTradeAccountManager.getInstance();
        String fundId = user.getUserId();
        if (!manager.isLogin(fundId) || manager.isLoginTimeout(fundId)) {
            view.goToLoginForced(fundId);
            return;
        }
        manager.setCurrentFundId(fundId);
        view.onUserChanged();
    }

    @Override
    public void removeUser(User user) {
        HkTradeAccountManager manager = HkTradeAccountManager.getInstance();
        boolean current = user.getUserId() != null && user.getUserId().equals(manager.getCurrentFundId());
        manager.removeFunc(user.getUserId());
        if (current) {
            manager.switchToNewUser();
        }
        view.onUserChanged();
    }
}
