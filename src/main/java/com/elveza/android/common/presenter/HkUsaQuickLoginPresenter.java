package com.elveza.android.common.presenter;

import com.elveza.android.common.view.LoginView;
import com.elveza.android.util.AppContext;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.User;

/**
 * The quick login of the HK and US entry screens: the same flow as the A-share one, with the
 * accounts of HkTradeAccountManager and the HK login (its session timeout the account's saved one).
 */
public class HkUsaQuickLoginPresenter extends QuickLoginPresenter {

    @Override
    protected User findAccount(String account) {
        return HkTradeAccountManager.getInstance().getCurrentUser(account);
    }

    @Override
    protected LoginPresenter2 createLoginPresenter(LoginView loginView) {
        return new HkLoginPresenter(loginView);
    }

    @Override
    protected void login(LoginPresenter2 presenter, User user) {
        presenter.login(user.getUserId(), user.getPassword(),
                HkTradeLocalManager.getTradeOnlineTimePosition(AppContext.getContext(), user.getUserId()));
    }
}
