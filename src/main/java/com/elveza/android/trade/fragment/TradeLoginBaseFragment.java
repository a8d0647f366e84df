/*
 * Base class for login screens: it holds account, password and captcha state, hands the login to a
 * presenter created in onAttach, and implements the LoginView callbacks that the presenter drives.
 * Callbacks switch to the UI thread before touching the progress dialog. The captcha row starts
 * hidden and is shown once the stored password error count reaches five. Trade events of type 102
 * with a message are relayed through a main-looper Handler to the onUserMessage hook, while types
 * 112 and 113 are only logged. Subclasses call initViews, fill account and password, call doLogin,
 * and override the empty hooks.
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
import com.elveza.android.common.presenter.LoginPresenter2;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.ui.AuthCodeView;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.manager.TradeLocalManager;

/**
 * 登录Fragment的基类
 *
 */
public class TradeLoginBaseFragment extends TradeBaseFragment implements LoginView {


    protected String account; // 客户号
    protected String password; // 密码
    protected View mVerCodeLayout; // 验证码layout
    protected AuthCodeView mAuthCodeView; // 验证码对象
    protected EditTextWithDel mVerCodeInput; // 验证码输入框
    protected int mCaptchaType; // 图形验证码类型
    protected int mRequestType;
    protected LoginPresenter2 mLoginPresenter;

    // 消息相关：显示AD
    private static final byte MSG_SHOW_AD = 6;
    /**
     * Delivers MSG_SHOW_AD on the main thread, so onUserMessage can touch views whatever thread
     * onEvent was called on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_SHOW_AD:
                    onUserMessage((String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // The presenter is created here, before onCreate, and released in onDestroy; doLogin
        // depends on onAttach having run.
        mLoginPresenter = new LoginPresenter(this);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach 未赋值时退回到 getActivity()
        mActivity = (mActivity == null) ? getActivity() : mActivity;
    }

    /**
     * Must run before showVerCode or getVerCodeText, which use the views found here. The row is
     * hidden first, then checkVerCode shows it again at once if the stored error count has already
     * reached the limit.
     */
    public void initViews(View v) {
        // 验证码
        mVerCodeLayout = v.findViewById(R.id.varcodell);
        mVerCodeInput = v.findViewById(R.id.validate_code_tv);
        mAuthCodeView = v.findViewById(R.id.validate_code_iamge);
        mVerCodeLayout.setVisibility(View.GONE);
        checkVerCode();
    }

    /**
     * 执行登录操作 
     */
    public void doLogin() {
        //登陆
        mLoginPresenter.login(account, password, mCaptchaType);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter created in onAttach.
        mLoginPresenter.release();
    }

    @Override
    public void onEvent(TradeEvent content) {
        Logger2.debug("TradeLogin", "content1=" + content.data + ">>>>" + mRequestType + ">>>>" + content.type);
        // Types are matched as literal numbers. Only 102 reaches the UI, and only when its message
        // is non-empty.
        switch (content.type) {

            // 显示AD消息
            case 102:
                if (!TextUtils.isEmpty(content.message)) {
                    Logger2.debug("TradeLogin", "UI_SHOW_AD_MESSAGE=" + content.message);
                    postMessage(MSG_SHOW_AD, content.message);
                }

                break;

            case 112:
                if (!TextUtils.isEmpty(content.message)) {

                    Logger2.debug("TradeLogin", "REQUEST_112MESSAGE=" + content.message);

                }
                break;
            case 113:
                if (!TextUtils.isEmpty(content.message)) {
                    Logger2.debug("TradeLogin", "REQUEST_112MESSAGE=" + content.message);
                }
                break;
            default:
                break;

        }
    }

    /**
     * obj is passed on unchanged; handleMessage casts it to String for MSG_SHOW_AD.
     */
    public void postMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    protected void checkVerCode() {

        showVerCode();

    }


    @Override
    public void loginStart() {
        // Each dialog change goes through runOnUiThread, so it runs on the UI thread whichever
        // thread the presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(R.string.loading_progress_text);
            }
        });
    }

    @Override
    public void loginSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void loginFail(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                showToastDialog(message);
            }
        });


    }

    /**
     * Reuses loginFail, so progress is hidden and the network error text goes to showToastDialog.
     */
    @Override
    public void networkException() {
        loginFail(mActivity.getResources().getString(R.string.network_connect_error));
    }

    @Override
    public void jumpToLoginPage() {

    }


    @Override
    public void jumpToLoginStreamlinePage(String trdAccount) {

    }

    @Override
    public void notifyAccountStateChanged() {

    }

    /**
     * Empty here; loginFail's message is only shown if a subclass overrides this.
     */
    @Override
    public void showToastDialog(String showDialogMsg) {

    }

    @Override
    public String getVerCodeText() {

        // Trimmed so spaces around the typed captcha are not sent.
        return mVerCodeInput.getText().toString().trim();
    }

    @Override
    public void showVerCode() {
        Logger2.debug(TAG, "showVerCode:" + TradeLocalManager.getTradePasswordErrorTime(mActivity) + ">>>>");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 密码错误次数达到5次时显示验证码
                if (TradeLocalManager.getTradePasswordErrorTime(mActivity) >= 5) {
                    mVerCodeLayout.setVisibility(View.VISIBLE);
                    mAuthCodeView.resetVerification();
                    // Called on every check that finds the count at five or more, not only the
                    // first time.
                    onPasswordErrorLimit();
                }
            }
        });
    }

    public void onPreLogin() {

    }

    protected void onVerCodeRequired() {

    }

    protected void onLoginResult(int resultType, int errorCode_MSG) {

    }

    protected void onErrorCode(int errorCode_MSG) {

    }

    protected void onUserMessage(String userMessage) {

    }

    protected void onPasswordErrorLimit() {
    }

}
