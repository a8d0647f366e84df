/*
 * Runs the trading-login screen. It collects an account and password, fetches a device token that
 * any login needs, posts the login form, and then sends the answer through mobile validation, an
 * account-unification query and a gesture or fingerprint step before leaving. onCreate reads the
 * launch extras and builds the views, and a delayed handler message requests the token, which
 * tokenCallback stores in ctoken for validateAndLogin to check. A successful response goes from
 * handleLoginResponse to checkUnifyAndProceed and proceedAfterLogin, and most exits end in
 * finishWithResult or finishLoginFlow, which pick finish, a result intent or a back-stack jump
 * from the launch extras. A static loginInProgress flag lets onResume resend an interrupted login,
 * and a dropdown of saved accounts under the username field is animated and hit-tested by hand.
 */
package com.elveza.android.fund.funduser.activity.usermanager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.FundGesturePatternActivity;
import com.elveza.android.fund.funduser.activity.FundValidateMobileActivity;
import com.elveza.android.fund.funduser.activity.usermanager.pwd.FundForgetPasswordStep1;
import com.elveza.android.fund.funduser.activity.usermanager.sms.FundSMSLoginVerifyActivity;
import com.elveza.android.fund.funduser.activity.usermanager.unified.FundUnifiedAccountMainActivity;
import com.elveza.android.fund.funduser.ui.FundLoginAdView;
import com.elveza.android.fund.funduser.util.FundAccountHandleUtil;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.ui.TipDialog;
import com.elveza.android.fund.ui.progress.FundMaterialProgressView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FundTradeHelper;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.RequestHistory;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintAuthenticator;
import com.elveza.android.fund.util.fundmanager.AdConfigManager;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpUtil;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The activity is its own text watcher and its own click, focus and editor-action listener, so
 * onClick, afterTextChanged and onFocusChange each branch on the view id or focus to tell which
 * control fired.
 */
public class FundLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, BaseNavigationCallback, GoBackListener {
    /**
     * Static, so it outlives this instance. doLogin sets it; showToast, handleLoginResponse and
     * onDestroy clear it. While it is true, onResume skips prefilling the username and resends the
     * stored credentials, and onPause restores the login button.
     */
    private static boolean loginInProgress = false;
    public static final String CLASS_NAME = FundLoginActivity.class.getName();
    /**
     * Request code for FundValidateMobileActivity; onActivityResult either logs the account out or
     * continues to checkUnifyAndProceed, depending on the result code.
     */
    public static final int REQUEST_VALIDATE_MOBILE = 1501;
    /**
     * What-codes handled in obtainMsg: the delayed init requests the device token, start shows the
     * spinner, finished hides it and restores the button text, and error also shows msg.obj in a
     * dialog.
     */
    public final static int MSG_DELAYED_INIT = 1503;
    private static final int MSG_LOGIN_FINISHED = 2344;
    private static final int MSG_LOGIN_START = 2345;
    private static final int MSG_LOGIN_ERROR = 2346;
    private LinearLayout middleLayout;
    private RelativeLayout bottomContainer;
    private LinearLayout singleBankLayout;
    private ImageView singleBankIcon;
    private TextView singleBankName;
    private RelativeLayout doubleBankLayout;
    private ImageView doubleBankIconOne;
    private TextView doubleBankNameOne;
    private ImageView doubleBankIconTwo;
    private TextView doubleBankNameTwo;
    private EditText usernameInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView smsButton;
    private GTitleBar titleBar;
    private TextView callText;
    private MyListView accountListView;
    private LinearLayout accountDropdownLayout;
    private ImageView dropdownArrow;
    private ImageView dropdownTriangle;
    private ImageView eyeToggle;
    /**
     * True once toggleAccountDropdown(true) has run. It gates the hide path of
     * toggleAccountDropdown and the touch highlighting in dispatchTouchEvent, and
     * animateRemoveAccount clears it when the last account is removed.
     */
    private boolean dropdownShown;
    private AccountListAdapter accountAdapter = new AccountListAdapter();
    /**
     * Key in the default shared preferences; the value stored under it is the masked username
     * written by saveOtherUsername, not the raw account.
     */
    private final String USERNAME_PREF_KEY = "other_username";
    /**
     * Read from the "multiacc" extra. When it is set and no "validacc" flag came with it, onResume
     * leaves the username blank and finishWithResult echoes multiacc back to the caller.
     */
    private boolean multiAccount;
    private boolean addAccount;
    private boolean importSelfFund;
    /**
     * Class name from the "target" extra. After a successful login finishWithResult or
     * finishLoginFlow starts it with FLAG_ACTIVITY_CLEAR_TOP and passes all launch extras along.
     */
    private String targetClass;
    /**
     * Taken from the "returnA" extra; proceedAfterLogin also forces it to true in two of its
     * branches so finishWithResult takes the return path.
     */
    private boolean returnToCaller;
    /**
     * loginAccount and loginPassword are copied by validateAndLogin and kept in fields so that
     * onResume can resend the same request if loginInProgress is still set.
     */
    private String loginAccount;
    private String loginPassword;
    private String certificateType;
    /**
     * Set when the SMS login page is opened. In onResume, if an account has logged in by then, it
     * is cleared and the flow continues at checkUnifyAndProceed as if the password login had
     * succeeded.
     */
    private boolean smsLoginPending = false;
    private String addAccountFlag;
    private String accountName;
    /**
     * Keys of accounts that have logged in on this device. The last one prefills the field, the
     * dropdown adapter reads it directly, and removeSavedAccount reloads it after each deletion.
     */
    private String[] savedAccounts;
    private String otherAccounts;
    private SharedPreferences prefs;
    private TextView openAccountButton;
    private TextView lostPasswordButton;
    private TextView showSafeButton;
    /**
     * Masked name read at creation, or null when no account is current. finishWithResult and
     * finishLoginFlow compare it with the field to tell whether a different account just logged
     * in.
     */
    private String originalUsername;
    private FundMaterialProgressView progressView;
    private ImageView clearUsernameButton;
    private ImageView clearPasswordButton;
    private Intent intent;
    /**
     * The field shows a masked name, so the real account is kept in savedUsername.
     * usingSavedUsername tells validateAndLogin to send it, and afterTextChanged clears the flag
     * on the first edit so that typed text is sent instead.
     */
    private String savedUsername;
    private boolean usingSavedUsername;
    private final int tipDelayMs = 300;
    private boolean passwordVisible = false;
    /**
     * Set just before the unification page opens, so that the later proceedAfterLogin call skips
     * the fingerprint prompt.
     */
    private boolean navigatingToUnify = false;
    /**
     * Device token. It stays null until tokenCallback receives a successful answer, and
     * validateAndLogin refuses to log in while it is null, empty or blank.
     */
    private String ctoken = null;
    private ImageLoader2 imageLoader;
    private FundLoginAdView adView;

