/*
 * Runs the entry step of a trade login. On create it works out whether the request targets the
 * frame page, then does one of three things: opens the frame page at once, starts gesture or
 * fingerprint verification in FingerprintGestureActivity, or opens the subclass's login page.
 * Outcomes return through onActivityResult for the login and verification pages, and through the
 * TradeLoginView callbacks for the presenter's quick login. The intent extras are shared state:
 * normalizeLoginExtras or readLoginUriExtras rewrite them, startLoginFlow may add login_funcid,
 * and later pages receive them. Subclasses supply the presenter, the target activities, the URI
 * prefixes and the account queries.
 */
package com.elveza.android.common.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.settings.TradeLoginSettings;
import com.elveza.android.common.presenter.QuickLoginPresenter;
import com.elveza.android.common.view.TradeLoginView;
import com.elveza.android.trade.R;
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;
import com.elveza.android.tradefp.a.FingerprintCallbackAdapter;
import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.android.tradefp.view.GestureVerifyDialog;
import com.elveza.android.util.DialogUtils;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

/**
 * 启动交易登录检查基类(用于检查登录状态,打开登录页,快速登录框)
 */
public abstract class TradeEntryBaseActivity extends BaseActivity implements TradeLoginView {
    /**
     * Set by resolveLoginTarget on each start. When true, a successful login, quick login or
     * account switch also starts the frame page before this activity finishes.
     */
    protected boolean loginToFrame = false;
    /**
     * The account to verify or log in. It comes from the login_funcid extra, or from the single
     * quick-login account, and is passed to the verification page as fg_key_account.
     */
    protected String loginFuncId;
    /**
     * One dialog slot shared by showErrorDialog and showPasswordLoginDialog; each dismisses the
     * previous dialog before replacing it.
     */
    private AlertDialog dialog;

