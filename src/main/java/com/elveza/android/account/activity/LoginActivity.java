/*
 * Runs an account-and-password login screen. It reads launch extras that decide how the screen
 * returns, pre-fills a saved account from RecentUserCache, and sends the login through
 * AccountLoginApi. Results come back as EventBus events. An ActionMessage with a login action code
 * runs the success or failure handling, a SelfStockEvent is forwarded to the inner
 * SelfStockSyncListener, and an EventMessage goes to UserLevelManager.checkDkStatus. A successful
 * login moves through an optional bind-phone screen, then the self-stock query and sync, then an
 * optional user power fetch, and ends in resultHandler and finishLogin, which sets the result and
 * closes the screen. One loading dialog and one alert dialog are shared by all these steps, and
 * they are always reached through runOnUiThread or a main-thread Handler because network callbacks
 * may arrive on other threads.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.LoginHelper;
import com.elveza.account.UserLevelManager;
import com.elveza.account.api2.AccountLoginApi;
import com.elveza.account.api2.DkPowerApi;
import com.elveza.account.callback.LoginListener;
import com.elveza.account.callback.StateListener;
import com.elveza.account.message.ActionMessage;
import com.elveza.account.message.EventMessage;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.account.util.PasswordHasher;
import com.elveza.android.account.R;
import com.elveza.android.account.cache.RecentUserCache;
import com.elveza.android.account.view.AccountDropdownPopup;
import com.elveza.android.account.view.EditTextWithDelete;
import com.elveza.android.account.view.VerifyCodeView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.dialog.EMDialog;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.EMActionEventHelper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.bean.EmAppLoginEventInfo;
import com.elveza.android.logevent.bean.QuoteServerInfo;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.SocketPermissionUtil;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AvatarUrlUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ImageLoader2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResStringUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.SkinResourceCache;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.config.AccountConfig;
import com.elveza.config.AnnounceConfig;
import com.elveza.stock.selfstock.SelfStockSyncManager;
import com.elveza.stock.selfstock.api.SelfStockApiClient;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.result.SelfStockEvent;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.sync.SelfStockSyncHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import skin.lib.SkinManager;

/**
 * One onClick dispatches on view id for the title, forget-password, register, login and arrow
 * views, so every listener set in this class points back here.
 */
