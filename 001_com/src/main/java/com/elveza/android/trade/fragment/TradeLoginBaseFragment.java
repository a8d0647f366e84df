/*
 * A login screen base that passes account, password and loginType to a LoginPresenterImpl created
 * in onAttach, and implements the LoginView callbacks that presenter drives. Loading and error
 * display are posted to the UI thread. A verification-code row is hidden in initViews and shown
 * again once the stored trade password error count reaches 5. Trade events of type 102 with a
 * non-empty message travel through a main-looper Handler as message 6 to showAdMessage, while
 * types 112 and 113 are only logged. Subclasses fill the empty hooks such as showToastDialog,
 * onVerCodeShown and showAdMessage.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.presenter.LoginPresenter;
import com.elveza.android.common.presenter.LoginPresenterImpl;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.ui.AuthCodeView;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.manager.TradeLocalManager;

/**
 * @PackageName: com.elveza.android.trade.fragment
 * @ClassName: TradeLoginBaseFragment
 */
public class TradeLoginBaseFragment extends TradeBaseFragment implements LoginView {
    /**
     * login() sends loginType, account and password exactly as they stand, so subclasses fill them
     * in before calling it.
     */
    protected int loginType;
    protected String account;
    protected String password;
    /**
     * In the shown code loginState is only printed in the onEvent log line.
     */
    protected int loginState;
    protected LoginPresenter presenter;

    protected View verCodeLayout;
    protected AuthCodeView authCodeView;
    protected EditTextWithDel verCodeInput;

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        this.mActivity = mActivity;
        // The presenter exists only after onAttach, and both login() and onDestroy call it.
        presenter = new LoginPresenterImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity stored by onAttach and falls back to getActivity() when none was
        // stored.
        this.mActivity = (this.mActivity == null ? getActivity() : this.mActivity);
    }

    /**
     * The view passed in must contain the three ids looked up here. The row is hidden first, and
     * setupVerCode may show it again at once if the error count is already 5 or more.
     */
    public void initViews(View baseView) {
        verCodeLayout = baseView.findViewById(R.id.varcodell);
        verCodeInput = (EditTextWithDel) baseView.findViewById(R.id.validate_code_tv);
        authCodeView = (AuthCodeView) baseView.findViewById(R.id.validate_code_iamge);
        verCodeLayout.setVisibility(View.GONE);
        setupVerCode();
    }

    public void login() {
        presenter.login(account, password, loginType);
    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLoginInfo(String msg) {

    }

    @SuppressWarnings("Duplicates")
    @Override
    public void showLoading() {
        // Posting to the UI thread lets the presenter call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(R.string.loading_progress_text);
            }
        });
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        });
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void showError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showToastDialog is empty here, so a message only appears if a subclass overrides
                // it. Any exception is caught and printed so it does not escape the posted
                // runnable.
                try {
                    //取消正在登录的界面,显示错误界面
                    hideProgressDialog();
                    showToastDialog(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void showNetworkError() {
        // Reuses showError, so the network text gets the same hide-progress-then-show handling.
        showError(mActivity.getResources().getString(R.string.network_connect_error));
    }

    @Override
    public void showToastDialog(String message) {

    }

    @Override
    public String getVerCodeText() {
        // Reads the field found in initViews and trims surrounding whitespace, so an input of "
        // 1234 " yields "1234".
        return verCodeInput.getText().toString().trim();
    }

    @Override
    public void showVerCode() {
        Logger2.debug(TAG, "showVerCode:" + TradeLocalManager.getTradePasswordErrorTime(mActivity) + ">>>>");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The error count is read again on the UI thread. At 4 errors nothing changes. At
                // 5 or more the row is shown, a new code image is drawn and onVerCodeShown runs.
                // This method never hides the row again.
                if (TradeLocalManager.getTradePasswordErrorTime(mActivity) >= 5) {
                    verCodeLayout.setVisibility(View.VISIBLE);
                    authCodeView.refreshCode();
                    onVerCodeShown();
                }
            }
        });
    }

    /**
     * Hook called by initViews, by default it applies the error-count check once.
     */
    protected void setupVerCode() {
        showVerCode();
    }

    protected void onVerCodeShown() {

    }

    protected void showAdMessage(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter created in onAttach when the fragment is destroyed.
        presenter.detach();
    }

    @Override
    public void onEvent(TradeEvent event) {
        Logger2.debug("TradeLogin", "content1=" + event.message + ">>>>" + loginState + ">>>>" + event.type);
        switch (event.type) {
            case 102:
                String failureMsg1 = event.message;
                if (!TextUtils.isEmpty(failureMsg1)) {
                    Logger2.debug("TradeLogin", "UI_SHOW_AD_MESSAGE=" + failureMsg1);
                    // Message 6 is handled by messageHandler, which calls showAdMessage on the
                    // main thread. Empty or null messages are dropped.
                    postMessage(6, failureMsg1);
                }
                break;
            case 112:
                String failureMsg2 = event.message;
                if (!TextUtils.isEmpty(failureMsg2)) {
                    Logger2.debug("TradeLogin", "REQUEST_112MESSAGE=" + failureMsg2);
                }
                break;
            case 113:
                String failureMsg3 = event.message;
                if (!TextUtils.isEmpty(failureMsg3)) {
                    Logger2.debug("TradeLogin", "REQUEST_112MESSAGE=" + failureMsg3);
                }
                break;
        }
    }

    /**
     * Any what other than 6 reaches the handler and is ignored.
     */
    public void postMessage(int what, Object msg) {
        Message m = new Message();
        m.what = what;
        m.obj = msg;
        messageHandler.sendMessage(m);
    }

    /**
     * Bound to the main looper, so showAdMessage runs on the UI thread even when onEvent is called
     * from another thread.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    showAdMessage((String)msg.obj);
                    break;
                default:
            }
        }
    };
}
