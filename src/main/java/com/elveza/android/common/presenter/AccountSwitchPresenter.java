/*
 * Lets an account switch use quick login when that user has it turned on, and otherwise falls back
 * to the inherited password login. The presenter registers itself as the quick-login manager's
 * view. Its start, success and network-error callbacks forward to the same LoginView that the
 * password path uses. Release tears down the inherited state and then the manager.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.common.view.AccountSwitchView;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

/**
 * 账户切换的逻辑
 *
 */
public class AccountSwitchPresenter extends LoginPresenter implements AccountSwitchView {


    /**
     * Created along with the presenter; the constructor registers this presenter as the manager's
     * view, and the AccountSwitchView callbacks below forward to the shared LoginView.
     */
    private QuickLoginManager accountManager = new QuickLoginManagerImpl();

    public AccountSwitchPresenter(LoginView mView) {
        super(mView);
        accountManager.setView(this);
    }

    @Override
    public void onAccountSwitched(String account, String password) {

    }


    @Override
    protected void loginWithUser(User user) {
        // When the app config turns quick login off, closeAllUserQuickLogin runs on both UserInfo
        // and HkTradeAccountManager before the per-user check below.
        if (!TradeAppConfig.getInstance().isQuickLoginEnabled()) {//快速登录未开启时，清除全局保存的用户快速登录信息
            UserInfo.getInstance().closeAllUserQuickLogin();
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
        }
        if (user != null && user.getUserId() != null && user.getUserId().length() >= 4) {
            // Quick login needs the user's quick-login flag and either a saved gesture pattern or
            // the trade fingerprint setting. Otherwise the password login runs. User ids that are
            // null or shorter than four characters do neither.
            if (UserInfo.getInstance().isQuickLoginOpen(user.getUserId()) && (FingerprintPrefs.hasSavedPattern(AppContext.getContext()) || FingerprintPrefs.isTradeFingerprintEnabled(AppContext.getContext()))) {
                //用户打开快速登录开关 并且本地保存过手势密码或者指纹
                accountManager.loginWithQuickLogin(user.getUserId());
            } else {
                super.loginWithUser(user);
            }
        }
    }

    @Override
    public void onLoginStart() {
        view.loginStart();
    }


    @Override
    public void onLoginSuccess() {
        view.loginSuccess();
        view.notifyAccountStateChanged();
    }

    @Override
    public void onNetworkError() {
        view.networkException();
    }

    @Override
    public void release() {
        super.release();
        accountManager.release();
    }
}