    /**
     * Request codes that onActivityResult uses to tell which started page has returned.
     */
    private static final int REQUEST_GESTURE_AUTH = 0;
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_FINGERPRINT_AUTH = 2;
    /**
     * Set only by shouldSkipLogin when it switches to another logged-in account. startLoginFlow
     * then skips its own openFramePage, because setCurrentFund has already opened the frame page
     * when that applies.
     */
    private boolean pendingPasswordLogin = false;
    /**
     * Assigned by initPresenter in onCreate before the login flow starts; authorizeAccount does
     * nothing while it is null.
     */
    protected QuickLoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_login_dialog);

        // The presenter is created before the flow starts, so that verification results arriving
        // later can start a quick login.
        initPresenter();
        startLoginFlow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the attachView call that both subclasses make in initPresenter.
        presenter.detachView();
    }

    /**
     * Must assign presenter and attach this activity to it; both subclasses create the presenter
     * and call attachView(this).
     */
    protected abstract void initPresenter();

    /**
     * A data string with the login URI prefix always returns false, even when LOGIN_TO_FRAME_PAGE
     * is true. Otherwise that extra, or a data string starting with getFrameUriPrefix(),
     * gives true.
     */
    private boolean isLoginToFrameIntent() {
        Intent intent = getIntent();
        if (intent.getDataString() != null && intent.getDataString().startsWith(getLoginUriPrefix())) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.getBoolean("LOGIN_TO_FRAME_PAGE", false)) {
            return true;
        }

        return intent.getDataString() != null && intent.getDataString().startsWith(getFrameUriPrefix());
    }

    /**
     * Sets loginToFrame and then rewrites the intent extras for that target. It must run before
     * startLoginFlow reads the extras, since either branch may add islogin or login_funcid.
     */
    private void resolveLoginTarget() {
        loginToFrame = isLoginToFrameIntent();
        if (loginToFrame) {
            normalizeLoginExtras();
        } else {
            readLoginUriExtras();
        }
    }

    private void startLoginFlow() {
        // When config disables quick login, quick login is closed for the accounts in both
        // UserInfo and HkTradeAccountManager.
        if (!TradeAppConfig.getInstance().isQuickLoginEnabled()) {
            UserInfo.getInstance().closeAllUserQuickLogin();
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
        }
        // Also closes quick login whenever neither a gesture pattern nor trade fingerprint is set,
        // since neither verification page could then be offered.
        closeQuickLoginAccounts();

        resolveLoginTarget();

        // Read after resolveLoginTarget so the rewritten extras are seen. With no extras at all,
        // the flow goes straight to the login page.
        Bundle bundle = getIntent().getExtras();

        if (null != bundle) {
            // Already logged in as requested, so go straight to the frame page. No result is set
            // on this path, except by a switch to another logged-in account: setCurrentFund ends
            // like a login and opens the frame page itself.
            if (shouldSkipLogin()) {
                if (!pendingPasswordLogin) {
                    openFramePage();
                }
                finish();
                return;
            }

            loginFuncId = bundle.getString("login_funcid");
            // FORCE_NORMAL_LOGIN bypasses every quick-login check, even for an account whose quick
            // login is open.
            if (bundle.getBoolean("FORCE_NORMAL_LOGIN")) {
                openLoginPageWithExtras();
                return;
            }

            // Only when no account is named. The account from getUniqueQuickLoginAccount() is stored back into
            // the intent so the auth and login pages receive it.
            if (TextUtils.isEmpty(loginFuncId) && TradeAppConfig.getInstance().isQuickLoginEnabled()) {
                User user = getUniqueQuickLoginAccount();
                if (user != null) {
                    loginFuncId = user.getUserId();
                    bundle.putString("login_funcid", loginFuncId);
                    getIntent().putExtras(bundle);
                }
            }

            // Verification needs a named account with quick login open and config allowing it. A
            // saved gesture pattern takes precedence over fingerprint; with neither, control falls
            // through to the password login page.
            if (!TextUtils.isEmpty(loginFuncId) && isQuickLoginOpen(loginFuncId) && TradeAppConfig.getInstance().isQuickLoginEnabled()) {
                if (FingerprintPrefs.hasSavedPattern(this)) {
                    startGestureAuth();
                    return;
                }
                if (FingerprintPrefs.isTradeFingerprintEnabled(this)) {
                    startFingerprintAuth();
                    return;
                }
            }
        }

        // Reached with no extras, or when no verification page applies.
        openLoginPageWithExtras();
    }

    /**
     * Closes quick login in each store whose settings report it open, but only when the device has
     * no saved gesture pattern and trade fingerprint is off.
     */
    private void closeQuickLoginAccounts() {
        if (!FingerprintPrefs.hasSavedPattern(this)
                && !FingerprintPrefs.isTradeFingerprintEnabled(this)) {
            if (TradeLoginSettings.hasOpenAStockQuickLogin()) {
                UserInfo.getInstance().closeAllUserQuickLogin();
            }
            if (TradeLoginSettings.hasOpenHkQuickLogin()) {
                HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
            }
        }
    }

    /**
     * Asks FingerprintGestureActivity to verify loginFuncId by pattern; the answer returns as
     * REQUEST_GESTURE_AUTH. Account switching there is allowed unless the extras carry istimeout
     * true, and the extra is left out entirely when there are no extras.
     */
    private void startGestureAuth() {
        Intent intent = new Intent();
        addGestureExtras(intent);
        intent.putExtra("process", "process_gesture_auth");
        intent.putExtra("fg_key_account", loginFuncId);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtra("fg_is_can_switch_account", !bundle.getBoolean("istimeout", false));
        }
        intent.setClass(TradeEntryBaseActivity.this, FingerprintGestureActivity.class);
        // Makes sure FLAG_ACTIVITY_NEW_TASK is clear, because Android cancels the result at once
        // for a result request started in a new task.
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, REQUEST_GESTURE_AUTH);
    }

    /**
     * Same as startGestureAuth, but asks for fingerprint verification, and the answer returns as
     * REQUEST_FINGERPRINT_AUTH.
     */
    private void startFingerprintAuth() {
        Intent intent = new Intent();
        addGestureExtras(intent);
        intent.putExtra("process", "process_fingerprint_auth");
        intent.putExtra("fg_key_account", loginFuncId);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtra("fg_is_can_switch_account", !bundle.getBoolean("istimeout", false));
        }
        intent.setClass(TradeEntryBaseActivity.this, FingerprintGestureActivity.class);
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, REQUEST_FINGERPRINT_AUTH);
    }

    private void showGestureVerifyDialog(final String account) {
        FingerprintCallbackAdapter callback = new FingerprintCallbackAdapter() {
            @Override
            public void onSuccess() {
                authorizeAccount(account);
            }

            @Override
            public void onError(int code) {
                if (code != 208) {
                    setResult(RESULT_CANCELED, getIntent());
                    finish();
                    return;
                }

                handleLoginFallback(false);
            }
        };
        GestureVerifyDialog gestureDialog = new GestureVerifyDialog(this);
        gestureDialog.setAllowCancel(false);
        gestureDialog.setCallback(callback).setSwitchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLoginPageWithExtras();
            }
        }).setSwitchText(getResources().getString(R.string.gesture_switch_to_pwd))
                .show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A successful login opens the frame page only for a frame-bound entry. The login
            // page's result code is passed back unchanged either way before finishing.
            case REQUEST_LOGIN:
                if (loginToFrame && resultCode == RESULT_OK) {
                    openFramePage();
                }
                setResult(resultCode, getIntent());
                finish();
                break;
            // Gesture results: 99 and 115 cancel and finish; 110 opens the login page with extras;
            // 102 and 104 quick-login the returned fg_key_account; 103 moves on to fingerprint or
            // the login page; 114 opens the login page without extras; 116 closes all quick login
            // and opens the login page. Any other code leaves the activity open with no action.
            case REQUEST_GESTURE_AUTH:
                switch (resultCode) {
                    case 99:
                        setResult(RESULT_CANCELED, getIntent());
                        finish();
                        break;
                    case 110:
                        openLoginPageWithExtras();
                        break;
                    case 102:
                    case 104:
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            // A missing extras bundle gives an empty account, which
                            // authorizeAccount ignores, so the activity stays open.
                            authorizeAccount(extras != null ? extras.getString("fg_key_account") : "");
                        }
                        break;
                    case 103:
                        onGestureSwitch(true);
                        break;
                    case 114:
                        openLoginPage();
                        break;
                    case 115:
                        handleLoginFallback(true);
                        break;
                    case 116:
                        handleLoginFallback(false);
                        break;
                }
                break;
            // Fingerprint results follow the gesture ones, except that 112 opens the login page
            // and 113 cancels and finishes; codes 102, 103 and 110 are not handled here.
            case REQUEST_FINGERPRINT_AUTH:
                switch (resultCode) {
                    case 99:
                        setResult(RESULT_CANCELED, getIntent());
                        finish();
                        break;
                    case 104:
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            authorizeAccount(extras != null ? extras.getString("fg_key_account") : "");
                        }
                        break;
                    case 112:
                        openLoginPageWithExtras();
                        break;
                    case 113:
                        onGestureSwitch(false);
                        break;
                    case 114:
                        openLoginPage();
                        break;
                    case 115:
                        handleLoginFallback(true);
                        break;
                    case 116:
                        handleLoginFallback(false);
                        break;
                }
                break;
        }
    }

    /**
     * Starts the login page with a fresh intent, so no account, flags or data from the entry
     * intent are passed on.
     */
    protected void openLoginPage() {
        Intent loginIntent = new Intent();
        loginIntent.setClass(this, getLoginActivityClass());
        startActivityForResult(loginIntent, REQUEST_LOGIN);
    }

    /**
     * Copies the entry intent's extras, including any login_funcid and FORCE_NORMAL_LOGIN, into a
     * fresh intent for the login page; the result returns as REQUEST_LOGIN.
     */
    protected void openLoginPageWithExtras() {
        Intent intent = getIntent();
        Intent loginIntent = new Intent();
        if (intent != null && intent.getExtras() != null) {
            loginIntent.putExtras(intent.getExtras());
        }
        loginIntent.setClass(this, getLoginActivityClass());
        startActivityForResult(loginIntent, REQUEST_LOGIN);
    }

    /**
     * Reuses the entry intent itself, with its data and extras, and retargets it to the frame
     * activity.
     */
    protected void openFramePage() {
        Intent intent = getIntent();
        intent.setClass(this, getFrameActivityClass());
        startActivity(intent);
    }

    /**
     * Starts the presenter's quick login for a verified account. A null presenter or an empty or
     * null account does nothing.
     */
    private void authorizeAccount(String account) {
        if (presenter == null) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            return;
        }

        presenter.quickLogin(account);
    }

    /**
     * With true, clears the fingerprint login setting, then starts fingerprint verification if
     * trade fingerprint is enabled and otherwise the login page. With false, cancels and finishes.
     */
    private void onGestureSwitch(boolean isGesture) {
        if (isGesture) {   //手势切换到指纹
            TradeLoginSettings.clearFingerprintLogin(this);
            if (FingerprintPrefs.isTradeFingerprintEnabled(this)) {
                startFingerprintAuth();
            } else {
                openLoginPageWithExtras();
            }
        } else {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    /**
     * With true, cancels and finishes. With false, closes quick login for every account in both
     * stores and opens the login page with the entry extras.
     */
    private void handleLoginFallback(boolean isSwitch) {
        if (isSwitch) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else {
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
            UserInfo.getInstance().closeAllUserQuickLogin();
            openLoginPageWithExtras();
        }
    }

    /**
     * Only for frame-bound entries with extras. With islogin "1" and a funcid, login is skipped
     * only if that account is logged in, switching to it when it is not the current user. With
     * islogin "1" and no funcid, it is skipped only
     * when isUserAvailable() is true. Any other islogin value, or none, always skips login.
     */
    protected boolean shouldSkipLogin() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }

        if (!loginToFrame) {
            return false;
        }

        String isLogin = bundle.getString("islogin");
        String paramFuncId = bundle.getString("login_funcid");
        if (!TextUtils.isEmpty(isLogin) && "1".equals(isLogin)) {
            if (!TextUtils.isEmpty(paramFuncId)) {
                if (isLoginCurrentUser(paramFuncId)) {
                    return true;
                }

                // Example: islogin "1", login_funcid "A" and current user "B", with A logged in.
                // pendingPasswordLogin is set, setCurrentFund switches to A, and true is returned.
                if (isLoggedIn(paramFuncId)) {
                    pendingPasswordLogin = true;
                    setCurrentFund(paramFuncId);
                    return true;
                }

                return false;
            }

            if (!isUserAvailable()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns "" if getQueryParameter throws, as it does for a non-hierarchical URI. A missing key
     * gives getQueryParameter's null.
     */
    protected String getQueryParam(Uri uri, String key) {
        String result = "";
        try {
            result = uri.getQueryParameter(key);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The single button dismisses the dialog and finishes the activity; touching outside does not
     * close it.
     */
    public void showErrorDialog(String msg) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtils.createMessageDialog(this, getResources().getString(R.string.trade_dailog_title), msg, "确定", new
                DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeEntryBaseActivity.this.dialog.dismiss();
                        finish();
                    }
                });

        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Offers password login. The first button opens the login page with the entry extras; the
     * second only dismisses, leaving the activity open. Neither back nor an outside touch closes
     * it.
     */
    protected void showPasswordLoginDialog(String msg) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtils.createTwoButtonDialog(this, getResources().getString(R.string.trade_dailog_title), msg, "密码登录", new
                DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeEntryBaseActivity.this.dialog.dismiss();
                        openLoginPageWithExtras();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeEntryBaseActivity.this.dialog.dismiss();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    protected abstract boolean isLoggedIn(String funcId);

    /**
     * Both subclasses switch the account, then open the frame page when loginToFrame is set, set
     * RESULT_OK and finish.
     */
    protected abstract void setCurrentFund(String funcId);

    protected abstract boolean isLoginCurrentUser(String funcId);

    protected abstract Class<? extends Activity> getFrameActivityClass();

    protected abstract boolean isUserAvailable();

    @Override
    public void onQuickLoginFailed(String errorCode, String msg) {
        if (isFinishing()) {
            return;
        }

        showPasswordLoginDialog(msg);
    }

    @Override
    public void onQuickLoginSuccess() {
        if (isFinishing()) {
            return;
        }

        if (loginToFrame) {
            openFramePage();
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onNetworkError() {
        if (isFinishing()) {
            return;
        }

        showErrorDialog(getResources().getString(R.string.network_connect_error));
    }

    @Override
    public void onQuickLoginStart() {
    }


    protected abstract String getFrameUriPrefix();

    /**
     * The default does nothing; both subclasses copy login-URI query values into the extras.
     */
    protected void readLoginUriExtras() {
    }

    protected abstract Class<? extends Activity> getLoginActivityClass();

    protected abstract boolean isQuickLoginOpen(String funcId);

    protected abstract User getUniqueQuickLoginAccount();

    /**
     * Hook for extra flags on the verification intent; the default adds none.
     */
    protected void addGestureExtras(Intent intent) {
    }

    protected abstract String getLoginUriPrefix();

    @Override
    public boolean isTranslucentSupported() {
        return false;
    }

    /**
     * Frame-bound default: for a frame URI with a non-empty is_trade_shortcut query value, islogin
     * becomes "1" unless an islogin extra already exists. Any funcid extra is then copied to
     * login_funcid; for example, extras {funcid: "A"} gain login_funcid "A".
     */
    protected void normalizeLoginExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (intent.getDataString() != null && intent.getDataString().startsWith(getFrameUriPrefix())) {
            String isTradeShortcut = getQueryParam(intent.getData(), "is_trade_shortcut");
            if (!bundle.containsKey("islogin") && !TextUtils.isEmpty(isTradeShortcut)) {
                bundle.putString("islogin", "1");
            }
        }

        if (bundle.containsKey("funcid")) {
            bundle.putString("login_funcid", bundle.getString("funcid"));
        }

        // Writes the bundle back into the intent, which also stores the new bundle made when there
        // were no extras.
        intent.putExtras(bundle);
    }

    @Override
    public void finish() {
        finishWithoutRedirect();
    }
}