public class LoginActivity extends com.elveza.android.base.BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    /**
     * Request code for the H5 registration page; onActivityResult matches it and, on RESULT_OK
     * with an apiContext extra, fetches the new user's info.
     */
    private static final int REQUEST_REGISTER = 102;
    /**
     * Request code for BindPhoneGuideActivity, which is started only for a new user after login
     * action 1006 when the bind-tip config is nonzero.
     */
    private static final int REQUEST_BIND_PHONE = 112; // 绑定手机

    /**
     * Extra key under which the registration result intent carries its apiContext string.
     */
    public final static String API_CONTEXT_KEY = "apiContext";

    /**
     * Holds the account text captured on the last login click; messageHandler3 and showVerifyCode
     * read it later, so it must be set before the login request is sent.
     */
    protected String account;
    private EditTextWithDelete accountEdit;
    private EditText passwordEdit;
    private ImageView headImage;
    private ImageView arrowImage;
    private View moveDownView;

    protected EMDialog loadingDialog;

    /**
     * Chooses the branch in finishLogin: 0 and 2 only finish, 1 opens the self-stock URL, 3 and 5
     * return results, 4 starts another activity, and any other value, including the default -1,
     * returns uri if present.
     */
    protected int backToFlag = -1;
    protected String uri = null;
    /**
     * Optional messenger from the caller; finishLogin sends it an empty Message just before
     * finishing and ignores any send failure.
     */
    protected Messenger messenger = null;
    /**
     * When true, initAccountInputs pre-fills the second cached user (index 1) instead of the most
     * recent one.
     */
    protected boolean changeAccountFlag = false;
    VerifyCodeView verifyCodeView;

    private View loginButton;
    View accountLayout;

    // 自选股是否已加载完成
    protected volatile boolean selfStockLoaded = false;

    /**
     * onResume compares this value to decide whether to dismiss the loading dialog; the login
     * button click resets it to the account-login value.
     */
    protected String loginSource = "eastmoney";
    /**
     * Once the bind-phone guide is started, onResume stops requesting self stocks, and
     * onActivityResult for REQUEST_BIND_PHONE takes over that step.
     */
    private boolean bindPhoneShown = false; // 绑定手机页面是否已经显示

    /**
     * Extras are read first because backToFlag decides what happens when a user is already logged
     * in: flag 5 still returns the user's tokens through finishLogin, and any other flag just
     * closes the screen. Otherwise it builds the views, registers for EventBus events, and with a
     * true "register" extra goes straight to the H5 registration page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras(getIntent());
        if (AccountManager.isLoggedIn()) {
            if (backToFlag == 5) {
                finishLogin(5);
            } else {
                finish();
            }
            return;
        }
        setContentView(R.layout.account_activity_sync_login);
        // The cache must be loaded before initViews, because initAccountInputs reads the saved
        // users to pick the account to pre-fill.
        RecentUserCache.getInstance().loadUsers();
        // The listener is created before EventBus registration, so a SelfStockEvent delivered
        // afterwards always finds stockSyncListener set.
        stockSyncListener = new SelfStockSyncListener();
        // Clears the shared in-progress flag, which onResume checks for the other login source
        // before dismissing the dialog.
        LoginHelper.loginInProgress = false;
        initViews();
        EventBus.getDefault().register(this); // 注册事件回调
        //判断是否是注册，如果是注册，直接跳转到h5注册页面
        if (getIntent().getBooleanExtra("register", false)) {
            Intent intent = Modules.getService(H5ActivityHost.class).createIntent(this);
            Bundle extras = new Bundle();
            extras.putString("url", AccountEventHandler.getRegisterUrl());
            intent.putExtras(extras);
            startActivityForResult(intent, REQUEST_REGISTER);
        }
        //初始化埋点信息
        loginEventInfo = new EmAppLoginEventInfo("");
    }

    /**
     * Under a theme whose suffix ends with "_blackmode", and with translucent bars supported, the
     * status bar is painted with a skin color; in every other case the base behavior applies.
     */
    @Override
    protected void adjustStatusBar(Activity context) {
        if (isTranslucentSupported() && SkinManager.getInstance().getThemeSuffix().endsWith("_blackmode")) {
            ScreenUtil.setStatusBarColor(context, SkinResourceCache.getSkinColor(R.color.em_skin_color_6));
        } else {
            super.adjustStatusBar(context);
        }
    }

    /**
     * The special intent action forces backToFlag to 5, but a BACK_TO_FLAG key in the extras
     * bundle is read afterwards and wins. For example, that action with BACK_TO_FLAG=1 in its
     * extras ends with backToFlag 1.
     */
    private void readIntentExtras(Intent i) {
        if ("com.elveza.live.to.get.dfcft.account".equals(i.getAction())) {
            backToFlag = 5;
        } else {
            backToFlag = i.getIntExtra("BACK_TO_FLAG", -1);
        }
        uri = i.getStringExtra("EXTRA_URI");
        messenger = (Messenger) i.getParcelableExtra("EXTRA_MESSAGER");
        changeAccountFlag = i.getBooleanExtra("CHANGE_ACCOUNT_FLAG", false);

        Bundle bundle = i.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("BACK_TO_FLAG")) {
                backToFlag = bundle.getInt("BACK_TO_FLAG");
            }
            if (bundle.containsKey("EXTRA_URI")) {
                uri = bundle.getString("EXTRA_URI");
            }
            if (bundle.containsKey("CHANGE_ACCOUNT_FLAG")) {
                changeAccountFlag = bundle.getBoolean("CHANGE_ACCOUNT_FLAG");
            }
        }
    }

    /**
     * Wires the close button, the account inputs, the login button and the agreement line;
     * initAccountInputs runs first so that updateLoginButton can read the text fields.
     */
    private void initViews() {
        findViewById(R.id.img_title).setOnClickListener(this);
        accountLayout = findViewById(R.id.account_login_rl);

        initAccountInputs();

        // loginButton must be assigned before updateLoginButton runs, because updateLoginButton
        // touches it directly.
        loginButton = findViewById(R.id.tv_account_login);
        loginButton.setOnClickListener(this);

        // Sets the starting button state by hand, because the pre-filled account text was set
        // before the watchers were attached and did not trigger them.
        updateLoginButton();

        TextView agreementView = (TextView) findViewById(R.id.eastmoney_agreement);
        // A transparent highlight hides the default tap background behind the clickable span.
        agreementView.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // The span runs from the prefix length (ten characters plus a space, so 11) to 11 plus the
        // four link characters, so 15; only those last four characters respond to taps.
        String agreementText = "登录即表示阅读并同意 服务协议";
        SpannableString agreementSpan = new SpannableString(agreementText);
        agreementSpan.setSpan(
                new AgreementClickSpan(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        String url = AnnounceConfig.getServiceAgreementUrl();
                        // With no agreement URL configured, the tap does nothing.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("supportThemeType", "w");
                        Modules.route(AppContext.getContext(), ModuleNames.H5, bundle);
                    }
                }),
                "登录即表示阅读并同意 ".length(),
                "登录即表示阅读并同意 ".length() + "服务协议".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementView.setText(agreementSpan);
        // LinkMovementMethod is what passes taps on the TextView to the ClickableSpan; without it
        // the agreement link would not respond.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Binds the input views and pre-fills the most relevant saved account. The text watchers are
     * added last, so the setText below fires neither watcher. It also does not reach
     * updateLoginButton while loginButton is still unset.
     */
    private void initAccountInputs() {
        accountEdit = (EditTextWithDelete) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        headImage = (ImageView) findViewById(R.id.img_head);
        arrowImage = (ImageView) findViewById(R.id.img_arrow);
        moveDownView = findViewById(R.id.view_move_down);
        verifyCodeView = (VerifyCodeView) findViewById(R.id.verifyCodeView);
        verifyCodeView.setAccountEditText(accountEdit);

        findViewById(R.id.tv_forgetpassword).setOnClickListener(this);

        String username = null;
        String uid = null;

        // Index 1 is used only when at least two users are cached, and index 0 only when the last
        // user is complete. For example, one cached user with changeAccountFlag set pre-fills
        // nothing, focuses the account field and hides the arrow.
        if (changeAccountFlag) {
            if (RecentUserCache.getInstance().getUserCount() > 1) {
                uid = RecentUserCache.getInstance().getUidAt(1);
                username = RecentUserCache.getInstance().getUserNameAt(1);
            }
        } else if (RecentUserCache.getInstance().isLastUserComplete()) {
            uid = RecentUserCache.getInstance().getUidAt(0);
            username = RecentUserCache.getInstance().getUserNameAt(0);
        }

        // Both uid and name are needed; a cached entry missing either leaves the fields empty.
        if (StringUtil.isNotEmpty(uid) && StringUtil.isNotEmpty(username)) {
            ImageLoader2.loadUrl(AvatarUrlUtils.getAvatarUrlByUid(uid), headImage, R.drawable.transparent, R.drawable.account_login_head);
            accountEdit.setText(username);
            passwordEdit.requestFocus();
            arrowImage.setVisibility(View.VISIBLE);
            // The arrow gets its click listener only in this branch, so the saved-account popup
            // can open only after an account was pre-filled.
            arrowImage.setOnClickListener(this);
        } else {
            accountEdit.requestFocus();
            arrowImage.setVisibility(View.GONE);
        }

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher does nothing unless the last cached user is complete.
                if (!RecentUserCache.getInstance().isLastUserComplete()) {
                    return;
                }
                // The loaded flag means the field shows a saved account. The first edit clears the
                // field and resets the avatar. The flag is set to false before s.clear(), so the
                // afterTextChanged that the clear triggers returns without clearing again.
                if (RecentUserCache.getInstance().isLoaded()) {// 正在使用已保存的账号时，修改账号即恢复默认头像，并让cache回到初始状态
                    headImage.setImageResource(R.drawable.account_login_head);
                    RecentUserCache.getInstance().setLoaded(false);
                    s.clear();// 清空输入框
                }
            }
        });

        // One shared watcher on all three inputs keeps the login button state in step with every
        // edit.
        accountEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        verifyCodeView.getVerifyCodeEditText().addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_forgetpassword) {
            // Opens the find-password page in the H5 host; this screen stays open underneath.
            EMLogEvent.logClick(LoginActivity.this, "dl.btn.zhaohui");
            Intent webIntent = Modules.getService(H5ActivityHost.class).getIntent();
            webIntent.putExtra("url", AccountEventHandler.getFindPasswordUrl());
            startActivity(webIntent);

        } else if (id == R.id.tv_register) {
            EMLogEvent.logClick(LoginActivity.this, "dl.mianfei");
            // A missing network only shows a toast; the registration page is still opened.
            if (!NetworkUtil.isNetworkAvailable()) {
                android.widget.Toast.makeText(LoginActivity.this, R.string.network_error_hint, android.widget.Toast.LENGTH_SHORT).show();
            }
            Intent intent = Modules.getService(H5ActivityHost.class).createIntent(this);
            Bundle extras = new Bundle();
            extras.putString("url", AccountEventHandler.getRegisterUrl());
            intent.putExtras(extras);
            startActivityForResult(intent, REQUEST_REGISTER);

        } else if (id == R.id.tv_account_login) {

            EMLogEvent.logClick(LoginActivity.this, "dl.login");
            // For now the spend time holds the start timestamp; on success it is replaced by the
            // elapsed time. For example, a start of 1000 and success at 3500 gives 2500 ms.
            loginEventInfo.setLoginType(1);
            loginEventInfo.setSpendTime(System.currentTimeMillis());
            account = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (account.length() == 0 || password.length() == 0) {
                showMessage(ResStringUtil.getString(R.string.login_want_params_hint), 1);
            } else {
                // A verify code is demanded only when the verify-code view matches the typed
                // account and its code field is empty.
                if (verifyCodeView.matchesAccount(account) && verifyCodeView.getVerifyCode().length() == 0) {
                    showMessage(ResStringUtil.getString(R.string.want_verify_code_hint), 1);
                } else {
                    loginSource = "eastmoney";

                    // Each network path closes this dialog through showMessage, showVerifyCode,
                    // finishLogin or the bind-phone result.
                    showLoadingDialog(ResStringUtil.getString(R.string.logining_hint));
                    // Both paths send the password through PasswordHasher.md5(password, false).
                    // The verify-code path also passes the code and two contexts held by the view.
                    // The plain path starts the LOGIN tracking event and its account step and
                    // records the account for the report.
                    if (verifyCodeView.matchesAccount(account)) {
                        String verifyCode = verifyCodeView.getVerifyCode();
                        AccountLoginApi.getInstance()
                                .loginByEMAccountExtraVerifyCode(account,
                                        PasswordHasher.md5(password, false),
                                        verifyCode,
                                        verifyCodeView.getVerifyCodeContext(),
                                        verifyCodeView.getLoginVerifyApiContext());
                    } else {
                        EMActionEventHelper.startEvent(BaseActionEvent.LOGIN);
                        EMActionEventHelper.startStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_ACCOUNT);
                        loginEventInfo.setLoginAccount(account);
                        AccountLoginApi.getInstance().loginByEMAccount(account, PasswordHasher.md5(password, false));
                    }

                    // Blocks a second tap for 500 ms so one click cannot send two login requests.
                    ViewUtil.disableClickTemporarily(loginButton, 500);
                }
            }

        } else if (id == R.id.img_title) {
            finish();

        } else if (id == R.id.img_arrow) {
            showAccountPopup();
        }
    }

    /**
     * The button is enabled only when both fields are non-empty and either the verify-code view
     * does not match this account or its code is filled. For example, account "a" and password
     * "p", with the view matching "a" and an empty code, leaves the button disabled.
     */
    private void updateLoginButton() {
        String scount = accountEdit.getText().toString();
        String spwd = passwordEdit.getText().toString();
        boolean canLogInFlag = scount.length() != 0 && spwd.length() != 0;
        if (canLogInFlag && (!verifyCodeView.matchesAccount(scount) || verifyCodeView.getVerifyCode().length() != 0)) {
            loginButton.setBackgroundDrawable(SkinResourceCache.getSkinDrawable(R.drawable.login_btn_bg));
            loginButton.setEnabled(true);
        } else {
            loginButton.setBackgroundDrawable(SkinResourceCache.getSkinDrawable(R.drawable.login_btn_not_enable_bg));
            loginButton.setEnabled(false);
        }

    }

    /**
     * Opens the saved-account popup under the account field. This is the arrow's click handler.
     */
    private void showAccountPopup() {
        arrowImage.setImageResource(R.drawable.account_login_arrow_up);
        // Keeps the current loaded state so the dismiss listener can restore it if the user closes
        // the popup without choosing.
        final boolean mIsUserChange = RecentUserCache.getInstance().isLoaded();
        // Clearing the flag first stops the account watcher from wiping the field when an item
        // click calls setText with the chosen name.
        RecentUserCache.getInstance().setLoaded(false);
        moveDownView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = moveDownView.getLayoutParams();
        // The spacer pushes the layout down by two input heights when exactly two users are
        // cached, and by one otherwise; with a 48px input height, two users give 96px.
        if (RecentUserCache.getInstance().getUserCount() == 2) {
            lp.height = this.getResources().getDimensionPixelSize(
                    R.dimen.account_login_input_height) * 2;
        } else {
            lp.height = this.getResources().getDimensionPixelSize(
                    R.dimen.account_login_input_height);
        }
        moveDownView.setLayoutParams(lp);

        final AccountDropdownPopup menu = new AccountDropdownPopup(this);
        menu.setOnItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each popup item's tag holds its index in RecentUserCache.
                int index = (Integer) v.getTag();
                ImageLoader2.loadUrl(AvatarUrlUtils.getAvatarUrlByUid(RecentUserCache.getInstance().getUidAt(index)),
                        headImage,
                        R.drawable.transparent, R.drawable.account_login_head);
                accountEdit.setText(RecentUserCache.getInstance().getUserNameAt(index));
                // The password is cleared because it belonged to the account shown before.
                passwordEdit.setText("");
                passwordEdit.requestFocus();
                // 弹出框dismiss时会把状态重新设置为以前的值
                menu.dismiss();
                // The dismiss listener posts a restore at 50 ms; this post runs at 100 ms, so
                // after choosing an item the flag always ends up true.
                messageHandler3.postDelayed(new Runnable() {// 不加此种方式的回调，dismiss会恢复以前的值
                    @Override
                    public void run() {
                        RecentUserCache.getInstance().setLoaded(true);
                    }
                }, 100);
            }
        });
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.account_login_arrow_down);
                moveDownView.setVisibility(View.GONE);
                // After a dismiss without a pick, the saved state returns after 50 ms.
                messageHandler3.postDelayed(new Runnable() {// 不加此种方式的回调，dismiss会恢复以前的值
                    @Override
                    public void run() {
                        RecentUserCache.getInstance().setLoaded(mIsUserChange);
                    }

                }, 50);
            }
        });

        menu.showBelow(accountEdit);
    }

    /**
     * Every change in any of the three inputs recomputes the login button state.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    /**
     * Shows error text on the main thread in one reusable alert; it also runs the popup's delayed
     * flag resets. The callers of showMessage pass what 1 for empty fields and network errors, 2
     * for server errors and 3 for a self-stock failure.
     */
    protected final Handler messageHandler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the screen started finishing show nothing.
            if (isFinishing()) {
                return;
            }

            //what不为1时，如需验证码则重新获取
            if (verifyCodeView.matchesAccount(account) && msg.what != 1) {
                verifyCodeView.requestVerifyCode(account);
            }

            String message = (String) msg.obj;
            // alertDialog2 is shared with the self-stock import prompts and is set back to null
            // when its button is pressed; while one exists, it is reused and given the new
            // message.
            if (alertDialog2 == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                alertDialog2 = null;
                            }
                        }
                );
                alertDialog2 = builder.create();
            }
            alertDialog2.setMessage(message);
            alertDialog2.show();

            super.handleMessage(msg);
        }
    };

    /**
     * Any message ends the login flow through finishLogin, which always calls finish().
     */
    protected Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finishLogin(backToFlag);
        }
    };

    /**
     * On returning to the foreground, the loading dialog is dismissed for account login, and for
     * the other source only once no login is in progress. If the user is already logged in and the
     * bind-phone guide was not started, the flow either finishes, when stocks are loaded, or runs
     * the stock query again online.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loginSource != null && loginSource.equals("eastmoney")) {
            dismissLoadingDialog();
        }

        if (loginSource != null && loginSource.equals("weixin")) {
            if (!LoginHelper.loginInProgress) {
                dismissLoadingDialog();
            }
        }

        if (AccountManager.isLoggedIn() && !bindPhoneShown) {//登录成功后，如果界面回到前台了
            if (selfStockLoaded) {
                resultHandler.sendEmptyMessage(0);
            } else {
                stockSyncListener.setOffline(false);
                requestSelfStocks();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * While finishing, keys are swallowed. The first back press closes the screen, and repeated
     * back events fall through to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful registration that returns a non-empty apiContext triggers the
        // user-info fetch; the loading dialog stays up while it runs.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {//注册成功
            if (data != null) {
                String apiContext = data.getStringExtra(API_CONTEXT_KEY);
                if (StringUtil.isNotEmpty(apiContext)) {//立马去获取用户新的uid等信息
                    showLoadingDialog(ResStringUtil.getString(R.string.get_user_info_hint));
                    AccountLoginApi.getInstance().getUserInfoUseApiContext(apiContext);
                }
            }
        }

        // 从绑定手机的流程返回
        if (requestCode == REQUEST_BIND_PHONE && resultCode == RESULT_OK && data != null) {
            dismissLoadingDialog();
            boolean bindPhoneSuccess = data.getBooleanExtra("BIND_PHONE_STATE", false);
            // If binding failed and the config value is 2, the self stocks are marked not
            // refreshed and the stock query is skipped; every other outcome continues to the stock
            // query.
            if (!bindPhoneSuccess && AccountConfig.newUserRealNameTipOpt.getCurrentConfig() == 2) {
                AccountManager.refreshSelfStocks(false);
            } else {
                requestSelfStocks();
            }
        }
    }

    /*
     * message---需要显示的错误消息，为空时显示网络错误。
     * what------不为1时，如需验证码则重新获取。
     */
    protected final void showMessage(String message, int what) {
        dismissLoadingDialog();
        if (StringUtil.isEmpty(message)) {
            message = ResStringUtil.getString(R.string.network_error_hint);
        }
        Message msg = messageHandler3.obtainMessage();
        msg.obj = message;
        msg.what = what;
        messageHandler3.sendMessage(msg);
        EMActionEventHelper.endEvent(BaseActionEvent.LOGIN, AccountManager.user.getUID());
    }

    /**
     * Closes the account step as passed, opens the verify-code step and binds the view to the
     * "login" scene, the server's verify context and the submitted account. All of this runs on
     * the main thread because the failure callback may come from elsewhere.
     */
    protected final void showVerifyCode(String verifyApiContext) {
        dismissLoadingDialog();
        runOnUiThread(new Runnable() {
            public void run() {
                EMActionEventHelper.endStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_ACCOUNT, true);
                EMActionEventHelper.startStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_VERIFY_CODE);
                verifyCodeView.bindAccount("login", verifyApiContext, account);
            }
        }); //强制回到主线程
    }

    // 登录完成后按来源跳转或返回结果，然后关闭界面
    private void finishLogin(int backToFlag) {
        dismissLoadingDialog();
        switch (backToFlag) {
            // Starts the target activity by class name, so no compile-time reference to it is
            // needed.
            case 4:
                Intent intent = new Intent();
                intent.setClassName(this, "com.elveza.android.virtualtrade.activity.VMainActivity");
                startActivity(intent);
                break;

            // Returns the UID, both tokens and a real-name flag, which is the inverse of
            // isNonRealNameUser, to the caller.
            case 5:
                Bundle bundle = new Bundle();
                bundle.putString("EMUId", AccountManager.user.getUID());
                bundle.putString("EMCToken", AccountManager.user.getCToken());
                bundle.putString("EMUToken", AccountManager.user.getUToken());
                bundle.putBoolean("EMRealNameCertificated", !AccountManager.user.isNonRealNameUser());

                intent = new Intent().putExtras(bundle);
                setResult(RESULT_OK, intent);
                break;

            // Returns two true flags and nothing else.
            case 3:
                bundle = new Bundle();
                bundle.putBoolean("NFinish", true);
                bundle.putBoolean("SuOrNot", true);
                setResult(RESULT_OK, new Intent().putExtras(bundle));
                break;


            // Routes to the self-stock page through the app's URL handler.
            case 1:
                CustomURL.handle("dfcft://selfstock");
                break;

            case 0:
            case 2:
                break;

            // Covers -1 and every unlisted value; uri is returned as "extra_scheme" only when it
            // is non-empty, otherwise no result is set.
            default:
                if (StringUtil.isNotEmpty(uri)) {
                    bundle = new Bundle();
                    bundle.putString("extra_scheme", uri);
                    intent = new Intent().putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }
                break;
        }

        // Any send failure is ignored, so finish() below always runs.
        if (messenger != null) {
            android.os.Message message = new Message();
            try {
                messenger.send(message);
            } catch (Exception e) {
            }
        }
        finish();
    }

    /**
     * The dialog is created once and later calls only change its message; it cannot be cancelled
     * by touch. A back press inside it finishes the flow if the user is logged in and stocks are
     * loaded. Otherwise it marks the stocks not refreshed for a logged-in user and closes the
     * screen. The key listener returns false, so the event is not consumed.
     */
    protected void showLoadingDialog(final String message) {
        runOnUiThread(new Runnable() {
            //网络请求回调可能不在主线程，所以要强制回到主线程
            public void run() {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    if (loadingDialog == null) {
                        loadingDialog = new EMDialog(LoginActivity.this);
                        loadingDialog.setStyle(0);
                        loadingDialog.setTitle(ResStringUtil.getString(R.string.app_name));
                        loadingDialog.setMessage(message);
                        loadingDialog.setShowButton(false);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    loadingDialog.dismiss();
                                    if (AccountManager.isLoggedIn() && selfStockLoaded) {
                                        resultHandler.sendEmptyMessage(0);
                                    } else {
                                        if (AccountManager.isLoggedIn()) {
                                            Logger2.log(TAG, "login: double click backKey setLoginState:false"
                                                    + "uid=" + AccountManager.user.getUID());
                                            AccountManager.refreshSelfStocks(false);
                                        }
                                        finish();
                                    }
                                }
                                return false;
                            }
                        });
                    }
                    if (loadingDialog.isShowing()) {
                        loadingDialog.setMessage(message);
                    } else {
                        loadingDialog.setMessage(message);
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks loadingDialog again inside the runnable, because the outer check and the posted run
     * may see different states.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            runOnUiThread(new Runnable() {
                //网络请求回调可能不在主线程，所以要强制回到主线程
                public void run() {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Only action codes 900, 917, 914 and 923 are passed to the sync handler together with this
     * screen's listener; every other code is ignored.
     */
    public void onEventMainThread(SelfStockEvent event) {
        if (event == null) {
            return;
        }
        int actionCode = event.getActionCode();

        switch (actionCode) {
            case 900:
            case 917:
            case 914:
            case 923:
                SelfStockSyncHandler.dispatchResponse(event, stockSyncListener);
                break;
            default:
                break;
        }
    }

    /**
     * 自选股同步回调
     */
    private class SelfStockSyncListener extends SelfStockSyncHandler {

        /**
         * On success it saves the user as most recent and refreshes sockets and permissions. When
         * the user level has expired, it fetches the power and waits for an EventMessage;
         * otherwise it ends the LOGIN event and finishes at once. Background sync starts in both
         * cases. On failure it shows an error with what 3, so a needed verify code is requested
         * again.
         */
        @Override
        public void onSyncFinished(boolean success) {
            if (success) {// 自选同步成功
                EMActionEventHelper.endStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_SELF_STOCK, true);
                selfStockLoaded = true;
                AccountManager.refreshSelfStocks(true);
                LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));
                SocketPermissionUtil.refresh();
                showLoadingDialog(ResStringUtil.getString(R.string.get_user_power_hint));
                if (UserLevelManager.isUserLevelExpired()) {
                    EMActionEventHelper.startStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_USER_POWER);
                    notifyLoginSuccess();
                    DkPowerApi.getInstance().getDkPower(AccountManager.user.getUID());
                } else {
                    EMActionEventHelper.endEvent(BaseActionEvent.LOGIN, AccountManager.user.getUID());
                    notifyLoginSuccess();
                    resultHandler.sendEmptyMessage(0); // 发送消息
                }
                // 开启自选同步
                SelfStockSyncManager.startSync();
            } else {
                EMActionEventHelper.endStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_SELF_STOCK, false);
                EMActionEventHelper.endEvent(BaseActionEvent.LOGIN, AccountManager.user.getUID());
                selfStockLoaded = false;
                Logger2.log(TAG, "login: updateStock_isGetStock:false setLoginState:false" + "uid=" + AccountManager.user.getUID());
                AccountManager.refreshSelfStocks(false);
                showMessage(ResStringUtil.getString(R.string.get_self_stocks_error_hint), 3);
            }

        }

        /**
         * Asks whether to import the local stocks. Both buttons call saveSelfStocks with the same
         * data and differ only in the sync-pending flag and the dialog text; alertDialog2 is
         * reused so messageHandler3 sees the prompt.
         */
        @Override
        public void syncWithServer(final String stockCodes, final String stockNames) {
            dismissLoadingDialog();
            //询问用户是否导入本地自选股
            int count = getSelfStockCount();
            String msg = ResStringUtil.getFormatString(R.string.import_local_self_stock_hint, count);
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setMessage(msg).setCancelable(false).setPositiveButton(R.string.add_self_stock,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            alertDialog2 = null;
                            setSyncPending(true);
                            showLoadingDialog(ResStringUtil.getString(R.string.import_local_self_stocks_hint));
                            SelfStockSyncHandler.saveSelfStocks(stockSyncListener, stockCodes, stockNames);
                        }
                    }
            ).setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            alertDialog2 = null;
                            setSyncPending(false); // 设置不同步

                            showLoadingDialog(ResStringUtil.getString(R.string.get_self_stocks_hint));
                            SelfStockSyncHandler.saveSelfStocks(stockSyncListener, stockCodes, stockNames);
                        }
                    }
            );
            alertDialog2 = builder.create();

            alertDialog2.show();
        }

        /**
         * Same prompt as syncWithServer, but both choices submit the grouped stocks as a diff; the
         * decline path shows no loading dialog while it submits.
         */
        @Override
        public void submitSelfStocks(final String stocks, final String stockNames, final String groups, final String groupNames, final String groupExtra) {
            dismissLoadingDialog();
            //询问用户是否导入本地自选股
            int count = getSelfStockCount();
            String msg = ResStringUtil.getFormatString(R.string.import_local_self_stock_hint, count);
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setMessage(msg).setCancelable(false).setPositiveButton(R.string.add_self_stock,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            alertDialog2 = null;
                            setSyncPending(true);
                            showLoadingDialog(ResStringUtil.getString(R.string.import_local_self_stocks_hint));
                            SelfStockSyncHandler.submitSelfStocksWithDiff(stockSyncListener, stocks, stockNames, groups, groupNames, groupExtra);
                        }
                    }
            ).setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            alertDialog2 = null;
                            setSyncPending(false); // 设置不同步
                            SelfStockSyncHandler.submitSelfStocksWithDiff(stockSyncListener, stocks, stockNames, groups, groupNames, groupExtra);
                        }
                    }
            );
            alertDialog2 = builder.create();

            alertDialog2.show();
        }
    }/*end inner class*/

    /**
     * The one alert shared by error messages and import prompts; null means none is currently
     * held.
     */
    private AlertDialog alertDialog2 = null;
    SelfStockSyncListener stockSyncListener;

    /** A finished login is kept as the most recent user, offered first on the next login. */
    private void notifyLoginSuccess() {
        RecentUserCache.getInstance().saveCurrentUser();
    }

    /**
     * Resets selfStockLoaded before the query so onResume and the back key do not finish early,
     * then queries the stock config with the current user's tokens.
     */
    private void requestSelfStocks() {
        EMActionEventHelper.startStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_SELF_STOCK);
        selfStockLoaded = false;
        showLoadingDialog(ResStringUtil.getString(R.string.get_self_stocks_hint));
        SelfStockApiClient.getInstance().queryStockConfig(AccountManager.user.getCToken(), AccountManager.user.getUToken());
    }


    /**
     * Both outcomes of the power check end the flow through resultHandler and close the LOGIN
     * event; the step is recorded as failed on refresh and as passed on a state change.
     */
    public void onEventMainThread(EventMessage message) {
        if (message == null) {
            return;
        }
        UserLevelManager.checkDkStatus(message, false, new StateListener() {
            @Override
            public void onRefresh() {
                EMActionEventHelper.endStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_USER_POWER, false);
                resultHandler.sendEmptyMessage(0);
                EMActionEventHelper.endEvent(BaseActionEvent.LOGIN, AccountManager.user.getUID());
            }

            @Override
            public void onStateChanged(boolean hasDk) {
                EMActionEventHelper.endStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_USER_POWER, true);
                resultHandler.sendEmptyMessage(0);
                EMActionEventHelper.endEvent(BaseActionEvent.LOGIN, AccountManager.user.getUID());
            }
        });
    }

    /**
     * arg2 holds the action code; only 1001, 1003, 1006 and 1014 reach the login callbacks below.
     */
    public void onEventMainThread(final ActionMessage action) {//账号登录相关回调
        if (action == null) {
            return;
        }
        final int actionCode = action.getArg2();
        switch (actionCode) {
            case 1001:
            case 1003:
            case 1006:
            case 1014:
                AccountEventHandler.handleEvent(action, new LoginListener() {
                    @Override
                    public void onFinish() { //登录成功
                        SelfStockManager selfStockManager = SelfStockManager.getInstance();
                        // Only a default group owned by the anonymous uid supplies local stocks to
                        // the sync; any other group leaves the list null.
                        SelfStockGroupPo sgroupPo = selfStockManager.getGroupByDefault(true);
                        ArrayList localSelfStocks = null;
                        if (sgroupPo != null) {
                            if (sgroupPo.getUid().equals("eastmoneyAnonymousUid")) {//未登录时的本地自选
                                localSelfStocks = sgroupPo.getSelfStockPos();
                            }
                        }

                        stockSyncListener.setSelfStockList(localSelfStocks);
                        // Action 1014 marks the sync as offline; the other three codes sync
                        // online.
                        if (actionCode == 1014) {
                            stockSyncListener.setOffline(true);
                        } else {
                            stockSyncListener.setOffline(false);
                        }
                        EMActionEventHelper.endStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_VERIFY_CODE, true);
                        EMActionEventHelper.endStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_ACCOUNT, true);

                        // 上报登录耗时及行情服务器连接信息
                        try {
                            // Turns the stored start timestamp into the elapsed login time.
                            loginEventInfo.setSpendTime(System.currentTimeMillis() - loginEventInfo.getSpendTime());
                            ArrayList<QuoteServerInfo> quoteServerInfos = new ArrayList<>();
                            // Two entries are always reported, one per server type; a host is
                            // filled in only when that server's token is valid and has server
                            // info.
                            QuoteServerInfo innerInfo = new QuoteServerInfo();
                            innerInfo.setConnectionType("neipan");
                            SocketToken linuxServer = EmSocketManager.getInstance().getTokenForServerType(Nature.ServerType.LINUX);
                            if (linuxServer != null && linuxServer.isValid() && linuxServer.getServerInfo() != null) {
                                innerInfo.setHost(linuxServer.getServerInfo().host);
                            }
                            quoteServerInfos.add(innerInfo);
                            QuoteServerInfo outerInfo = new QuoteServerInfo();
                            outerInfo.setConnectionType("waipan");
                            SocketToken windowsServer = EmSocketManager.getInstance().getTokenForServerType(Nature.ServerType.WINDOWS);
                            if (windowsServer != null && windowsServer.isValid() && windowsServer.getServerInfo() != null) {
                                outerInfo.setHost(windowsServer.getServerInfo().host);
                            }
                            quoteServerInfos.add(outerInfo);
                            loginEventInfo.setQuoteConnInfos(quoteServerInfos);
                            loginEventInfo.setUid(AccountManager.user.getUID());
                            EMActionEventHelper.reportLoginEvent(loginEventInfo);
                        } catch (Exception e) {
                        }

                        // 是不是需要绑定手机号
                        int showBindPhonePage = AccountConfig.newUserRealNameTipOpt.getCurrentConfig();
                        // Config 0 turns the bind tip off, 1 lets the guide show a skip option,
                        // and 2 changes how a failed bind is handled in onActivityResult.
                        final boolean showNewUserBindTip = (showBindPhonePage != 0);
                        final boolean isNewUser = AccountManager.user.isNewUser();

                        // Only a new user coming from action 1006 is sent to the guide; every
                        // other success goes straight to the stock query.
                        if (showNewUserBindTip && isNewUser && actionCode == 1006) {
                            bindPhoneShown = true;
                            boolean displaySkip = (AccountConfig.newUserRealNameTipOpt.getCurrentConfig() == 1);

                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, BindPhoneGuideActivity.class);
                            intent.putExtra("displaySkipFlag", displaySkip);

                            startActivityForResult(intent, REQUEST_BIND_PHONE);
                        } else {
                            requestSelfStocks();
                        }
                    }

                    // 普通错误码，直接显示错误消息
                    public void onFailure(String message, String verifyApiContext) {
                        // A non-empty verify context means the server wants a code, so the code
                        // view is shown instead of an error.
                        if (StringUtil.isNotEmpty(verifyApiContext)) {
                            //需要验证码
                            showVerifyCode(verifyApiContext);
                        } else {
                            showMessage(message, 2);
                        }
                    }

                    // Passes what 1, so a network error never requests a fresh verify code.
                    public void onNetworkError() {//网络异常
                        showMessage(ResStringUtil.getString(R.string.network_error_hint), 1);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Clickable span for the agreement words; its click and drawing code swallow exceptions so a
     * failing listener or skin lookup cannot crash the screen.
     */
    class AgreementClickSpan
            extends ClickableSpan {
        private final View.OnClickListener listener;

        public AgreementClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            try {
                if (this.listener != null) {
                    this.listener.onClick(widget);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Draws the link in a skin color with no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            try {
                if (ds != null) {
                    ds.setColor(SkinResourceCache.getSkinColor(R.color.em_skin_color_3_1));
                    ds.setUnderlineText(false);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Tracking record created in onCreate, filled on the login click and on success, then reported
     * once login succeeds.
     */
    private EmAppLoginEventInfo loginEventInfo;

}
