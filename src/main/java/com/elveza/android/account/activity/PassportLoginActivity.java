/*
 * Builds and drives a login screen with two alternative forms, account plus password and phone
 * number plus active code, along with third-party login buttons and an agreement link. onCreate
 * lays out the views, and initLoginWay decides from the intent flags and the saved accounts in
 * LoginConfigManager which form is shown and pre-fills both. Two shared TextWatchers tie the
 * inputs together: one refreshes the enabled state of the visible form's login button, and the
 * other keeps the phone number in sync, reloads the avatar and clears secrets when the account is
 * erased. Showing the active-code form asks once for SMS read permission, and a received code is
 * written into the active-code view. A global layout listener pads the third-party block so the
 * page fills the scroll view.
 */
package com.elveza.android.account.activity;

import static android.Manifest.permission.READ_SMS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.account.LoginHelper;
import com.elveza.account.LoginConfigManager;
import com.elveza.account.api2.AccountLoginApi;
import com.elveza.account.util.ActiveCodeUtils;
import com.elveza.android.account.R;
import com.elveza.android.account.view.AccountDropdownPopup;
import com.elveza.android.account.view.ActiveCodeView;
import com.elveza.android.account.view.EditTextWithDelete;
import com.elveza.android.account.view.VerifyCodeView;
import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.LogEventSettings;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SmsCodeManager;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UrlUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.config.AnnounceConfig;
import com.elveza.url.ImageUrlProvider;

