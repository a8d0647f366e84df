package com.elveza.android.common.presenter;

import com.elveza.android.common.view.LoginView;
import com.elveza.android.common.view.TradeLoginView;
import com.elveza.android.trade.R;
import com.elveza.android.util.AppContext;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

/**
 * The quick login of an entry screen (A shares): once the gesture or fingerprint check passed, the
 * account that has quick login open (a rapid key) logs in again with what this session keeps of
 * it, through the page login's presenter, and stays open for quick login afterwards. The outcome
 * goes to the attached TradeLoginView.
 */
public class QuickLoginPresenter {

    protected TradeLoginView view;
    private LoginPresenter2 loginPresenter;

    public void attachView(TradeLoginView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        if (loginPresenter != null) {
            loginPresenter.release();
            loginPresenter = null;
        }
    }

    /** An account without quick login open fails at once, with no request sent. */
    public void quickLogin(String account) {
        final User user = findAccount(account);
        if (user == null || !user.isQuickLoginOpen()) {
            if (view != null) {
                view.onQuickLoginFailed("-1", AppContext.getContext().getString(R.string.trade_quick_login_not_open));
            }
            return;
        }
        final String rapidKey = user.getmRapidKey();
        if (loginPresenter != null) {
            loginPresenter.release();
        }
        loginPresenter = createLoginPresenter(new LoginView() {
            @Override
            public void loginStart() {
                if (view != null) {
                    view.onQuickLoginStart();
                }
            }

            @Override
            public void loginSuccess() {
                keepQuickLoginOpen(user.getUserId(), rapidKey);
                if (view != null) {
                    view.onQuickLoginSuccess();
                }
            }

            @Override
            public void loginFail(String message) {
                if (view != null) {
                    view.onQuickLoginFailed("-1", message);
                }
            }

            @Override
            public void networkException() {
                if (view != null) {
                    view.onNetworkError();
                }
            }

            @Override
            public void jumpToLoginPage() {
            }

            @Override
            public void jumpToLoginStreamlinePage(String account) {
            }

            @Override
            public void notifyAccountStateChanged() {
            }

            @Override
            public String getVerCodeText() {
                return "";
            }

            @Override
            public void showVerCode() {
            }
        });
        login(loginPresenter, user);
    }

    protected User findAccount(String account) {
        return UserInfo.getInstance().getCurrentUser(account);
    }

    protected LoginPresenter2 createLoginPresenter(LoginView loginView) {
        return new LoginPresenter(loginView);
    }

    protected void login(LoginPresenter2 presenter, User user) {
        ((LoginPresenter) presenter).loginWithUser(user);
    }

    /** The login keeps a fresh account record: the rapid key goes back onto it. */
    protected void keepQuickLoginOpen(String account, String rapidKey) {
        User user = findAccount(account);
        if (user != null) {
            user.setmRapidKey(rapidKey);
            user.setmQuickLogin(true);
        }
    }
}
