/*
 * Presents the login choices (the openLogin screen, phone login, WeChat, Weibo and QQ) and turns
 * each tap into a request whose outcome arrives later as an event. EventBus delivers social SDK
 * events, AccountEvent and UserEventBuilder to the matching onEvent overloads. These log the
 * account in, start a follow-up step, or restore the buttons. The clickBusy flag lets one login
 * start at a time, and loginType records the pending third-party path so onResume and
 * onActivityResult can tidy up. In embedded mode, dismissNotifyDialog either finishes at once or
 * auto-logs in from segue tokens, and tapping the logo six times within two seconds opens an
 * environment switch dialog.
 */
package com.elveza.emlive.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.ApiConfig;
import com.elveza.android.util.AppStateUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ui.ClickTracker;
import com.elveza.emlive.AppHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.AnalyticsManager;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.impl.MessagePresenter;
import com.elveza.emlive.sdk.DirectMessageSender;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.GetLoginUrlForQQResponse;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.user.UserEventBuilder;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.util.AccountInfoTask;
import com.elveza.emlive.util.StatusBarUtil;
import com.elveza.emlive.util.TaskCallback;
import com.elveza.emlive.common.helper.EnvironmentSwitch;
import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.contract.LoginView;
import com.elveza.live.ui.ToastUtil;

public class LoginChooseActivity extends LoginBaseActivity implements View.OnClickListener, LoginView {
    private View dongcaiLoginView;
    private View phoneLoginView;
    private View weixinLoginView;
    private View qqLoginView;
    private View weiboLoginView;
    private TextView lawView;

    private LoadingButton wechatButton;
    private LoadingButton weiboButton;