    /**
     * Saves the raw ad configuration and then re-finds and reinitialises the ad view so that it
     * shows the new data. Errors are ignored and the view keeps whatever data it had.
     */
    private FundCallBack adCallback = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable ex) {

        }

        @Override
        public void onSuccess(Object response) {
            if (null != response) {
                AdConfigManager.getInstance().saveConfig(FundLoginActivity.this, response.toString());
                adView = (FundLoginAdView) findViewById(R.id.ad);
                adView.initData();
            }
        }
    };

    /**
     * Parses the token reply and stores the "Data" string only when "Success" is true. A parse
     * failure or a network error leaves ctoken unchanged; the next login tap then requests it
     * again.
     */
    private FundCallBack tokenCallback = new FundCallBack() {
        @Override
        public void onSuccess(Object response) {
            if (response != null) {
                JSONObject result = null;
                try {
                    result = new JSONObject(response.toString());
                    if (result.optBoolean("Success")) {
                        ctoken = result.optString("Data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Response call, Throwable ex) {
        }
    };

    /**
     * Network errors, and any exception thrown while handling the reply, both go to
     * showLoginError, which hides the spinner and shows a short tip. A null response is ignored.
     */
    private FundCallBack loginCallback = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable ex) {
            showLoginError(ex);
        }

        @Override
        public void onSuccess(Object response) {
            if (response != null) {
                try {
                    handleLoginResponse(response.toString());
                    // Runs only if handleLoginResponse returned without throwing.
                    FundTradeHelper.getInstance(FundLoginActivity.this).requestNewUserFlag();
                } catch (Exception e) {
                    showLoginError(e);
                }
            }
        }
    };

    /**
     * Filled from the "account_key" extra before each use. proceedAfterLogin compares it with the
     * current account key to choose between the gesture page and a plain return.
     */
    private String accountKey = "";

    /**
     * Handles the scene query sent by checkUnifyAndProceed. SUCCESS, LOGINERROR and
     * INFERENCE_NEED_AUTO_ASSIGN_PASS continue to proceedAfterLogin; SUCCESS_BUT_ACC_NOT_VALID and
     * FAIL do nothing further here; INFERENCE_NEED_TO_PASS opens the unification page. A network
     * error or a parse exception also continues to proceedAfterLogin.
     */
    private FundCallBack unifyCallback = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable ex) {
            proceedAfterLogin();
        }

        @Override
        public void onSuccess(Object response) {
            if (response != null) {
                try {
                    FundLogger.verbose("HHH", response.toString());

                    FundAccountHandleUtil.LoginDataBean bean = FundAccountHandleUtil.getInstance().parseInferenceResult(
                            FundLoginActivity.this, response.toString(), false);
                    FundAccountHandleUtil.LoginResultType resultType = bean.getResultType();
                    switch (resultType) {
                        case SUCCESS:
                            proceedAfterLogin();
                            break;
                        case SUCCESS_BUT_ACC_NOT_VALID:
                            break;
                        case LOGINERROR:
                            proceedAfterLogin();
                            break;
                        case FAIL:
                            break;
                        case INFERENCE_NEED_AUTO_ASSIGN_PASS:
                            proceedAfterLogin();
                            break;
                        case INFERENCE_NEED_TO_PASS:
                            // Set before the page starts so that, when request 20481 returns and
                            // onActivityResult calls proceedAfterLogin, the fingerprint dialog is
                            // skipped.
                            navigatingToUnify = true;
                            Intent intent = new Intent(FundLoginActivity.this, FundUnifiedAccountMainActivity.class);
                            intent.putExtra("inference_acc_data", response.toString());
                            startActivityForResult(intent, 20481);
                            break;
                    }
                } catch (Exception e) {
                    proceedAfterLogin();
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Parses a passport-allocation reply. Both SUCCESS and FAIL continue to proceedAfterLogin;
     * other result types and parse exceptions leave the screen where it is.
     */
    private FundCallBack resultCallback = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable ex) {
            proceedAfterLogin();

        }

        @Override
        public void onSuccess(Object response) {
            if (response != null) {
                try {
                    FundAccountHandleUtil.LoginDataBean bean = FundAccountHandleUtil.getInstance().allocatePassport(
                            FundLoginActivity.this, response.toString());
                    FundAccountHandleUtil.LoginResultType resultType = bean.getResultType();
                    switch (resultType) {
                        case SUCCESS:
                            proceedAfterLogin();
                            break;
                        case FAIL:
                            proceedAfterLogin();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.f_activity_login);
        FundUserManager.getInstance().saveOnlySyncFlag();
        prefs = getPreference();
        savedAccounts = AccountManager.getLoggedInKeys(this);
        otherAccounts = AccountManager.getLoggedInKeysString(this);
        // loadOtherUsername returns null when no account is current, which turns off the
        // different-account check on the return path.
        originalUsername = loadOtherUsername();
        imageLoader = new ImageLoader2();
        getIntentData();
        initView();
        loadAdData();
    }

    @Override
    protected void getIntentData() {
        intent = getIntent();
        if (intent.getExtras() != null) {
            targetClass = (String) intent.getExtras().getSerializable("target");
            FundLogger.debug("mTarget:" + targetClass);
            returnToCaller = intent.getExtras().getBoolean("returnA", false);
            importSelfFund = intent.getExtras().getBoolean("importselffund");
            accountName = intent.getExtras().getString("accname", null);
            // The consumed extras are removed from the activity's intent, so later
            // getIntent().getExtras() calls, including those in finishWithResult, no longer see
            // them.
            if (accountName != null)
                intent.removeExtra("accname");
            multiAccount = intent.getExtras().getBoolean("multiacc", false);
            addAccountFlag = intent.getExtras().getString("validacc");
            // In multi-account mode the stored login name for the "validacc" key replaces any
            // "accname" extra, but only when that name is not empty.
            if (multiAccount) {
                addAccount = intent.getExtras().getBoolean("addacc", false);
                intent.removeExtra("multiacc");
                intent.removeExtra("validacc");
                intent.removeExtra("addacc");
                String mLoginName = AccountManager.getInstance().getUser().getmLoginName(this, addAccountFlag);
                if (!DisplayFormatUtil.isEmptyValue(mLoginName))
                    accountName = mLoginName;
            }
            mHandler.sendEmptyMessageDelayed(MSG_DELAYED_INIT, 500);

            FundLogger.debug("AAAFF", "editUserName:" + accountName);
        } else
            mHandler.sendEmptyMessageDelayed(MSG_DELAYED_INIT, 500);
    }

    @Override
    public void initView() {
        usernameInput = (EditText) findViewById(R.id.edittext_username);
        passwordInput = (EditText) findViewById(R.id.edittext_password);
        loginButton = (TextView) findViewById(R.id.button_login);
        accountListView = (MyListView) findViewById(R.id.listview);
        openAccountButton = (TextView) findViewById(R.id.button_openaccount);
        lostPasswordButton = (TextView) findViewById(R.id.textview_lostPassword);
        titleBar = (GTitleBar) findViewById(R.id.titlebar_login);
        callText = (TextView) findViewById(R.id.activity_login_calltext);
        accountDropdownLayout = (LinearLayout) findViewById(R.id.linearlayout_translate);
        clearUsernameButton = (ImageView) findViewById(R.id.imageview_clearUserName);
        clearPasswordButton = (ImageView) findViewById(R.id.imageview_clearPassword);
        eyeToggle = (ImageView) findViewById(R.id.iv_eye_state);
        dropdownArrow = (ImageView) findViewById(R.id.imageview_rightIcon);
        dropdownTriangle = (ImageView) findViewById(R.id.imageview_triangle);
        TitleBarHelper.setup(this, titleBar, 10, "交易登录");
        // The right title button leaves through the back stack directly, without finishWithResult,
        // so no result is set and no username is saved.
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ActivityBackStack.goBack(FundLoginActivity.this);
            }
        });

        progressView = (FundMaterialProgressView) findViewById(R.id.fund_round_progress);
        tipText = (TextView) findViewById(R.id.f_tips_view);
        middleLayout = (LinearLayout) findViewById(R.id.middle_layout);
        ViewGroup.LayoutParams params = middleLayout.getLayoutParams();
        // The middle block is made taller than the screen: the screen height plus the pixel size
        // of 500 dp.
        params.height = (int) (DeviceInfoUtil.getScreenHeight(this) + DisplayFormatUtil.dpToPx(this, 500f));
        middleLayout.setLayoutParams(params);

        bottomContainer = (RelativeLayout) findViewById(R.id.rl_bottom_container);

        singleBankLayout = (LinearLayout) findViewById(R.id.ll_single);
        singleBankIcon = (ImageView) findViewById(R.id.iv_single);
        singleBankName = (TextView) findViewById(R.id.tv_single);

        doubleBankLayout = (RelativeLayout) findViewById(R.id.rl_double);
        doubleBankIconOne = (ImageView) findViewById(R.id.iv_double_one);
        doubleBankNameOne = (TextView) findViewById(R.id.tv_double_one);
        doubleBankIconTwo = (ImageView) findViewById(R.id.iv_double_two);
        doubleBankNameTwo = (TextView) findViewById(R.id.tv_double_two);
        // Must run after the bank views above have been found, since it sets their visibility and
        // click handlers.
        bindBankShortcuts();

        adView = (FundLoginAdView) findViewById(R.id.ad);
        // A back record is pushed before routing so that the opened page can navigate back to this
        // screen.
        adView.setIVClick(new FundLoginAdView.OnAdClickListener() {
            @Override
            public void onAdClick(FundHomeMoreLinkItem item) {
                setGoBack();
                LinkRouter.open(FundLoginActivity.this, item);
            }
        });

        showSafeButton = (TextView) findViewById(R.id.tvShowSafe);

        passwordInput.addTextChangedListener(this);
        usernameInput.addTextChangedListener(this);
        loginButton.setOnClickListener(this);
        openAccountButton.setOnClickListener(this);
        callText.setOnClickListener(this);
        lostPasswordButton.setOnClickListener(this);
        showSafeButton.setOnClickListener(this);
        passwordInput.setOnEditorActionListener(this);
        usernameInput.setOnEditorActionListener(this);
        // The button starts disabled; afterTextChanged enables it once both fields contain text.
        setLoginButtonEnabled(false);
        accountListView.setAdapter(accountAdapter);

        usernameInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        clearUsernameButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        eyeToggle.setOnClickListener(this);
        dropdownArrow.setOnClickListener(this);
        usernameInput.setOnClickListener(this);
        smsButton = (TextView) findViewById(R.id.button_sms);
        smsButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean hasUsername;
        String currentUsername;
        if (accountName != null && !accountName.equals("") && !accountName.equals("null")) {
            currentUsername = accountName;
            hasUsername = true;
        } else if (!AccountManager.getInstance().getCurrentKey2(this).equals("")) {
            currentUsername = AccountManager.getInstance().getUser().getmLoginName(this);
            hasUsername = true;
        } else if (savedAccounts != null && savedAccounts.length > 0) {
            currentUsername = getSavedAccountName(savedAccounts.length - 1);
            hasUsername = true;
        } else {
            currentUsername = null;
            hasUsername = false;
        }

        updateDropdownArrow();
        // A source can return "" or "null" even after being chosen, so the flag is cleared again
        // here.
        if (currentUsername == null || currentUsername.equals("") || currentUsername.equals("null"))
            hasUsername = false;
        // Adding a new account in multi-account mode: the field stays blank so that a saved name
        // is not reused.
        if (multiAccount && addAccountFlag == null) {
            hasUsername = false;
            currentUsername = null;
        }

        // The field is not refilled while a login is pending, so a resent request keeps the
        // loginAccount it already has.
        if (!loginInProgress && hasUsername) {
            fillUsername(currentUsername);
        }
        if (!loginInProgress) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean finalHasUsername = hasUsername;
            // The keyboard opens 500 ms later, on the password field when a name was filled in and
            // on the username field otherwise.
            passwordInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finalHasUsername)
                        imm.showSoftInput(passwordInput, 0);
                    else
                        imm.showSoftInput(usernameInput, 0);
                }
            }, 500);
        }
        // Resends with the loginAccount and loginPassword stored earlier; if loginAccount is null,
        // sendLoginRequest posts an error instead.
        if (loginInProgress) {
            doLogin();
        }

        // The SMS login page logs in on its own; this branch runs only if that succeeded, and it
        // reuses the account_key extra before continuing.
        if (smsLoginPending && AccountManager.getInstance().hasLogined(this)) {
            if (getIntent() != null && getIntent().getStringExtra("account_key") != null) {
                accountKey = getIntent().getStringExtra("account_key");
            }
            smsLoginPending = false;
            checkUnifyAndProceed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loginInProgress) {
            mHandler.sendEmptyMessage(MSG_LOGIN_FINISHED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginInProgress = false;
    }

    private void loadAdData() {
        // The response is handled in adCallback.
        addRequest(AdConfigManager.getInstance().requestLoginConfig(this, null), adCallback);
    }

    /**
     * Posts the device id, manufacturer and model to the token endpoint. Both the delayed init and
     * validateAndLogin call it, the latter when a login is tried without a token. The reply lands
     * in tokenCallback.
     */
    private void requestDeviceInfo() {
        String mobileKey = DeviceUtil.getDeviceId(AppContextHolder.getContext());
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("mobileKey", mobileKey);//设备id
        hashtable.put("DeviceName", android.os.Build.MANUFACTURER);//设备制造商
        hashtable.put("DeviceType", android.os.Build.MODEL);//设备型号
        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.replaceParams(FundApiUrls.cTokenUrl, null), TradeUrlUtil.fillParamsMap(FundLoginActivity.this, hashtable)), tokenCallback);
    }

    /**
     * Checks in order: trimmed username not empty, password not empty (not trimmed, so spaces
     * count), token present. The first failure shows a one-button dialog and stops. A missing
     * token also starts a new token request, so a later tap can succeed.
     */
    private void validateAndLogin() {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fundDialogUtil.dismissCurrentDialog();
            }
        };
        if (usernameInput.getText().toString().trim().length() == 0) {
            String customText = "请输入交易账号！";
            fundDialogUtil.showSingleButtonDialog(null, customText, "确定", listener).show();
        } else if (passwordInput.getText().length() == 0) {
            String customText = "请输入交易密码！";
            fundDialogUtil.showSingleButtonDialog(null, customText, "确定", listener).show();
        } else if (ctoken == null || ctoken.equals("") || DisplayFormatUtil.isBlankSpaces(ctoken)) {
            String customText = "网络异常，请稍后重试(CT)";
            fundDialogUtil.showSingleButtonDialog(null, customText, "确定", listener).show();
            requestDeviceInfo();
        } else {
            // The field holds masked text after fillUsername, so the raw saved account is sent
            // until the user edits the field.
            if (usingSavedUsername)
                loginAccount = savedUsername;
            else
                loginAccount = usernameInput.getText().toString().trim();
            loginPassword = passwordInput.getText().toString();
            doLogin();
        }
    }

    private void doLogin() {
        // The spinner message goes out and the flag is set before the request, so that onPause and
        // onResume can tell a login is in flight.
        mHandler.sendEmptyMessage(MSG_LOGIN_START);
        hideKeyboard();
        loginInProgress = true;
        sendLoginRequest();
    }

    private void sendLoginRequest() {
        // A null account posts MSG_LOGIN_ERROR with no message object, which restores the button
        // and calls the dialog with null.
        if (loginAccount == null) {
            mHandler.sendEmptyMessage(MSG_LOGIN_ERROR);
            return;
        }

        RequestHistory.lastRequestText = loginAccount;
        // The certificate type is always "0" here; the password is sent as the value returned by
        // MD5.toMD5, never as typed text.
        certificateType = "0";

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Account", loginAccount);

        params.put("Password", MD5.toMD5(loginPassword));

        params.put("CertificateType", certificateType);
        params.put("ServerVersion", CommonUtils.getLibraryVersion());
        params.put("Version", CommonUtils.getAppVersionName(this));
        String mobileKey = DeviceUtil.getDeviceId(this);
        params.put("mobileKey", mobileKey);
        params.put(TradeParamUtil.cTokenKey, ctoken);
        // The form goes through TradeParamUtil.fillCommonParams before posting, and the reply is
        // handled in loginCallback.
        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.replaceParams(FundApiUrls.loginCheckUrl, null), TradeParamUtil.fillCommonParams(this, params, true)), loginCallback);
    }

    /**
     * Runs on the UI thread and hides the spinner first. A message starting with "timeout" gets
     * the timeout tip and any other message the generic connection tip. updateLoginStats, which
     * changes the server selection, runs only when the message is not null.
     */
    private void showLoginError(final Throwable ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_LOGIN_FINISHED);

                if (ex != null) {
                    if (ex.getMessage() != null) {
                        updateLoginStats();
                        if (ex.getMessage().startsWith("timeout"))
                            showToast("交易登录超时，请重试。");
                        else {
                            showToast("网络连接失败，请重试。");

                        }
                    } else {
                        showToast("网络连接失败，请重试。");
                    }
                    // The message is recorded even when it is null, as long as the throwable
                    // itself is not null.
                    RequestHistory.recordError(ex.getMessage());
                } else {
                    showToast("网络连接失败，请重试。");
                }
            }
        });
    }

    /**
     * Clears loginInProgress, then shows the tip; an exception from the tip animation is caught
     * and printed.
     */
    private void showToast(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginInProgress = false;
                String tipShow = s;
                try {
                    showTipText(tipShow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears loginInProgress first, because a reply has arrived and onResume must not resend.
     * handleLoginResult parses and stores the login. The switch then either continues, opens
     * mobile validation, or shows the server's first error or a parse-error text.
     */
    private void handleLoginResponse(String response) throws Exception {
        loginInProgress = false;

        FundAccountHandleUtil.LoginDataBean bean = FundAccountHandleUtil.getInstance().handleLoginResult(this,
                loginAccount, response, prefs);
        FundAccountHandleUtil.LoginResultType resultType = bean.getResultType();
        // Reset and reread each time so that a stale value from an earlier attempt cannot reach
        // proceedAfterLogin.
        accountKey = "";
        if (getIntent() != null && getIntent().getStringExtra("account_key") != null) {
            accountKey = getIntent().getStringExtra("account_key");
        }
        switch (resultType) {
            case SUCCESS:
                checkUnifyAndProceed();
                break;
            case SUCCESS_BUT_ACC_NOT_VALID:
                // Marks the account as not validated until FundValidateMobileActivity returns
                // RESULT_OK; onActivityResult then sets the flag back to true.
                prefs.edit().putBoolean("key_account_validate", false).apply();
                Intent intent = new Intent(this, FundValidateMobileActivity.class);
                String mobilePhone = bean.getMobilePhone();
                intent.putExtra("IsMobileBound", bean.isMobileBound());
                GlobalDataHolder.enabled = false;
                // MobilePhone is passed only when it has visible characters; IsMobileBound is
                // always passed.
                if (mobilePhone != null && mobilePhone.trim().length() > 0)
                    intent.putExtra("MobilePhone", mobilePhone);

                startActivityForResult(intent, REQUEST_VALIDATE_MOBILE);
                break;
            case LOGINERROR:
                // The spinner is hidden before the error message is queued; the first server error
                // becomes the dialog text and is also recorded.
                mHandler.sendEmptyMessage(MSG_LOGIN_FINISHED);
                Message message = Message.obtain();
                message.what = MSG_LOGIN_ERROR;
                message.obj = bean.getFirstError();
                mHandler.sendMessage(message);
                RequestHistory.recordError(bean.getFirstError());
                break;
            // Here the error is queued before the finished message; both reset the button, so the
            // order has no visible effect.
            case CATCHERROR:
                message = Message.obtain();
                message.what = MSG_LOGIN_ERROR;
                message.obj = "数据解析异常";
                mHandler.sendMessage(message);
                RequestHistory.recordError("数据解析异常");
                mHandler.sendEmptyMessage(MSG_LOGIN_FINISHED);
                break;
        }
    }

    /**
     * Marks the account as validated and clears GlobalDataHolder.enabled. When needUnify returns
     * an empty string, it sends the scene query and waits for unifyCallback; otherwise it
     * continues straight to proceedAfterLogin.
     */
    private void checkUnifyAndProceed() {
        prefs.edit().putBoolean("key_account_validate", true).apply();

        GlobalDataHolder.enabled = false;
        if (FundUserManager.getInstance().getUser().needUnify(this).equals("")) {
            int ver = 0;
            // The version is 2 when the user record reports "1" for the bound passport id,
            // otherwise 0.
            if (AccountManager.getInstance().getUser().getIsBindingPassportId(this).equals("1"))
                ver = 2;
            addRequest(FundAccountHandleUtil.getInstance().querySceneInfo(this, ver), unifyCallback);
        } else {
            proceedAfterLogin();
        }
    }

    /**
     * First, logs the account manager out when needUnify is empty and syncs self-selected funds
     * otherwise. Then chooses the next page: the gesture page, the fingerprint dialog, or
     * finishWithResult(true), from the lock pattern, the account list, the
     * "forget_geture_or_change_account" extra and accountKey.
     */
    private void proceedAfterLogin() {

        if (DisplayFormatUtil.isEmptyValue(FundUserManager.getInstance().getUser().needUnify(this)))
            FundUserManager.getInstance().logout(this, true);
        else
            FundUserManager.getInstance().syncSelfFunds(this);

        // The gesture page opens straight away when no lock pattern is set and the current account
        // is not in the all-accounts list.
        if (!AccountManager.getInstance().getLockPattern(this).equals("") || AccountManager.isInAllAccounts(this, AccountManager.getInstance().getCurrentKey2(this))) {
            // With the forget/change extra present, no lock pattern and the current key equal to
            // accountKey, the gesture page opens with the extra passed on.
            if (!((getIntent().getIntExtra("forget_geture_or_change_account", -1) != -1)
                    && AccountManager.getInstance().getLockPattern(this).equals("")
                    && AccountManager.getInstance().getUser().getCurrentKey(this).equals(accountKey))) {
                // With the extra present and a lock pattern set, the screen returns to its caller
                // without a gesture step.
                if (!((getIntent().getIntExtra("forget_geture_or_change_account", -1) != -1) && !AccountManager.getInstance().getLockPattern(this).equals(""))) {
                    // With the extra present, the account known, a key different from accountKey
                    // and no lock pattern, the screen also returns to its caller.
                    if (!((getIntent().getIntExtra("forget_geture_or_change_account", -1) != -1) && AccountManager.isInAllAccounts(this, AccountManager.getInstance().getCurrentKey2(this))
                            && !AccountManager.getInstance().getUser().getCurrentKey(this).equals(accountKey) && AccountManager.getInstance().getLockPattern(this).equals(""))) {
                        // All other cases: the fingerprint dialog appears only when no unification
                        // page was opened and checkFingerprintAllowed passes; otherwise the screen
                        // finishes as successful.
                        if (!navigatingToUnify && FingerprintAuthenticator.getInstance().checkFingerprintAllowed(this, 801, 904)) {
                            // Cancel shows a second tip dialog and finishes on its button; enable
                            // opens the gesture page with openfinger set. Request 1500 always ends
                            // in finishWithResult(true) in onActivityResult, whatever the result
                            // code.
                            fundDialogUtil.showMessageDialogWithResIds(null, "是否开启指纹解锁?", "取消", 0, "开启",
                                    getResources().getColor(R.color.f_c1),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            fundDialogUtil.showSingleButtonDialog("温馨提示", FundGesturePatternActivity.fingerprintSkipTip, "知道了", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                        finishWithResult(true);
                                                    }
                                                }
                                            }).show();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("root", true);
                                            bundle.putBoolean("openfinger", true);
                                            Intent i = new Intent(FundLoginActivity.this, FundGesturePatternActivity.class);
                                            i.putExtras(bundle);
                                            startActivityForResult(i, 1500);
                                        }
                                    }).show();
                        } else {
                            finishWithResult(true);
                        }
                    } else {
                        returnToCaller = true;
                        finishWithResult(true);
                    }
                } else {
                    returnToCaller = true;
                    finishWithResult(true);
                }
            } else {//进入输入手势页面
                // Request 1500 again, so returning from the gesture page finishes the login as
                // successful.
                Bundle bundle = new Bundle();
                bundle.putBoolean("root", true);
                Intent i = new Intent(this, FundGesturePatternActivity.class);
                i.putExtra("forget_geture_or_change_account", getIntent().getIntExtra("forget_geture_or_change_account", -1));
                i.putExtras(bundle);
                startActivityForResult(i, 1500);
            }
        } else {//进入输入手势页面
            Bundle bundle = new Bundle();
            bundle.putBoolean("root", true);
            Intent i = new Intent(this, FundGesturePatternActivity.class);
            i.putExtra("forget_geture_or_change_account", getIntent().getIntExtra("forget_geture_or_change_account", -1));
            i.putExtras(bundle);
            startActivityForResult(i, 1500);
        }
    }

    private void showContactDialog() {
        // Builds the contact dialog. Its extra action logs a click, pushes a back record and opens
        // a web login page with the current token. onActivityResult finishes as failed unless that
        // page returns result 868686.
        TipDialog dialog = (TipDialog) CommonUtils.createCallDialog(this, "555-0100", "仅以通行证登录", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventLogger.logClick(FundLoginActivity.this, "trade.login.more.txz");
                        setGoBack();
                        Intent i = new Intent();
                        i.setClassName(FundLoginActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                        i.putExtra("html5type", 5);
                        i.putExtra("commonurl", FundApiUrls.loginUrl);
                        i.putExtra("CTOKEN", ctoken);
                        startActivityForResult(i, 10001);
                        dialog.dismiss();
                    }
                });
        dialog.setStatPage("trade.login.contact");
    }

    /**
     * Reads the configured list of other login entries. A null or empty list hides the bottom area
     * but keeps its space (INVISIBLE). One entry uses the single layout; two or more use the
     * double layout with only the first two entries. Each icon click logs an event and routes the
     * entry's "Link" JSON.
     */
    private void bindBankShortcuts() {
        final JSONArray array = FundGlobalConfigManager.getInstance().getOtherLogon(this);
        if (array != null && array.length() != 0) {
            if (array.length() == 1) {
                final JSONObject bank = array.optJSONObject(0);
                bottomContainer.setVisibility(View.VISIBLE);
                singleBankLayout.setVisibility(View.VISIBLE);
                doubleBankLayout.setVisibility(View.GONE);
                singleBankName.setText(bank.optString("Name"));

                // An icon is loaded only when the name contains one of the two substrings checked;
                // each substring has its own preference key for the last image URL.
                if (bank.optString("Name").contains("东方财富")) {
                    loadBankIcon(bank, "east_money", singleBankIcon);
                } else if (bank.optString("Name").contains("浪客")) {
                    loadBankIcon(bank, "elribex", singleBankIcon);
                }
                singleBankIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bank.optString("Name").contains("东方财富")) {
                            EventLogger.logClick(FundLoginActivity.this, "trade.login.dfcf");
                        } else if (bank.optString("Name").contains("浪客")) {
                            EventLogger.logClick(FundLoginActivity.this, "trade.login.lkzb");
                        }
                        FundHomeMoreLinkItem item = JsonUtil.fromJson(bank.optString("Link"), FundHomeMoreLinkItem.class);
                        LinkRouter.open(FundLoginActivity.this, item);
                    }
                });

            } else {
                bottomContainer.setVisibility(View.VISIBLE);
                singleBankLayout.setVisibility(View.GONE);
                doubleBankLayout.setVisibility(View.VISIBLE);
                final JSONObject bankOne = array.optJSONObject(0);
                final JSONObject bankTwo = array.optJSONObject(1);
                doubleBankNameOne.setText(bankOne.optString("Name"));
                doubleBankNameTwo.setText(bankTwo.optString("Name"));

                if (bankOne.optString("Name").contains("东方财富")) {
                    loadBankIcon(bankOne, "east_money", doubleBankIconOne);
                } else if (bankOne.optString("Name").contains("浪客")) {
                    loadBankIcon(bankOne, "elribex", doubleBankIconOne);
                }
                if (bankTwo.optString("Name").contains("东方财富")) {
                    loadBankIcon(bankTwo, "east_money", doubleBankIconTwo);
                } else if (bankTwo.optString("Name").contains("浪客")) {
                    loadBankIcon(bankTwo, "elribex", doubleBankIconTwo);
                }
                doubleBankIconOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bankOne.optString("Name").contains("东方财富")) {
                            EventLogger.logClick(FundLoginActivity.this, "trade.login.dfcf");
                        } else if (bankOne.optString("Name").contains("浪客")) {
                            EventLogger.logClick(FundLoginActivity.this, "trade.login.lkzb");
                        }
                        FundHomeMoreLinkItem item = JsonUtil.fromJson(bankOne.optString("Link"), FundHomeMoreLinkItem.class);
                        LinkRouter.open(FundLoginActivity.this, item);
                    }
                });
                doubleBankIconTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bankTwo.optString("Name").contains("东方财富")) {
                            EventLogger.logClick(FundLoginActivity.this, "trade.login.dfcf");
                        } else if (bankTwo.optString("Name").contains("浪客")) {
                            EventLogger.logClick(FundLoginActivity.this, "trade.login.lkzb");
                        }
                        FundHomeMoreLinkItem item = JsonUtil.fromJson(bankTwo.optString("Link"), FundHomeMoreLinkItem.class);
                        LinkRouter.open(FundLoginActivity.this, item);
                    }
                });

            }
        } else {
            bottomContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both branches load the "Image" URL the same way: a drawable returned at once is applied now,
     * and the listener applies one that arrives later. The else branch also stores the URL under
     * the given key, so the stored value always ends up as the latest URL.
     */
    private void loadBankIcon(JSONObject object, String name, final ImageView image) {
        if (SharedPrefsHelper.getPreferences(FundLoginActivity.this).getString(name, "").equals(object.optString("Image"))) {
            Drawable loadWithListener = imageLoader.loadWithListener(this, object.optString("Image"), false, true, new ImageLoader2.ImageLoadListener() {
                @Override
                public void imageLoaded(Drawable drawable, String url, String image_id) {
                    image.setBackgroundDrawable(drawable);
                    image.invalidate();
                }
            });
            if (loadWithListener != null) {
                image.setBackgroundDrawable(loadWithListener);
                image.invalidate();
            }
        } else {
            Drawable loadWithListener = imageLoader.loadWithListener(this, object.optString("Image"), false, true, new ImageLoader2.ImageLoadListener() {
                @Override
                public void imageLoaded(Drawable drawable, String url, String image_id) {
                    image.setBackgroundDrawable(drawable);
                    image.invalidate();
                }
            });
            if (loadWithListener != null) {
                image.setBackgroundDrawable(loadWithListener);
                image.invalidate();
            }
            SharedPrefsHelper.getPreferences(FundLoginActivity.this).edit().putString(name, object.optString("Image")).apply();
        }
    }

    private void hideKeyboard() {
        // Hides the keyboard from both fields' window tokens, since either field may hold focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }

    /**
     * True when no time was ever stored (-1) or when more than 7 days have passed: 7 × 24 × 60 ×
     * 60 × 1000 = 604,800,000 ms.
     */
    private boolean shouldShowWapHint() {
        Long lastLoginTime = getPreference().getLong("WAPHINT", -1);
        return lastLoginTime == -1 || System.currentTimeMillis() - lastLoginTime > 7L * 24 * 60 * 60 * 1000;
    }

    private void saveWapHintTime() {
        // Stored only when the user picks the "don't remind" button of the WAP dialog, which also
        // goes on to log in.
        getPreference().edit().putLong("WAPHINT", System.currentTimeMillis()).apply();
    }

    /**
     * tipShowing stays true from the start of the slide-in until the slide-out 2000 ms later;
     * showTipText drops any text that arrives in that window.
     */
    private TextView tipText;
    private boolean tipShowing = false;

    /**
     * Sets the text, then slides it down by the pixel size of 55 dp while fading it in over 200
     * ms, and 2000 ms later slides it back to 0. Alpha is not animated back, so the view stays
     * opaque at its resting place. A null view or null text is ignored.
     */
    private void showTipText(String text) {
        if (tipText == null || text == null) {
            return;
        }
        if (tipShowing) {
            return;
        }
        tipText.setText(text);
        ObjectAnimator translation = ObjectAnimator.ofFloat(tipText, "translationY", new float[]{0f, DisplayFormatUtil.dpToPx(this, 55f)});
        translation.setRepeatMode(ObjectAnimator.RESTART);
        translation.setRepeatCount(0);
        translation.setDuration(200);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tipText, "alpha", new float[]{0f, 1f});
        alpha.setRepeatMode(ObjectAnimator.RESTART);
        alpha.setRepeatCount(0);
        alpha.setDuration(200);
        AnimatorSet set = new AnimatorSet();
        set.play(translation).with(alpha);
        set.setDuration(200);
        set.start();
        tipShowing = true;
        tipText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipText == null && FundLoginActivity.this != null) {
                    return;
                }
                tipShowing = false;
                ObjectAnimator translation = ObjectAnimator.ofFloat(tipText, "translationY", new float[]{DisplayFormatUtil.dpToPx(FundLoginActivity.this, 55f), 0f});
                translation.setRepeatMode(ObjectAnimator.RESTART);
                translation.setRepeatCount(0);
                translation.setDuration(200);
                translation.start();
            }
        }, 2000);
    }

    /**
     * Writes the masked form of the trimmed field text, so a later read returns masked text that
     * matches what the field displays.
     */
    private void saveOtherUsername() {
        if (usernameInput.getText().toString().trim() != null)
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(USERNAME_PREF_KEY, DisplayFormatUtil.maskPhone(usernameInput.getText().toString().trim())).apply();
    }

    /**
     * Returns the stored masked name only when an account is current, otherwise null.
     */
    private String loadOtherUsername() {
        if (!AccountManager.getInstance().getCurrentKey2(this).equals(""))
            return PreferenceManager.getDefaultSharedPreferences(this).getString(USERNAME_PREF_KEY, null);
        else
            return null;
    }

    /**
     * The flag is set after setText, so even if the text watcher clears usingSavedUsername during
     * setText, it ends up true with the raw account kept in savedUsername.
     */
    private void fillUsername(String text) {
        usernameInput.setText(DisplayFormatUtil.maskPhone(text));
        savedUsername = text;
        usingSavedUsername = true;
    }

    private void checkRiskLevel() {
        // A risk level of exactly "0" adds a "risklevel0" marker to the global data map; an empty
        // value or any other level adds nothing.
        String level = AccountManager.getInstance().getUser().getRisk(this);

        if (!DisplayFormatUtil.isEmptyValue(level) && level.equals("0"))
            GlobalDataHolder.getInstance().getDataMap().put("risklevel0", true);
    }

    private void updateLoginStats() {
        // Outside the backup environment, it saves the current server index and then selects index
        // 4; inside it, the saved index is restored.
        if (!ServerAddressManager.getInstance(this).isBackupEnvironment()) {
            ServerAddressManager.getInstance(this).saveSelectedIndex(getPreference());
            ServerAddressManager.getInstance(this).selectAndSave(getPreference(), 4);
        } else
            ServerAddressManager.getInstance(this).restoreSelectedIndex(getPreference());
    }

    private void setLoginButtonEnabled(boolean a) {
        // Enabled shows white text (0xffffffff); disabled shows 0xffffa180.
        loginButton.setEnabled(a);
        loginButton.setTextColor(a ? 0xffffffff : 0xffffa180);
    }

    @Override
    public void afterTextChanged(Editable s) {
        setLoginButtonEnabled(passwordInput.getText().length() >= 1 && usernameInput.getText().toString().trim().length() > 0);
        // Example: typing "12345678901234567x" (17 digits plus x) becomes "...567X". The replace
        // triggers this method again, but the text then ends in "X", so it does not repeat.
        if (usernameInput.isFocused()) {
            // an 18-digit ID number ending with a lowercase check letter gets an uppercase X
            if (s.length() == 18 && s.toString().endsWith("x") && TextUtils.isDigitsOnly(s.subSequence(0, s.length() - 1)))
                s.replace(s.length() - 1, s.length(), "X");
            if (s.length() > 0)
                clearUsernameButton.setVisibility(View.VISIBLE);
            else
                clearUsernameButton.setVisibility(View.GONE);
            usernameInput.setTextSize(DeviceUtil.getDimensionSp(this, s.length() == 0 ? R.dimen.sp_16 : R.dimen.sp_18));
            // Any edit in the focused username field stops using the saved raw account, so
            // validateAndLogin sends the typed text.
            if (usingSavedUsername) {
                usingSavedUsername = false;
            }
        } else if (passwordInput.isFocused()) {
            // The password branch only updates the clear button and the text size; 16 sp when
            // empty, 18 sp otherwise.
            if (s.length() > 0)
                clearPasswordButton.setVisibility(View.VISIBLE);
            else
                clearPasswordButton.setVisibility(View.GONE);
            passwordInput.setTextSize(DeviceUtil.getDimensionSp(this, s.length() == 0 ? R.dimen.sp_16 : R.dimen.sp_18));
        }
    }

    private String getSavedAccountName(int position) {
        // Returns null for a null array or an index out of range; onResume passes length - 1, the
        // newest key.
        if (savedAccounts != null && position >= 0 && position < savedAccounts.length)
            return AccountManager.getInstance().getUser().getmLoginName(this, savedAccounts[position]);
        else
            return null;
    }

    /**
     * If the removed key is the current account, it is logged out first. Then the key's state is
     * set to 2, it is removed from the logged-in list, and the array is reloaded so the adapter
     * count drops by one. Callers must check that savedAccounts is not null.
     */
    private void removeSavedAccount(int position) {
        if (position >= 0 && position < savedAccounts.length) {
            if (savedAccounts[position].equals(AccountManager.getInstance().getCurrentKey2(this))) {
                AccountManager.logoutAccount(this, true, true);
            }
            AccountManager.getInstance().getUser().setAccState(this, savedAccounts[position], 2);
            AccountManager.getInstance().removeLoggedInKey(this, savedAccounts[position]);
            savedAccounts = AccountManager.getLoggedInKeys(this);
        }
    }

    /**
     * Removes the data first, then fades the row out over 300 ms and, after a 300 ms offset,
     * slides the block below the list up by one item height. notifyDataSetChanged runs when the
     * fade ends, so the row vanishes only after it has faded.
     */
    private void animateRemoveAccount(final int position) {
        if (savedAccounts == null || position > savedAccounts.length - 1 || position < 0)
            return;

        removeSavedAccount(position);
        final TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.ABSOLUTE, getResources().getDimensionPixelSize(R.dimen.login_item_height) * -1);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                View first = accountListView.getChildAt(0);
                if (first != null) {
                    first.setBackgroundColor(Color.parseColor("#eeeeee"));
                }
                // When the last account is gone, the arrow rotates back and dropdownShown is
                // cleared, so touch highlighting and the hide path stop.
                if (accountAdapter.getCount() == 0) {
                    rotateArrow(true);
                    dropdownShown = false;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) accountDropdownLayout
                        .getLayoutParams();
                // The slide is applied to the layout for real by setting topMargin to the list's
                // current height and clearing the animation, so the drawn and laid-out positions
                // agree.
                params.topMargin = accountListView.getHeight();
                accountDropdownLayout.setLayoutParams(params);
                accountDropdownLayout.clearAnimation();
                if (accountAdapter.getCount() == 0) {
                    dropdownTriangle.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

        View view = accountListView.getChildAt(position);
        if (view != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(300);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    accountAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The slide is delayed only when the row is on screen and fades first; if the row
            // isn't visible, the slide starts at once.
            translateAnimation.setStartOffset(300);
            view.startAnimation(alphaAnimation);
        }
        accountDropdownLayout.startAnimation(translateAnimation);
    }

    /**
     * Reads savedAccounts live rather than holding its own copy, so replacing that array in
     * removeSavedAccount changes the count at once. Row and delete clicks are routed to the
     * activity's onClick through view ids and position tags.
     */
    class AccountListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return accountCount();
        }

        @Override
        public Object getItem(int position) {
            return getAccountName(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public String getAccountName(int position) {
            return getSavedAccountName(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so the tags and listeners are set again on every bind to match the
            // current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(FundLoginActivity.this).inflate(R.layout.item_save_account, null);
            }
            View itemView = convertView.findViewById(R.id.item);
            itemView.setOnClickListener(FundLoginActivity.this);
            itemView.setTag(position);
            TextView accountText = (TextView) convertView.findViewById(R.id.textview_account);
            String account = getAccountName(position);
            accountText.setText(DisplayFormatUtil.maskPhone(account));
            ImageView deleteButton = (ImageView) convertView.findViewById(R.id.button_deleteAccount);
            deleteButton.setTag(position);
            deleteButton.setOnClickListener(FundLoginActivity.this);
            return convertView;
        }

        private int accountCount() {
            return savedAccounts == null ? 0 : savedAccounts.length;
        }

    }

    private void updateDropdownArrow() {
        // With no saved accounts the arrow is cleared and GONE; with any, it shows the down image.
        boolean toShow = accountAdapter.getCount() > 0;
        dropdownArrow.setImageResource(toShow ? R.drawable.drawable_right_down : 0);
        dropdownArrow.setVisibility(toShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs only when showing with at least one account or hiding while shown. It slides the block
     * below the list by the list height (down to show, up to hide) over 300 ms, then sets
     * topMargin to that height or 0. Example: a 300 px list moves the block 0→300 and leaves
     * topMargin 300.
     */
    private void toggleAccountDropdown(final boolean show) {
        if ((show && accountAdapter.getCount() > 0) || (!show && dropdownShown)) {
            float direction = show ? 1 : -1;
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.ABSOLUTE, accountListView.getHeight() * direction);

            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (show)
                        accountListView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) accountDropdownLayout
                            .getLayoutParams();
                    if (show)
                        params.topMargin = accountListView.getHeight();
                    else {
                        params.topMargin = 0;
                        accountListView.setVisibility(View.GONE);
                    }

                    accountDropdownLayout.setLayoutParams(params);
                    accountDropdownLayout.clearAnimation();
                    if (!show) {
                        dropdownTriangle.setImageResource(R.drawable.name_arrow);
                        dropdownTriangle.setVisibility(View.INVISIBLE);

                        final View first = accountListView.getChildAt(0);
                        if (first != null) {
                            first.setBackgroundColor(Color.parseColor("#eeeeee"));
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });

            // When the dropdown opens on a saved name, the cursor is moved to the end of the
            // masked text.
            if (show && usingSavedUsername)
                usernameInput.setSelection(usernameInput.getText().toString().trim().length());

            // The arrow rotates the opposite way to the dropdown; the triangle starts out
            // INVISIBLE on show and is set INVISIBLE again on hide.
            rotateArrow(!show);
            if (show) {
                dropdownTriangle.setImageResource(R.drawable.name_arrow);
                dropdownTriangle.setVisibility(View.INVISIBLE);
            }
            accountDropdownLayout.startAnimation(translateAnimation);

            // Captures the first row's window position and size and its delete button bounds;
            // dispatchTouchEvent uses them, so they reflect only the first row as laid out at
            // toggle time.
            View view = accountListView.getChildAt(0);
            if (view != null) {
                view.getLocationInWindow(dropdownLocation);
                itemWidth = view.getWidth();
                itemHeight = view.getHeight();
                ImageView deleteImage = (ImageView) view.findViewById(R.id.button_deleteAccount);
                deleteImage.getLocationInWindow(deleteButtonLocation);
                deleteButtonWidth = deleteImage.getWidth();
            }

            dropdownShown = show;
        }
    }

    private void rotateArrow(final boolean show) {
        // Rotates ±180° around a pivot at 52% of the width and 50% of the height. On end, the
        // animation is cleared and the image is swapped to match the new direction; if no accounts
        // remain, the arrow is hidden.
        RotateAnimation arrowRotate = new RotateAnimation(0f, show ? 180f : -180f, Animation.RELATIVE_TO_SELF,
                0.52f, Animation.RELATIVE_TO_SELF, 0.5f);
        arrowRotate.setDuration(300);
        arrowRotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dropdownArrow.clearAnimation();
                dropdownArrow.setImageResource(show ? R.drawable.drawable_right_down
                        : R.drawable.drawable_right_up);
                if (accountAdapter.getCount() == 0) {
                    updateDropdownArrow();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        dropdownArrow.startAnimation(arrowRotate);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edittext_username) {
            if (hasFocus) {

                EventLogger.logClick(this, "trade.login.account");
                Log.v("AAAFF", "ddd:" + accountAdapter.getCount());
                if (accountAdapter.getCount() > 0)
                    toggleAccountDropdown(true);
                if (usernameInput.getText().toString().trim().length() > 0)
                    clearUsernameButton.setVisibility(View.VISIBLE);
                else
                    clearUsernameButton.setVisibility(View.GONE);
            } else {
                toggleAccountDropdown(false);
                clearUsernameButton.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.edittext_password) {
            if (hasFocus) {
                EventLogger.logClick(this, "trade.login.mima");
                if (passwordInput.getText().length() > 0)
                    clearPasswordButton.setVisibility(View.VISIBLE);
                else
                    clearPasswordButton.setVisibility(View.GONE);
            } else
                clearPasswordButton.setVisibility(View.GONE);
        }

    }

    /**
     * Geometry written by toggleAccountDropdown and read by dispatchTouchEvent; all stay 0 until a
     * dropdown has been shown with a first row.
     */
    private int[] dropdownLocation = new int[2];
    private int itemWidth;
    private int itemHeight;
    private int[] deleteButtonLocation = new int[2];
    private int deleteButtonWidth;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (dropdownShown && ev.getAction() == MotionEvent.ACTION_DOWN
                && ((x > dropdownLocation[0] && x < deleteButtonLocation[0]) || (x > deleteButtonLocation[0] + deleteButtonWidth && x < dropdownLocation[0] + itemWidth))
                && y > dropdownLocation[1] && y < dropdownLocation[1] + itemHeight) {
            dropdownTriangle.setImageResource(R.drawable.name_arrow_click);

            View first = accountListView.getChildAt(0);
            if (first != null) {
                first.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
        }
        if (dropdownShown
                && ev.getAction() == MotionEvent.ACTION_MOVE
                && (x < dropdownLocation[0] || x > dropdownLocation[0] + itemWidth || y < dropdownLocation[1] || y > dropdownLocation[1]
                + itemHeight)) {
            dropdownTriangle.setImageResource(R.drawable.name_arrow);
            View first = accountListView.getChildAt(0);
            if (first != null) {
                first.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // GO on the password keyboard performs a login click, so it passes through the same
        // spinner and WAP checks in onClick. NEXT on the username moves focus to the password
        // field. Other actions return false so the default handling runs.
        if (v.getId() == R.id.edittext_password && actionId == EditorInfo.IME_ACTION_GO) {
            loginButton.performClick();
            return true;
        }
        if (v.getId() == R.id.edittext_username && actionId == EditorInfo.IME_ACTION_NEXT) {
            passwordInput.requestFocusFromTouch();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_login) {
            EventLogger.logClick(this, "trade.login.denglu");
            // While the spinner is visible, further taps are ignored, so a second request cannot
            // be sent.
            if (progressView != null && progressView.getVisibility() == View.VISIBLE)
                return;
            // On a WAP network the hint appears at most once per 7 days. The settings button opens
            // system settings without logging in; the other button stores the time and logs in.
            if (HttpUtil.isWapNetwork(this) && shouldShowWapHint()) {
                fundDialogUtil.showMessageDialog("温馨提示", (CharSequence) getResources().getString(R.string.waphint), "设置",
                        "不再提醒", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("android.settings.SETTINGS");
                                startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveWapHintTime();
                                validateAndLogin();
                            }
                        }).show();
            } else
                validateAndLogin();
        } else if (v.getId() == R.id.activity_login_calltext) {
            EventLogger.logClick(this, "trade.login.more");
            showContactDialog();
        } else if (v.getId() == R.id.button_openaccount) {
            EventLogger.logClick(this, "trade.login.zhuce");
            Intent i;
            String tradeUrl = FundGlobalConfigManager.getInstance().getTradeUrl(this);
            // Opens the configured web account page when the trade type is set and its URL is not
            // empty; otherwise SMS step 1 with the token or a placeholder string.
            if (FundGlobalConfigManager.getInstance().isTradeType(this) && !DisplayFormatUtil.isEmptyValue(tradeUrl)) {
                i = new Intent();
                i.setClassName(this, "com.elveza.android.fund.funduser.activity.FundOpenAccountHtml5Activity");
                i.putExtra("title",
                        getResources()
                                .getString(
                                        R.string.title_openaccount)
                );

                i.putExtra("url", tradeUrl);
                i.putExtra("style", Gravity.CENTER_HORIZONTAL
                        | Gravity.CENTER_VERTICAL);
            } else {
                i = new Intent(this, VerifySmsStep1.class);
                if (DisplayFormatUtil.isEmptyValue(ctoken)) {
                    i.putExtra("CTOKEN", "CTOKEN_PLACEHOLDER");
                } else {
                    i.putExtra("CTOKEN", ctoken);
                }
            }
            setGoBack();
            startActivity(i);
        } else if (v.getId() == R.id.textview_lostPassword) {
            EventLogger.logClick(this, "trade.login.wjmm");
            setGoBack();
            Intent intent = new Intent(this, FundForgetPasswordStep1.class);
            startActivity(intent);
        } else if (v.getId() == R.id.tvShowSafe) {
            setGoBack();
            Intent i = new Intent();
            i.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            i.putExtra("html5type", 6);
            i.putExtra("title",
                    getResources().getString(R.string.title_showsafe));
            i.putExtra("url", getResources().getString(R.string.url_showsafe) + "?v=" + System.currentTimeMillis());
            i.putExtra("style", Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL);
            startActivity(i);
        } else if (v.getId() == R.id.button_deleteAccount) {
            // The tag holds the row position set in getView.
            animateRemoveAccount((Integer) v.getTag());
        } else if (v.getId() == R.id.item) {
            int position = (Integer) v.getTag();
            // Fills the masked saved name and moves focus to the password field, which closes the
            // dropdown through onFocusChange.
            fillUsername(accountAdapter.getAccountName(position));
            passwordInput.requestFocusFromTouch();
        } else if (v.getId() == R.id.imageview_clearUserName) {
            usernameInput.setText("");
        } else if (v.getId() == R.id.imageview_clearPassword) {
            passwordInput.setText("");
        } else if (v.getId() == R.id.edittext_username) {
            // A click on an already focused field triggers no focus change, so the dropdown is
            // reopened here.
            if (!dropdownShown && accountAdapter.getCount() > 0)
                toggleAccountDropdown(true);

        } else if (v.getId() == R.id.imageview_rightIcon) {
            // When the field is not focused, the first tap only focuses it, and onFocusChange
            // opens the dropdown; once focused, taps toggle it.
            if (!usernameInput.isFocused()) {
                usernameInput.requestFocusFromTouch();
                return;
            }
            if (dropdownShown)
                toggleAccountDropdown(false);
            else if (!dropdownShown && accountAdapter.getCount() > 0)
                toggleAccountDropdown(true);
        } else if (v.getId() == R.id.iv_eye_state) {
            // Swaps between masked and plain password display and the matching eye icon, then puts
            // the cursor at the end of the text.
            if (passwordVisible) {
                passwordVisible = false;
                eyeToggle.setImageResource(R.drawable.ic_close_eye);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordVisible = true;
                eyeToggle.setImageResource(R.drawable.f_qt_033);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            passwordInput.setSelection(passwordInput.getText().length());
        } else if (v.getId() == R.id.button_sms) {
            EventLogger.logClick(this, "trade.login.duanxin");
            // Lets onResume finish the flow through checkUnifyAndProceed once the SMS page has
            // logged an account in.
            smsLoginPending = true;
            setGoBack();
            Intent i = new Intent(this, FundSMSLoginVerifyActivity.class);
            if (DisplayFormatUtil.isEmptyValue(ctoken)) {
                i.putExtra("CTOKEN", "CTOKEN_PLACEHOLDER");
            } else {
                i.putExtra("CTOKEN", ctoken);
            }
            startActivity(i);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves as a failed login and is consumed, so the default back handling does
        // not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1500 and mobile validation return early. 10001 and 20481 fall through to the
        // shared check below, where result code 1000 runs finishLoginFlow.
        switch (requestCode) {
            case 1500:
                finishWithResult(true);
                return;
            case REQUEST_VALIDATE_MOBILE:
                // Any result other than RESULT_OK logs the account out and leaves as failed;
                // RESULT_OK marks the account as validated and resumes the normal path.
                if (resultCode != RESULT_OK) {
                    AccountManager.logoutAccount(this, true, true);
                    finishWithResult(false);
                } else {
                    prefs.edit().putBoolean("key_account_validate", true).apply();
                    checkUnifyAndProceed();
                }
                return;
            case 10001:
                // Any code but 868686 leaves as failed; 868686 keeps the screen open, since it
                // also fails the 1000 check below.
                if (resultCode != 868686) {
                    finishWithResult(false);
                }
                break;
            case 20481:
                // 20483 logs out through FundUserManager before continuing; 20482 just continues;
                // any other code leaves the screen waiting.
                if (resultCode == 20483) {
                    FundUserManager.getInstance().logout(this, true);
                    proceedAfterLogin();
                } else if (resultCode == 20482) {
                    proceedAfterLogin();
                }
                break;
            default:
                break;
        }

        // Reached for every request code that did not return above.
        if (resultCode != 0 && resultCode == 1000) {
            finishLoginFlow();
        }
    }

    /**
     * Checks the launch extras in a fixed order: none at all, import self fund, "home", the SDK
     * flag, "root", then "FROM_PAGE". On failure it then uses clearstatck or returnToCaller; on
     * success the return path, clearstatck, the target class or a plain back-stack return. Success
     * always saves the masked username before leaving.
     */
    private void finishWithResult(boolean success) {

        checkRiskLevel();
        hideKeyboard();
        Bundle b = getIntent().getExtras();
        // With no extras, the stack is trimmed to one record and the screen goes back.
        if (b == null) {
            FundLogger.debug("AAAFF", "111111");
            if (success)
                saveOtherUsername();
            ActivityBackStack.resizeStack(1);
            ActivityBackStack.goBack(this);
            return;
        } else if (importSelfFund) {
            if (success)
                saveOtherUsername();
            ActivityBackStack.goBack(this);
            return;
        } else if (b.get("home") != null && b.getBoolean("home", false)) {
            FundLogger.debug("AAAFF", "222222");
            if (success) {
                saveOtherUsername();
                Intent intent = new Intent();
                intent.putExtra("success", success);
                putLoginCallback(intent);
                setResult(RESULT_OK, intent);
                b.clear();
                finish();
            } else {
                ActivityBackStack.resizeStack(1);
                ActivityBackStack.goBack(this);
            }
            return;
        } else if (b.get("eastmoney") != null && b.getBoolean("eastmoney", false)) {
            Intent intent = new Intent();
            intent.putExtra("success", success);
            if (success)
                saveOtherUsername();
            // With a known action the SDK screen is launched and no result is set; otherwise the
            // result carries the success flag and the callback bundle.
            if (success && b.getString("action") != null) {
                if (b.getString("action").equals("openEMTradeBuy")) {
                    FundBaseBean fund = (FundBaseBean) b.getSerializable("fund");
                    if (fund != null) {
                        EmSdkUtil.startTradeBuy(this, fund.getSHORTNAME(), fund.getFCODE(), fund.getLISTTEXCH());
                    }
                } else if (b.getString("action").equals("goEMSDK")) {
                    EmSdkUtil.startKaihu(this, b.getString("emSDK_ID", ""), false);
                }
            } else {
                putLoginCallback(intent);
                setResult(RESULT_OK, intent);
            }

            b.clear();

            finish();
            return;
        } else if (b.get("root") != null && b.getBoolean("root", false)) {
            FundLogger.debug("AAAFF", "3333333");
            Intent intent = new Intent();
            if (success) {
                saveOtherUsername();
                if (addAccount) {
                    intent.putExtra("addacc", true);
                }
            }
            intent.putExtra("success", success);
            if (multiAccount && addAccountFlag == null)
                intent.putExtra("multiacc", true);
            putLoginCallback(intent);
            setResult(RESULT_OK, intent);
            b.clear();

            finish();
            return;
        } else if (b.get("FROM_PAGE") != null) {
            String equals = b.getString("FROM_PAGE", "");
            // For the gesture-confirm page, failure cancels and finishes, while success falls
            // through to the generic handling below.
            if (equals.equals("com.elveza.android.fund.centralis.activity.FundGesturePatternComfirmActivity")) {
                if (!success) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

            } else {
                if (!success)
                    setResult(RESULT_CANCELED);
                else {
                    saveOtherUsername();
                    Intent intent = new Intent();
                    putLoginCallback(intent);
                    setResult(RESULT_OK, intent);
                }
                finish();
                return;
            }
        }
        // Failure: clearstatck trims the stack and goes back, returnToCaller finishes, and
        // otherwise the screen just goes back.
        if (!success) {
            if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("clearstatck", false)) {
                ActivityBackStack.resizeStack(1);
                ActivityBackStack.goBack(this);
            } else if (returnToCaller)
                finish();
            else
                ActivityBackStack.goBack(this);
            return;
        }
        if (returnToCaller) {
            // Counts as a different account when the stored name matches neither the raw nor the
            // masked field text. Example: stored "138****0000" and the field showing that same
            // masked text means the same account, so the screen simply finishes.
            if ((originalUsername != null && !originalUsername.equals(usernameInput.getText().toString().trim()) &&
                    !originalUsername.equals(DisplayFormatUtil.maskPhone(usernameInput.getText().toString().trim())))) {
                FundLogger.debug("AAAFF", "555555555555");
                if (success)
                    saveOtherUsername();
                ActivityBackStack.resizeStack(1);
                ActivityBackStack.goBack(this);
            } else {
                FundLogger.debug(">>>>>>>销毁登录",
                        ">>>走走>>>>>>");
                if (success) {
                    saveOtherUsername();
                    finish();
                } else {
                    ActivityBackStack.resizeStack(1);
                    ActivityBackStack.goBack(this);
                }
            }
        } else {
            // Both outcomes trim the stack and go back; only success saves the username.
            if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("clearstatck", false)) {
                FundLogger.debug("AAAFF", "4444444444444");
                if (success) {
                    saveOtherUsername();
                    ActivityBackStack.resizeStack(1);
                    ActivityBackStack.goBack(this);
                } else {
                    ActivityBackStack.resizeStack(1);
                    ActivityBackStack.goBack(this);
                }
            } else if (targetClass != null) {
                FundLogger.debug("AAAFF", "3333333333");
                // From an ad, result code 187 is returned instead of starting the target.
                if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("fromAd", false)) {
                    FundLogger.debug("AAAFF", "666666");
                    if (success)
                        saveOtherUsername();
                    setResult(187, new Intent());
                    finish();
                } else {
                    FundLogger.debug("AAAFF", "7777777");
                    if (success)
                        saveOtherUsername();
                    if (success) {
                        saveOtherUsername();
                        Intent i = new Intent();
                        i.setClassName(this, targetClass);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtras(b);
                        if (targetClass.equals("com.elveza.android.fund.cashpalm.FundCashTreasureActivity")) {
                            i.putExtra("fromLoginTarget", true);
                        }
                        FundLogger.debug(">>>>>>>target",
                                ">>>走走>>>>>>" + targetClass);
                        String customerNO = b.getString("key_push_message_verify_customerno");
                        // The target starts only when the extra has no customer number or it
                        // matches the logged-in customer; the screen finishes either way.
                        if (null == customerNO || customerNO.equals(AccountManager.getInstance().getUser().getCustomerNo(this)))
                            startActivity(i);
                        finish();
                    } else {
                        ActivityBackStack.resizeStack(1);
                        ActivityBackStack.goBack(this);
                    }
                }
            } else {
                ActivityBackStack.resizeStack(1);
                ActivityBackStack.goBack(this);
            }
        }
    }


    private void putLoginCallback(Intent intent) {
        // Copies the caller's login_callback bundle into the result so the caller gets it back.
        if (intent != null && getIntent() != null) {
            Bundle callbackBundle = getIntent().getBundleExtra("login_callback");
            if (callbackBundle != null)
                intent.putExtra("login_callback", callbackBundle);
        }
    }

    // navigation after the login has finished
    private void finishLoginFlow() {
        // Reached only from onActivityResult with result 1000. It repeats the success routing of
        // finishWithResult without the clearstatck and FROM_PAGE cases and starts the target
        // without the customer-number check.
        checkRiskLevel();
        Bundle b = getIntent().getExtras();
        hideKeyboard();
        if (b.get("home") != null && b.getBoolean("home", false)) {
            finishWithResult(true);
        } else {
            if (returnToCaller) {
                if ((originalUsername != null && !originalUsername.equals(usernameInput.getText().toString().trim()) &&
                        !originalUsername.equals(DisplayFormatUtil.maskPhone(usernameInput.getText().toString().trim())))) {
                    saveOtherUsername();
                    ActivityBackStack.resizeStack(1);
                    ActivityBackStack.goBack(FundLoginActivity.this);
                } else {
                    FundLogger.debug(">>>>>>>销毁登录",
                            ">>>走走>>>>>>");
                    finish();
                }

            } else {
                if (targetClass != null) {
                    Intent i = new Intent();
                    i.setClassName(FundLoginActivity.this, targetClass);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtras(b);
                    if (targetClass.equals("com.elveza.android.fund.cashpalm.FundCashTreasureActivity")) {
                        i.putExtra("fromLoginTarget", true);
                    }
                    FundLogger.debug(">>>>>>>target", ">>>走走>>>>>>" + targetClass);
                    startActivity(i);
                    finish();
                } else {
                    if (importSelfFund) {
                        ActivityBackStack.goBack(FundLoginActivity.this);
                    } else {
                        FundLogger.debug(">>>>>>>正常走",
                                ">>>走走>>>>>>");
                        saveOtherUsername();
                        if ((getIntent().getExtras() != null && getIntent().getExtras()
                                .getBoolean("fromAd", false))) {
                            Intent intent = new Intent();
                            putLoginCallback(intent);
                            setResult(187, intent);
                            finish();
                        } else {
                            ActivityBackStack.resizeStack(1);
                            ActivityBackStack.goBack(FundLoginActivity.this);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setGoBack() {
        // Pushes a record naming this class so the next page can navigate back here.
        Bundle b = new Bundle();
        b.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    @Override
    public void onLeftButtonClick() {
        hideKeyboard();
        finishWithResult(false);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_DELAYED_INIT: {
                requestDeviceInfo();
            }
            break;
            case MSG_LOGIN_START:
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                    loginButton.setText("");
                }
                break;
            case MSG_LOGIN_FINISHED:
                if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
                    progressView.setVisibility(View.GONE);
                }
                loginButton.setText("登录");
                break;
            case MSG_LOGIN_ERROR:
                if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
                    progressView.setVisibility(View.GONE);
                }
                loginButton.setText("登录");
                fundDialogUtil.showMessageDialog((String) msg.obj);
                break;
        }
    }

}