public class PassportLoginActivity extends LoginGuideActivity
        implements View.OnClickListener {
    /**
     * Request code for the location picker; onActivityResult acts on this code only.
     */
    private static final int REQUEST_CHOSE_DISTRICT = 132;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int SMS_CODE_CALLBACK_PERMISSIONS_REQUEST = 678;

    // 所有输入框变化统一更新登录按钮的状态
    private TextWatcher buttonStateWatcher =
            new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Attached to the account, password, verify-code and active-code inputs, so
                    // any edit in either form re-checks which login button may be enabled.
                    updateLoginButtons();
                }
            };

    private LinearLayout accountLoginLayout;
    private EditTextWithDelete accountEditText;
    private View accountLoginButton;
    private EditText passwordEditText;
    private ImageView arrowImage;
    private View moveDownView;
    private ImageView headImage;
    private String lastHeadImageUrl;
    /**
     * False until the first loadHeadImage call, which forces that first call to load even when the
     * URL equals the still-null lastHeadImageUrl.
     */
    private boolean headImageLoaded;

    private LinearLayout activeCodeLayout;
    private View activeCodeLoginButton;
    private TextView locationText;
    private EditTextWithDelete photoNoEditText;
    private TextView changeLoginWayView;
    View loginRoot;
    protected boolean showActiveCodeLogin; // 是否显示激活码登陆界面，true:显示，flase:不显示
    protected boolean changeAccountFlag = false; // 切换账号
    protected boolean activeCodeLoginEnabled; // 是否启用激活码登录
    GlobalLayoutPadder layoutListener;
    /**
     * Set once the SMS permission flow has run, so later switches to the active-code form do not
     * ask again during this activity's life.
     */
    private boolean smsPermissionRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_activity_sync_login);

        initViews();

        // When the intent carries register=true, the H5 registration page opens right after the
        // views are built, with this screen left underneath; its result (request code 102) is not
        // handled here beyond the superclass.
        if (getIntent().getBooleanExtra("register", false)) {
            Intent registerIntent =
                    ModuleFacade.getService(H5HostDelegate.class)
                            .createIntent(this);
            Bundle params = new Bundle();
            params.putString("url", ImageUrlProvider.getInstance().getUrl("Register", null));
            registerIntent.putExtras(params);
            startActivityForResult(registerIntent, 102);
        }
    }

    /**
     * initLoginWay reads changeAccountFlag and activeCodeLoginEnabled, so these must be set before
     * initViews runs; the active-code form defaults to enabled when no extra is given.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        changeAccountFlag =
                intent.getBooleanExtra("CHANGE_ACCOUNT_FLAG", false);
        activeCodeLoginEnabled = intent.getBooleanExtra(
                "OPEN_ACTIVE_CODE_LOGIN_ITEM", true);

        // Values found in the extras bundle are applied last and so take precedence over the first
        // reads.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("CHANGE_ACCOUNT_FLAG")) {
                changeAccountFlag = bundle.getBoolean("CHANGE_ACCOUNT_FLAG");
            }
            if (bundle.containsKey("OPEN_ACTIVE_CODE_LOGIN_ITEM")) {
                activeCodeLoginEnabled = bundle.getBoolean("OPEN_ACTIVE_CODE_LOGIN_ITEM");
            }
        }
    }

    /**
     * The init order matters: initLoginWay fills the account and phone fields, which fires the
     * watchers added by initAccountLogin and initActiveCodeLogin, so those views must exist first.
     */
    private void initViews() {
        View btnCancel = findViewById(R.id.img_title);
        btnCancel.setOnClickListener(this);

        headImage = (ImageView) findViewById(R.id.img_head);
        loginRoot = findViewById(R.id.account_login_rl);
        initAccountLogin();

        initActiveCodeLogin();

        initThirdPartyLogin();

        initLoginWay();

        initLayoutListener();

        initAgreement();

    }

    /**
     * verifyCodeView is not declared in this class; it is given the account field so it can tell
     * whether a verification code belongs to the typed account.
     */
    private void initAccountLogin() {
        // login component
        accountLoginLayout =
                (LinearLayout) findViewById(R.id.ll_em_account_login);
        accountEditText = (EditTextWithDelete) findViewById(R.id.et_account);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        arrowImage = (ImageView) findViewById(R.id.img_arrow);
        moveDownView = findViewById(R.id.view_move_down);
        verifyCodeView =
                (VerifyCodeView) findViewById(R.id.verifyCodeView);
        verifyCodeView.setAccountEditText(accountEditText);

        findViewById(R.id.tv_forgetpassword).setOnClickListener(this);
        // inputWatcher is declared further down, but field initializers run during construction,
        // before onCreate, so it is already non-null here.
        accountEditText.addTextChangedListener(inputWatcher);
        accountEditText.addTextChangedListener(buttonStateWatcher);
        passwordEditText.addTextChangedListener(buttonStateWatcher);
        verifyCodeView.getVerifyCodeEditText().addTextChangedListener(buttonStateWatcher);

        accountLoginButton = findViewById(R.id.tv_account_login);
        accountLoginButton.setOnClickListener(this);
    }

    private void initActiveCodeLogin() {
        // active code login component
        activeCodeLayout =
                (LinearLayout) findViewById(R.id.ll_active_code_login);
        findViewById(R.id.rl_chose_location).setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.tv_chose_location);
        photoNoEditText =
                (EditTextWithDelete) findViewById(R.id.et_photo_no);
        activeCodeView = (ActiveCodeView) findViewById(R.id.activeCodeView);
        photoNoEditText.addTextChangedListener(inputWatcher);
        // activeCodeView forwards its own input changes to buttonStateWatcher, so typing a code
        // re-evaluates the active-code button.
        activeCodeView.addInputWatcher(buttonStateWatcher);

        // login button component
        activeCodeLoginButton = findViewById(R.id.tv_active_code_login);
        activeCodeLoginButton.setOnClickListener(this);
    }

    /**
     * Index 1 of the saved accounts is used when switching account and index 0 otherwise, and both
     * forms are filled from that entry so the user can switch forms without retyping.
     */
    private void initLoginWay() {
        changeLoginWayView =
                (TextView) findViewById(R.id.tv_change_login_way);
        changeLoginWayView.setOnClickListener(this);

        int accountIndex = changeAccountFlag ? 1 : 0;
        String account = LoginConfigManager.getInstance().getAccount(accountIndex);
        String locationNo = LoginConfigManager.getInstance().getLocationNo(accountIndex);

        // The active-code form starts visible only on a normal login whose saved entry has a
        // location number; switching accounts always starts on the password form.
        showActiveCodeLogin = !changeAccountFlag && !StringUtil.isBlank(locationNo);
        // 只在激活码登录开闭为可见的情况下切换到激活码登录
        if (activeCodeLoginEnabled) {
            // Passing false only sets visibility and the switch label; focus and button state are
            // handled below and by the watchers fired by setText.
            switchLoginWay(false);
        } else {
            activeCodeLayout.setVisibility(View.GONE);
            accountLoginLayout.setVisibility(View.VISIBLE);
            changeLoginWayView.setText(R.string.register_login_way);
        }

        int loginWayCount = LoginConfigManager.getInstance().getLoginWayCount();
        // The dropdown arrow is hidden when no account is saved, or when exactly one is saved and
        // the first entry is in use; for example count 1 with accountIndex 1 still shows it.
        if (loginWayCount == 0 || loginWayCount == 1 && accountIndex == 0) {
            arrowImage.setVisibility(View.GONE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            arrowImage.setOnClickListener(this);
        }

        boolean accountLoginVisible = accountLoginLayout.getVisibility() == View.VISIBLE;   // EM登录框是否显示
        // This branch runs both when the active-code form is disabled and when it is enabled but
        // showActiveCodeLogin is false.
        if (accountLoginVisible) {
            if (activeCodeLoginEnabled) {
                String photoAccount = account;
                if (StringUtil.isBlank(locationNo)) {
                    locationNo = ActiveCodeUtils.resolveLocationNo(locationNo, account);
                    if (StringUtil.isBlank(locationNo)) {
                        // Fallback to the other saved entry: index 0 when switching account, index
                        // 1 otherwise, so a location number can still be found from the previous
                        // account.
                        String oldAccount = changeAccountFlag ? LoginConfigManager.getInstance().getAccount(0) :
                                LoginConfigManager.getInstance().getAccount(1);
                        if (StringUtil.isNotBlank(oldAccount)) {
                            locationNo = ActiveCodeUtils.resolveLocationNo(LoginConfigManager.getInstance().getLocationNo(changeAccountFlag ? 0 : 1), oldAccount);
                        }
                        // Set even when oldAccount is blank, so the phone number is then built
                        // from that blank value rather than from the current account.
                        photoAccount = oldAccount;
                    }
                }
                String photoNo = ActiveCodeUtils.buildPhotoNo(photoAccount, locationNo);
                locationNo = ActiveCodeUtils.formatLocationNo(locationNo);
                showLocation(locationNo);
                photoNoEditText.setText(photoNo);
                activeCodeView.setPhotoNo(photoNo, false);
            }
            // setText fires inputWatcher, which loads the avatar and, for an empty account, clears
            // the password, before focus moves.
            accountEditText.setText(account);
            if (StringUtil.isBlank(account)) {
                accountEditText.requestFocus();
            } else {
                passwordEditText.requestFocus();
            }


        } else {
            String photoNo = ActiveCodeUtils.buildPhotoNo(account, locationNo);
            locationNo = ActiveCodeUtils.formatLocationNo(locationNo);
            accountEditText.setText(account);
            showLocation(locationNo);
            // Set after the account field, so this field's watcher pass is the last sync into
            // activeCodeView before the explicit setPhotoNo call below.
            photoNoEditText.setText(photoNo);
            activeCodeView.setPhotoNo(photoNo, false);

            if (StringUtil.isBlank(photoNo)) {
                photoNoEditText.requestFocus();
            } else {
                activeCodeView.focusInput();
            }
        }
    }

    /**
     * 切换登录方式
     */
    private void switchLoginWay(boolean firstLoginWay) {
        // Shows the form chosen by showActiveCodeLogin and relabels the switch view to offer the
        // other one; with firstLoginWay true, the click path, it also moves focus, refreshes the
        // button and reloads the avatar for the shown number.
        if (!activeCodeLoginEnabled) {
            return;
        }
        String photoNo = null;
        if (showActiveCodeLogin) {    // 激活码登陆界面是否显示
            // requestSmsPermission below runs every time this form is shown, but its own flag
            // limits the actual request to the first time.
            activeCodeLayout.setVisibility(View.VISIBLE);
            accountLoginLayout.setVisibility(View.GONE);
            changeLoginWayView.setText(R.string.account_login_way);
            // 切换时把输入焦点设置到适当的位置
            if (firstLoginWay) {
                photoNo = activeCodeView.getAllPhotoNo();
                if (StringUtil.isBlank(photoNo)) {
                    photoNoEditText.requestFocus();
                } else {
                    activeCodeView.focusInput();
                }
            }
            // 激活码登陆，第一次切换到激活码登录才申请权限
            requestSmsPermission();
        } else {
            activeCodeLayout.setVisibility(View.GONE);
            accountLoginLayout.setVisibility(View.VISIBLE);
            changeLoginWayView.setText(R.string.active_code_login_way);
            // 切换时把输入焦点设置到适当的位置
            if (firstLoginWay) {
                photoNo = accountEditText.getText().toString();
                if (StringUtil.isBlank(photoNo)) {
                    accountEditText.requestFocus();
                } else {
                    passwordEditText.requestFocus();
                }
            }
        }
        // photoNo stays null when firstLoginWay is false, so these calls are skipped and nothing
        // is loaded for a null number.
        if (firstLoginWay) {
            updateLoginButtons();
            loadHeadImage(photoNo);
        }

    }

    /**
     * 第三方登录相关 需要初始化的操作在这里
     */
    private void initThirdPartyLogin() {
        // For these four package names the qq and weixin rows are hidden regardless of any display
        // controller passed in.
        if (getPackageName()
                .equals("com.elveza.android.gubaproj")
                || getPackageName()
                .equals("com.elveza.android.tokyo")
                || getPackageName()
                .equals("com.elveza.android.hongkong")
                || getPackageName()
                .equals("com.elveza.android.newyork")) {
            findViewById(R.id.rl_qq).setVisibility(View.GONE);
            findViewById(R.id.rl_weixin).setVisibility(View.GONE);
        }

        // 控制到底现实哪个按钮
        if (getIntent().getSerializableExtra("DISPLAY_LOGIN_CONTROLLER_FLAG") != null &&
                getIntent().getSerializableExtra("DISPLAY_LOGIN_CONTROLLER_FLAG") instanceof LoginHelper.LoginDisplayController) {
            // An optional serializable controller in the intent can hide each third-party row; the
            // instanceof check also rejects a missing extra, so no controller leaves all rows as
            // they are.
            LoginHelper.LoginDisplayController controller =
                    (LoginHelper.LoginDisplayController) getIntent().getSerializableExtra("DISPLAY_LOGIN_CONTROLLER_FLAG");

            if (!controller.isDisplayWechatFlag()) {
                findViewById(R.id.rl_weixin).setVisibility(View.GONE);
            }

            if (!controller.isDisplayQQFlag()) {
                findViewById(R.id.rl_qq).setVisibility(View.GONE);
            }

            if (!controller.isDisplaySinaFlag()) {
                findViewById(R.id.rl_sina).setVisibility(View.GONE);
            }
        }

        // bind listener
        findViewById(R.id.img_qq).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);

        findViewById(R.id.img_sina).setOnClickListener(this);
        findViewById(R.id.tv_sina).setOnClickListener(this);

        findViewById(R.id.img_wx).setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
    }

    /**
     * The listener is created at most once and removed in onDestroy, so the decor view never keeps
     * a listener past this activity.
     */
    private void initLayoutListener() {
        // height calculate
        if (layoutListener == null) {
            // GlobalLayoutPadder looks up its views in its constructor, so it must be built after
            // setContentView.
            View decorView = getWindow().getDecorView();
            layoutListener = new GlobalLayoutPadder();
            decorView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Makes only the trailing agreement phrase clickable: the span starts at the prefix length, 11
     * characters including the space, and ends 4 characters later at 15, the end of the string.
     */
    private void initAgreement() {
        TextView tvEastMoneyAgreement =
                (TextView) findViewById(R.id.eastmoney_agreement);
        // A transparent highlight keeps the text from showing a coloured block when the link is
        // tapped.
        tvEastMoneyAgreement.setHighlightColor(getResources().getColor(
                android.R.color.transparent));
        String informStr = "登录即表示阅读并同意 服务协议";
        SpannableString inFormSpanbleStr = new SpannableString(informStr);
        inFormSpanbleStr.setSpan(new AgreementSpan(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The agreement URL is read at click time, and an empty URL makes
                                // the click do nothing.
                                final String agUrl = AnnounceConfig
                                        .getServiceAgreementUrl();
                                if (!TextUtils.isEmpty(agUrl)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", agUrl);
                                    bundle.putString("supportThemeType", "w");
                                    ModuleFacade.openPage(
                                            AppContext.getContext(),
                                            ModuleNames.h5Module,
                                            bundle);

                                }
                            }
                        }), "登录即表示阅读并同意 ".length(),
                "登录即表示阅读并同意 ".length() + "服务协议".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvEastMoneyAgreement.setText(inFormSpanbleStr);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        tvEastMoneyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Delegates clicks to a plain listener and draws the link in a skin colour without the default
     * underline.
     */
    class AgreementSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public AgreementSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // Any exception thrown by the listener is caught and dropped, so it never reaches the
            // view's touch handling.
            try {
                if (listener != null) {
                    listener.onClick(widget);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Called while the span is drawn; it replaces the default link colour and underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            try {
                if (ds != null) {
                    ds.setColor(ColorUtil.getColor(R.color.em_skin_color_3_1));
                    ds.setUnderlineText(false);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Single dispatcher for every clickable view in this screen, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The picker's result comes back through onActivityResult under REQUEST_CHOSE_DISTRICT.
        if (id == R.id.rl_chose_location) {
            // 选择区号
            startActivityForResult(new Intent(this, ChoseLocationActivity.class), REQUEST_CHOSE_DISTRICT);
        } else if (id == R.id.tv_change_login_way) {
            // With the active-code form disabled, the same view is labelled for registration and
            // opens the H5 registration page instead of switching forms.
            if (activeCodeLoginEnabled) {
                showActiveCodeLogin = !showActiveCodeLogin;
                switchLoginWay(true);
            } else {
                EMLogEvent.w(this, "dl.mianfei");

                Intent registerIntent =
                        ModuleFacade.getService(H5HostDelegate.class)
                                .createIntent(this);
                Bundle params = new Bundle();
                params.putString("url", ImageUrlProvider.getInstance().getUrl("Register", null));
                registerIntent.putExtras(params);
                startActivityForResult(registerIntent, 102);
            }
        } else if (id == R.id.tv_account_login) {
            EMLogEvent.w(this, "dl.login");
            // 登录
            loginType = "eastmoney";
            loginRecord.setLoginType(1);
            loginRecord.setSpendTime(System.currentTimeMillis());
            account = accountEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            showProgress(ResourceUtil.getString(R.string.logining_hint));
            // When a verification code was requested for this same account, the login goes through
            // the call that also sends that code and its contexts; otherwise the plain account
            // login is used and the login event is recorded first.
            if (verifyCodeView.matchesAccount(account)) {
                String verifyCode = verifyCodeView.getVerifyCode();
                AccountLoginApi.getInstance().loginByEMAccountExtraVerifyCode(account, ActiveCodeUtils.encryptPassword(password, false),
                        verifyCode, verifyCodeView.getVerifyCodeContext(), verifyCodeView.getLoginVerifyApiContext());

            } else {
                LogEventSettings.setEventId(BaseActionEvent.EVENT_LOGIN);
                LogEventSettings.setEventParams(BaseActionEvent.EVENT_LOGIN, BaseActionEvent.EVENT_LOGIN_ACCOUNT);
                loginRecord.setLoginAccount(account);
                AccountLoginApi.getInstance().loginByEMAccount(account, ActiveCodeUtils.encryptPassword(password, false));
            }
            // Briefly disabling the button guards against a double tap sending two login requests.
            ViewUtil.disableTemporarily(accountLoginButton, 500);
        } else if (id == R.id.tv_active_code_login) {
            loginType = "eastmoney";
            // A blank verify context means the active code has not been checked, so only a hint is
            // shown and no request is sent.
            if (StringUtil.isBlank(activeCodeView.getLoginVerifyApiContext())) {
                showToast(ResourceUtil.getString(R.string.input_right_active_code_hint), 1);
            } else {
                showProgress(ResourceUtil.getString(R.string.logining_hint));

                AccountLoginApi.getInstance().loginByPhoneActiveCode(activeCodeView.getPhotoNo(),
                        activeCodeView.getActiveCode(), activeCodeView.getActiveCodeContext(), activeCodeView.getLoginVerifyApiContext());
                ViewUtil.disableTemporarily(activeCodeLoginButton, 500);
            }
        } else if (id == R.id.img_sina
                || id == R.id.tv_sina) {
            // Each provider passes its own numeric code to thirdPartyLogin; the image and the
            // label of a row act the same.
            thirdPartyLogin(1);
        } else if (id == R.id.img_qq
                || id == R.id.tv_qq) {
            thirdPartyLogin(3);
        } else if (id == R.id.img_wx
                || id == R.id.tv_wx) {
            // 微信
            thirdPartyLogin(2);
        } else if (id == R.id.img_title) {
            finish();
        } else if (id == R.id.img_arrow) {
            // 显示下拉框
            showAccountDropdown();
        } else if (id == R.id.tv_forgetpassword) {
            EMLogEvent.w(this, "dl.btn.zhaohui");
            // 找回密码
            Intent intent =
                    ModuleFacade.getService(
                                    H5HostDelegate.class)
                            .createPlainIntent();
            intent.putExtra("url", ImageUrlProvider.getInstance().getUrl("FindPwd", null));
            startActivity(intent);
        }
    }

    /**
     * 所有输入框变化时，更新对应登录tab的登录按钮状态
     */
    private void updateLoginButtons() {
        // Since && binds tighter than ||, the account button is disabled when the account is
        // empty, the password is empty, or a verify code is required for this account and still
        // empty; for example account and password filled with a required but empty code disables
        // it.
        if (accountLoginLayout.getVisibility() == View.VISIBLE) {
            String loginAccount = accountEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            // 都要输入后，按钮才可点击
            if (loginAccount.length() == 0 || password.length() == 0 ||
                    verifyCodeView.matchesAccount(loginAccount) && verifyCodeView.getVerifyCode().length() == 0) {
                accountLoginButton.setBackgroundDrawable(ColorUtil
                        .getDrawable(R.drawable.login_btn_not_enable_bg));
                accountLoginButton.setEnabled(false);
            } else {
                accountLoginButton
                        .setBackgroundDrawable(ColorUtil.getDrawable(R.drawable.login_btn_bg));
                accountLoginButton.setEnabled(true);
            }
        } else if (activeCodeLayout != null
                && activeCodeLayout.getVisibility() == View.VISIBLE) {
            // 输入激活码，并且验证通过后，按钮才可点击
            String activeCode = activeCodeView.getActiveCode();
            // The active-code button needs both a non-empty code and a positive validity check
            // from activeCodeView.
            if (activeCode.length() == 0 || !activeCodeView.isActiveCodeValid()) {
                activeCodeLoginButton
                        .setBackgroundDrawable(ColorUtil
                                .getDrawable(R.drawable.login_btn_not_enable_bg));
                activeCodeLoginButton.setEnabled(false);
            } else {
                activeCodeLoginButton
                        .setBackgroundDrawable(ColorUtil.getDrawable(R.drawable.login_btn_bg));
                activeCodeLoginButton.setEnabled(true);
            }
        }
    }

    // 输入账号或机房号的变化监听
    private TextWatcher inputWatcher =
            new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shared by the account and phone fields; while the active-code form is
                    // visible, the typed number is pushed into activeCodeView and the full number
                    // it returns is used for the avatar.
                    String accountString = s.toString();
                    // 激活码登录时，同步更新另一个输入框的值
                    if (activeCodeLayout != null
                            && activeCodeLayout.getVisibility() == View.VISIBLE) {
                        activeCodeView.setPhotoNo(accountString, false);
                        accountString = activeCodeView.getAllPhotoNo();
                    }
                    loadHeadImage(accountString);
                    if (StringUtil.isEmpty(accountString)) {
                        // 清空密码，激活码
                        if (activeCodeLayout != null
                                && activeCodeLayout.getVisibility() == View.VISIBLE) {
                            activeCodeView.setActiveCode("");
                        } else {
                            passwordEditText.setText("");
                        }
                    }
                }
            };

    /**
     * 检测账号事件
     */
    private void loadHeadImage(String accountString) {
        // 更新头像
        String url = LoginConfigManager.getInstance().getHeadImageUrl(accountString);
        // The avatar is reloaded only on the first call or when the URL for the account changes,
        // so typing that maps to the same URL does not reload the image.
        if (!headImageLoaded || UrlUtil.notEqual(url, lastHeadImageUrl)) {
            lastHeadImageUrl = url;
            AvatarLoader.loadAvatar(headImage, 10,
                    R.drawable.account_login_head, url, 0, 0);
        }
        // Set after the first call whatever the result, so later calls rely only on the URL
        // comparison.
        headImageLoaded = true;
    }

    /**
     * 更新区号
     */
    private void showLocation(String locationNo) {
        // Updates both the visible label, shown with a leading plus, and the location that
        // activeCodeView uses.
        locationText.setText("+" + locationNo);
        activeCodeView.setLocationNo(locationNo);
    }

    // 显示下拉框
    private void showAccountDropdown() {
        // Opens the saved-account popup under the account field and grows a spacer so the popup
        // does not cover the rest of the form.
        arrowImage
                .setImageResource(R.drawable.account_login_arrow_up);
        moveDownView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams =
                moveDownView.getLayoutParams();
        // With two saved accounts the spacer is two input rows high, otherwise one row.
        if (LoginConfigManager.getInstance().getLoginWayCount() == 2) {
            layoutParams.height = getResources()
                    .getDimensionPixelSize(R.dimen.account_login_input_height) * 2;
        } else {
            layoutParams.height = getResources()
                    .getDimensionPixelSize(R.dimen.account_login_input_height);
        }
        moveDownView.setLayoutParams(layoutParams);

        final AccountDropdownPopup popup = new AccountDropdownPopup(this);
        popup.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each popup item carries its saved-account index as its tag; picking one fills
                // the account, clears the password and focuses it.
                int index = (Integer) v.getTag();
                accountEditText.setText(LoginConfigManager.getInstance().getAccount(index));
                passwordEditText.setText("");
                passwordEditText.requestFocus();
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.account_login_arrow_down);
                moveDownView.setVisibility(View.GONE);
            }
        });
        popup.showBelow(accountEditText);
    }

    /**
     * Only an OK result with data from the location picker is handled: the new location is shown,
     * then the button state and avatar are refreshed for the full phone number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOSE_DISTRICT && resultCode == Activity.RESULT_OK && data != null) {
            String locationNo = data.getStringExtra("LOCATION_NO");
            showLocation(locationNo);
            updateLoginButtons();
            loadHeadImage(activeCodeView.getAllPhotoNo());
        }
    }

    /**
     * Removes the layout listener and stops SMS listening, which runs whenever the active-code
     * form is enabled, even if listening never started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (layoutListener != null) {
            View decorView = getWindow().getDecorView();
            ViewTreeObserver vto = decorView.getViewTreeObserver();
            vto.removeGlobalOnLayoutListener(layoutListener);
        }
        // 终止短信接收服务
        if (activeCodeLoginEnabled) {
            SmsCodeManager.getInstance().stopListening();
        }
    }

    /**
     * Adds leftover vertical space of the scroll view to the top padding of the third-party block,
     * pushing it and the agreement down to the bottom of the screen.
     */
    private class GlobalLayoutPadder implements ViewTreeObserver.OnGlobalLayoutListener {
        View scrollView;
        View headContainer;
        View loginContainer;
        View thirdLoginLayout;
        View agreementText;

        public GlobalLayoutPadder() {
            scrollView = findViewById(R.id.scroll_view);
            headContainer = findViewById(R.id.fl_head);
            loginContainer = findViewById(R.id.account_login_rl);
            thirdLoginLayout = findViewById(R.id.ll_thrid_login);
            agreementText = findViewById(R.id.eastmoney_agreement);
        }

        /**
         * Example: a scroll height of 1900 with parts summing to 1700 gives diff 200, so a top
         * padding of 20 becomes 220; the next pass then finds diff near 0 and changes nothing.
         */
        @Override
        public void onGlobalLayout() {
            int scrollHeight = scrollView.getHeight();
            int headHeight = headContainer.getHeight();
            int loginHeight = loginContainer.getHeight();
            int thirdHeight = thirdLoginLayout.getHeight();
            int agreementHeight = agreementText.getHeight();
            int diff = scrollHeight - (headHeight + loginHeight
                    + thirdHeight + agreementHeight);
            // Only positive leftover space over 1 pixel is added; padding is never reduced when
            // the content grows taller than the scroll view.
            if (diff > 1) {
                int padding = thirdLoginLayout.getPaddingTop();
                int bottomPadding = thirdLoginLayout.getPaddingBottom();
                padding += diff;
                if (padding < 0) {
                    padding = 0;
                }
                thirdLoginLayout.setPadding(0, padding, 0, bottomPadding);
            }
        }
    }

    /**
     * 请求短信读取权限
     */
    private void requestSmsPermission() {
        // Runs at most once per activity and only while the active-code form is enabled.
        if (!smsPermissionRequested && activeCodeLoginEnabled) {
            // From API 23 READ_SMS is a runtime permission: if it is missing, listening starts
            // only after a grant in onRequestPermissionsResult; on older versions it is granted at
            // install, so listening starts at once.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, READ_SMS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{READ_SMS},
                            SMS_CODE_CALLBACK_PERMISSIONS_REQUEST);
                } else {
                    listenForSmsCode();
                }
            } else {
                listenForSmsCode();
            }
            // Set even while the permission dialog is still open, so a denial is not asked again
            // in this activity.
            smsPermissionRequested = true;
        }
    }

    /**
     * Checks only the first permission and result, which is enough because only READ_SMS is
     * requested under this code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SMS_CODE_CALLBACK_PERMISSIONS_REQUEST) {
            // Both arrays are checked for length because they can be empty when the request is
            // interrupted.
            if (permissions.length > 0 && READ_SMS.equals(permissions[0])) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    listenForSmsCode();
                }
            }
        }
    }

    /**
     * Starts SMS code listening with this activity as context; onDestroy stops it.
     */
    private void listenForSmsCode() {
        SmsCodeManager.getInstance().startListening(this, new SmsCodeManager.SmsCodeCallback() {
            @Override
            public void onCodeReceived(boolean success, String code) {
                // A successful code is written into the active-code field, which fires its input
                // watcher and button check, and the keyboard is hidden because no typing is
                // needed.
                if (success) {
                    activeCodeView.setActiveCode(code);
                    hideKeyboard();
                }
            }
        });
    }

    /**
     * Uses the decor view's window token, so it hides the keyboard no matter which field has
     * focus; any failure is caught and ignored.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
}