    /**
     * Set by tryAcquireClick and cleared only by resetLoadingButtons, so after one entry is tapped
     * the login entries ignore further taps until that method runs.
     */
    private boolean clickBusy = false;
    /**
     * Public and static, so it can be changed outside this activity; this class only sets it to
     * false when a WeChat login starts, and onResume reads it.
     */
    public static boolean weixinLoginHandled = false;
    /**
     * Sliding window of the last six logo tap times in uptime milliseconds; index 0 holds the
     * oldest.
     */
    long[] clickTimes = new long[6];
    MaterialDialog testEnvDialog;
    /**
     * Holds "sina", "tencent" or "weixin" once a third-party login is started; onResume and
     * onActivityResult branch on it.
     */
    public String loginType;
    /**
     * Makes onEvent(UserEventBuilder) act once; it is set before the type check, so the first
     * qualifying event of any type uses it up.
     */
    private boolean userEventHandled = false;
    /**
     * Set by onLoginSuccess; until then onEvent(UserEventBuilder) ignores user events.
     */
    private boolean accountReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_choose);
        // Registering before dismissNotifyDialog means the onEvent handlers are already subscribed
        // when that method starts an auto-login.
        de.greenrobot.event.EventBus.getDefault().register(this);

        sessionData.setSessionOrder("page.dl");
        dismissNotifyDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the user comes back during a WeChat login that has not been marked handled, the
        // loading buttons are restored so the screen is usable again.
        if ("weixin".equals(loginType) && !weixinLoginHandled) {
            resetLoadingButtons();
        }

        // For QQ, the progress shown during the web login is hidden on return.
        if ("tencent".equals(loginType)) {
            hideProgress();
        }

        AnalyticsManager.pageStart("page_dl");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.pageEnd("page_dl");
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.apply(this);
    }

    @Override
    protected void setDefaultBackground() {
        setBackgroundRes(R.drawable.img_bg_login);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a Weibo login, the result is forwarded to the social SDK so it can finish that flow.
        if ("sina".equals(loginType)) {
            com.vellebex.android.socialsdk.a_2.a(this, requestCode, resultCode, data);
        }

        // Request code 9 is the one passed to openWebLogin for QQ; a cancel on 9, 10 or 8 restores
        // the buttons and releases clickBusy.
        if ((requestCode == 9 || requestCode == 10 || requestCode == 8)
                && resultCode == RESULT_CANCELED) {
            resetLoadingButtons();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this destroyed
        // activity.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        com.vellebex.android.socialsdk.a_2.c();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with no repeat exits the whole app instead of returning to a previous
        // screen. Other keys go to the default handling, and every key is consumed once the
        // activity is finishing.
        if (!isFinishing()) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                AppHelper.exitApp();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return true;
    }

    @Override
    public void setTitleConfig() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        dongcaiLoginView = findViewById(R.id.login_dongcai);
        phoneLoginView = findViewById(R.id.login_phone);
        weixinLoginView = findViewById(R.id.login_weixin);
        wechatButton = (LoadingButton) findViewById(R.id.wechat);
        weiboButton = (LoadingButton) findViewById(R.id.weibo);
        qqLoginView = findViewById(R.id.login_qq);
        weiboLoginView = findViewById(R.id.login_weibo);
        lawView = (TextView) findViewById(R.id.law);
        // setFlags replaces all paint flags with underline, so anti-aliasing is switched back on
        // afterwards.
        lawView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        lawView.getPaint().setAntiAlias(true);

        View logo = findViewById(R.id.logo);
        assert logo != null;
        // 两秒内连续点击logo六次，弹出环境切换对话框
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the window left by one and stores the newest tap at the end. Example:
                // taps at 0, 300, 600, 900, 1200 and 1500 ms leave 0 at index 0, and 0 is at least
                // 1500 minus 2000, so the dialog opens.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 2000)) {
                    // The title shows the current environment; the positive and negative buttons
                    // switch to test or production.
                    testEnvDialog = new MaterialDialog.Builder(LoginChooseActivity.this).title(EnvironmentSwitch.testMode ? "测试" : "正式")
                            .content(EnvironmentSwitch.getEnvironmentInfo())
                            .positiveText("测试")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    EnvironmentSwitch.useTestEnvironment();
                                    ToastUtil.show("已切换到测试环境");
                                    // In embedded mode the session is cleared and the caller gets
                                    // RESULT_OK with IS_TEST_URL set to true before this screen
                                    // closes.
                                    if (AppStateUtil.isEmbedded()) {
                                        clearUserSession();
                                        Intent intent = new Intent();
                                        intent.putExtra("IS_TEST_URL", true);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            })
                            .negativeText("正式").onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    EnvironmentSwitch.useProductionEnvironment();
                                    ToastUtil.show("已切换到正式环境");
                                    // Same embedded-mode exit as the test button, but IS_TEST_URL
                                    // is false.
                                    if (AppStateUtil.isEmbedded()) {
                                        clearUserSession();
                                        Intent intent = new Intent();
                                        intent.putExtra("IS_TEST_URL", false);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            })
                            .build();
                    testEnvDialog.show();
                    // A fresh zeroed window means six new taps are needed before the dialog can
                    // open again.
                    clickTimes = null;
                    clickTimes = new long[6];
                }
            }
        });

        // Runs after lookup because it uses the fields; the logo listener stays active even when
        // the entries are disabled.
        disableButtons();
    }

    @Override
    public void initListeners() {
        dongcaiLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        weixinLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        weiboLoginView.setOnClickListener(this);
        lawView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.login_dongcai) {
            // tryAcquireClick returns false only for the first tap while not busy, so each branch
            // runs only when no other login is in progress.
            if (!tryAcquireClick()) {
                ClickTracker.track(dongcaiLoginView);
                IntentNavigator.openLogin(this);
                StatisticsManager.getInstance().onEvent("dl.dcdl");
            }
        } else if (id == R.id.login_phone) {
            if (!tryAcquireClick()) {
                ClickTracker.track(phoneLoginView);
                IntentNavigator.openPhoneLogin(this);
                StatisticsManager.getInstance().onEvent("dl.sjdl");
            }
        } else if (id == R.id.login_weibo) {
            if (!tryAcquireClick()) {
                // The spinner stays until resetLoadingButtons runs, which happens on SDK failure
                // events or on cancel in onActivityResult.
                weiboButton.showLoading();
                loginType = "sina";
                com.vellebex.android.socialsdk.a_2.a(this);
                StatisticsManager.getInstance().onEvent("dl.wbdl");
            }
        } else if (id == R.id.login_qq) {
            if (!tryAcquireClick()) {
                loginType = "tencent";
                // QQ login starts by asking for a login URL; the reply comes back as AccountEvent
                // type 24.
                DirectMessageSender.getInstance().requestQqLoginUrl();
                StatisticsManager.getInstance().onEvent("dl.QQdl");
            }
        } else if (id == R.id.login_weixin) {
            if (!tryAcquireClick()) {
                wechatButton.showLoading();
                // Without the WeChat app, the spinner and busy flag are reset at once so another
                // entry can be tried.
                if (!com.vellebex.android.socialsdk.d.a().isWXAppInstalled()) {
                    ToastUtil.show(R.string.wechat_uninstall);
                    resetLoadingButtons();
                } else {
                    loginType = "weixin";
                    weixinLoginHandled = false;
                    com.vellebex.android.socialsdk.a_2.c(getApplicationContext());
                    StatisticsManager.getInstance().onEvent("dl.wxdl");
                }
            }
        } else if (id == R.id.law) {
            ClickTracker.track(lawView);
            IntentNavigator.openWebPage(this, ApiConfig.getLawUrl(), "");
        }
    }

    @Override
    public void onSetupComplete() {

    }

    public void onEvent(com.vellebex.android.socialsdk.otto.a_2 event) {
        // Type 1 passes the SDK result to doSocialLogin. Types 3 and 4 restore the buttons and
        // show the exception message if there is one. Other values are ignored.
        if (event != null) {
            switch (event.b()) {
                case 1:
                    doSocialLogin(event);
                    break;
                case 3:
                case 4:
                    resetLoadingButtons();

                    Exception exception = event.d();
                    if (exception != null) {
                        ToastUtil.show(exception.getMessage());
                    }

                    break;
                default:
                    break;
            }
        }
    }

    public void onEvent(AccountEvent event) {
        // Each case casts event.data to the response type for that event, so the cast must match
        // what the sender posts for that type.
        switch (event.type) {
            case 4:
                resetLoadingButtons();

                // On code 0 the account is stored and the inherited session exit runs. Any other
                // code only shows the server message, and the screen stays open.
                if (event.success) {
                    LoginResponse response = (LoginResponse) event.data;

                    if (response.getCode() == 0) {
                        Account account = response.getData();
                        AccountManager.login(account);
                        handleSessionExit();
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showError();
                }

                break;
            case 9:
                // Handled only in embedded mode; on failure the activity closes instead of staying
                // on a hidden screen.
                if (AppStateUtil.isEmbedded()) {
                    hideProgress();

                    if (event.success) {
                        LoginResponse response = (LoginResponse) event.data;
                        if (response.getCode() == 0) {
                            onLoginSuccess(response.getData());
                        } else {
                            ToastUtil.show(response.getMsg());
                            finish();
                        }
                    } else {
                        ToastUtil.showError();
                        finish();
                    }
                }

                break;
            case 21:
                resetLoadingButtons();

                if (event.success) {
                    LoginResponse response = (LoginResponse) event.data;

                    if (response.getCode() == 0) {
                        Account account = response.getData();

                        // An account that still needs initialising is completed here: the name
                        // falls back to segue's display name, then to an empty string, and the
                        // gender is forced to 1 unless it is 2. Example: gender 0 is sent as 1.
                        // Then loginByCode runs under a progress label.
                        if (account.isNeedInit() && getIntent() != null) {
                            // 需要补全信息
                            String displayName = account.getDisplayName();
                            int gender = account.getGender();
                            String apiContext = account.getApiContext();
                            String registerTime = account.getRegisterTime();

                            if (StringUtils.isEmpty(displayName) && segue != null) {
                                displayName = segue.getDisplayName();
                            }
                            if (displayName == null) {
                                displayName = "";
                            }
                            if (gender != 2) {
                                gender = 1;
                            }

                            showProgressWithLabel(getResources().getString(R.string.auto_logining), true);

                            SdkClient.getAccountApi().loginByCode(displayName, gender, apiContext, registerTime);
                        } else {
                            onLoginSuccess(account);
                        }
                    } else {
                        ToastUtil.show(response.getMsg());
                        finish();
                    }
                } else {
                    ToastUtil.showError();
                    finish();
                }

                break;
            case 24:
                if (event.success) {
                    // On code 0, the returned third-party URL is opened in a web login with
                    // request code 9, and the buttons stay in loading state until a later event or
                    // a cancel.
                    GetLoginUrlForQQResponse loginUrlResponse = (GetLoginUrlForQQResponse) event.data;
                    if (loginUrlResponse.getCode() == 0) {
                        IntentNavigator.openWebLogin(this, loginUrlResponse.getData().getThirdPartyLoginUrl(), 9);
                    } else {
                        resetLoadingButtons();
                        ToastUtil.show(loginUrlResponse.getMsg());
                    }
                } else {
                    resetLoadingButtons();
                    ToastUtil.showError();
                }
                break;
            case 25:
                if (event.success) {
                    // event.code 0 means event.data carries a String key, which is passed to
                    // loginQq for the next step.
                    if (event.code == 0) {
                        String key = (String) event.data;
                        DirectMessageSender.getInstance().loginQq(key);
                    } else {
                        ToastUtil.show("QQ登录失败");
                        resetLoadingButtons();
                    }
                } else {
                    ToastUtil.showError();
                    resetLoadingButtons();
                }
                break;
            case 26:
                resetLoadingButtons();
                if (event.success) {
                    LoginResponse response = (LoginResponse) event.data;

                    if (response.getCode() == 0) {
                        Account account = response.getData();

                        // Unlike type 21, a response that needs initialising opens the account
                        // init screen with the account's own fields instead of completing it
                        // automatically.
                        if (account.isNeedInit()) {
                            IntentNavigator.openAccountInit(this, account.getDisplayName(), account.getGender(), account.getApiContext(), account.getRegisterTime());
                        } else {
                            AccountManager.login(account);
                            handleSessionExit();
                        }
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showError();
                }
                break;
            default:
                break;
        }
    }

    public void onEvent(UserEventBuilder event) {
        // Acts only in embedded mode, only after onLoginSuccess has set accountReady, and only
        // once.
        if (AppStateUtil.isEmbedded() && !userEventHandled && accountReady) {
            userEventHandled = true;

            switch (event.type) {
                case 1:
                    if (event.success) {
                        UserResponse response = (UserResponse) event.response;
                        // Result 1 with a segue from H5 opens that page; otherwise the activity
                        // simply closes. A non-1 result shows the message and closes.
                        if (response.getResult() == 1) {
                            if (segue != null && segue.isFormH5()) {
                                openPage(segue);
                            } else {
                                finish();
                            }
                        } else {
                            ToastUtil.show(response.getMessage());
                            finish();
                        }
                    } else {
                        ToastUtil.showError();
                        finish();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true when a login is already in progress. The first call while free marks busy and
     * returns false, because false differs from the new value true; a second call compares true
     * with true and returns true.
     */
    private boolean tryAcquireClick() {
        boolean ctockBusyTemp = clickBusy;

        clickBusy = true;

        return ctockBusyTemp == clickBusy;
    }

    /**
     * The only place that clears clickBusy, so each flow that ends without leaving the screen must
     * reach here to unlock the entries.
     */
    private void resetLoadingButtons() {
        weiboButton.showButtonText();
        wechatButton.showButtonText();

        clickBusy = false;
    }

    /**
     * Chooses the type code and source constant from the platform value: 1 gives 200, 2 gives 500,
     * and any other value keeps the defaults of 100 and the first constant.
     */
    private void doSocialLogin(com.vellebex.android.socialsdk.otto.a_2 event) {
        int type = 100;
        String source = com.vellebex.android.socialsdk.c.c;
        int platform = event.a();

        if (platform == 1) {
            source = com.vellebex.android.socialsdk.c.d;
            type = 200;
        } else if (platform == 2) {
            source = com.vellebex.android.socialsdk.c.a;
            type = 500;
        }

        com.vellebex.android.socialsdk.model.b_2 result = event.c();
        String token = result.b();
        com.vellebex.android.socialsdk.model.a_2 user = result.f();

        // 社交平台登录
        String thridNickname = user.a();
        String thridAvatar = user.b();

        // When result.a() returns 2, the nickname comes from result.h() instead of the user
        // object.
        if (result.a() == 2) {
            thridNickname = result.h();
        }

        // The server reply to this call is handled in onEvent(AccountEvent).
        DirectMessageSender.getInstance().loginWithThirdParty(type, thridNickname, source, thridAvatar, token);
    }

    /**
     * Decides on entry what to do: finish when shouldFinishLogin says so, clear the session after
     * a kick logout, or, for an H5 segue, open its page if already logged in or auto-login with
     * its tokens.
     */
    protected void dismissNotifyDialog() {
        if (shouldFinishLogin()) {
            finish();
        } else if (getIntent() != null && getIntent().getBooleanExtra("isKickLogout", false)) {
            clearUserSession();
        } else if (segue != null && segue.isFormH5()) {
            //表示来自H5
            if (AccountManager.isLoggedIn()) {
                MessagePresenter.reset();
                // MessagePresenter is reset before the page opens.
                openPage(segue);
            } else if (StringUtils.isNotEmpty(segue.getUtoken())) {
                //需要自动登录
                SdkClient.getAccountApi().loginByPassword(segue.getCtoken(), segue.getUtoken());
                showProgressWithLabel(getResources().getString(R.string.auto_logining), true);
            }
        }
    }

    /**
     * Only in embedded mode can this return true, and that mode also fades out the layout unless
     * the CHANGE_LIVE_URL extra is set.
     */
    private boolean shouldFinishLogin() {
        boolean shouldFinish = false;

        if (AppStateUtil.isEmbedded()) {
            boolean editLiveUrl = getIntent() != null && getIntent().getBooleanExtra("CHANGE_LIVE_URL", false);

            if (!editLiveUrl) {
                findViewById(R.id.rl_login).setAlpha(0.f);
            }

            // Finishing is chosen when not editing the live URL and there is either no segue, or
            // no login and no utoken to auto-login with. Example: an embedded launch with a segue
            // but empty utoken and no stored account finishes.
            if (!editLiveUrl && (segue == null || (!AccountManager.isLoggedIn() && StringUtils.isEmpty(segue.getUtoken())))) {
                shouldFinish = true;
            }
        }

        return shouldFinish;
    }

    private void disableButtons() {
        // In embedded mode no entry or link responds to taps; progress comes only from events.
        if (AppStateUtil.isEmbedded()) {
            dongcaiLoginView.setEnabled(false);
            phoneLoginView.setEnabled(false);
            weixinLoginView.setEnabled(false);
            qqLoginView.setEnabled(false);
            weiboLoginView.setEnabled(false);
            lawView.setEnabled(false);
        }
    }

    /**
     * Stores the account, then sets accountReady so onEvent(UserEventBuilder) will act on the next
     * user event.
     */
    private void onLoginSuccess(Account account) {
        AccountManager.login(account);

        accountReady = true;

        new AccountInfoTask(new TaskCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        }).execute(AccountManager.getAccount2().getUid());
    }
}
