package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.elveza.android.common.presenter.HkLoginPresenter;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.home.config.HkTradeConfigManager;

/**
 * The HK/US trade login page's base (HkUsaTradeLoginFragment): the subclass binds its views in
 * setupPage, fills account, password and onlineTimePosition and calls login(); HkLoginPresenter
 * fetches the host's public key, sends the encrypted password and keeps the account on success.
 * Its answers come here as LoginView calls (from any thread) and reach the page on the UI thread:
 * onLoginSuccess, or showDialog with the host's message. The verification code row shows when the
 * host asked for one (HkTradeConfigManager.isNeedShowVerCode).
 */
public abstract class HkTradeLoginBaseFragment extends HkTradeBaseFragment implements LoginView {
    protected final String logTag = getClass().getSimpleName();
    protected Context context;
    protected String account;
    protected String password;
    /** Index of the chosen online time (trade_online_times), the session's length. */
    protected int onlineTimePosition;
    protected View validateCodeLayout;
    protected EditTextWithDel validateCodeInput;
    protected HkLoginPresenter presenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        if (presenter == null) {
            presenter = new HkLoginPresenter(this);
        }
    }

    @Override
    protected void initViews() {
        setupPage();
        setupPasswordKeyboard();
    }

    /** Binds the page's views (after the view is made). */
    protected abstract void setupPage();

    protected void setupPasswordKeyboard() {
        Logger2.log(logTag, "setupPasswordKeyboard " + getSubtitle());
    }

    protected void initValidateCodeViews(View root) {
        validateCodeLayout = root.findViewById(R.id.varcodell);
        validateCodeInput = (EditTextWithDel) root.findViewById(R.id.validate_code_tv);
        validateCodeLayout.setVisibility(HkTradeConfigManager.isNeedShowVerCode() ? View.VISIBLE : View.GONE);
    }

    protected abstract String getSubtitle();

    public abstract void showDialog(String message);

    /** Sends the account, password and online time the page holds now. */
    protected void login() {
        presenter.login(account, password, onlineTimePosition);
    }

    /** The account is logged in and current. */
    public void onLoginSuccess() {
        hideProgressDialog();
    }

    @Override
    protected String getTradeTag() {
        return logTag;
    }

    @Override
    public void loginStart() {
        runOnPage(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(R.string.loading_progress_text);
            }
        });
    }

    @Override
    public void loginSuccess() {
        runOnPage(new Runnable() {
            @Override
            public void run() {
                onLoginSuccess();
            }
        });
    }

    @Override
    public void loginFail(final String message) {
        runOnPage(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                showDialog(message);
            }
        });
    }

    @Override
    public void networkException() {
        loginFail(context.getString(R.string.network_connect_error));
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
        return validateCodeInput == null ? "" : validateCodeInput.getText().toString().trim();
    }

    @Override
    public void showVerCode() {
        runOnPage(new Runnable() {
            @Override
            public void run() {
                if (validateCodeLayout != null) {
                    validateCodeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void runOnPage(Runnable action) {
        if (activity != null && isAdded()) {
            activity.runOnUiThread(action);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }
}
