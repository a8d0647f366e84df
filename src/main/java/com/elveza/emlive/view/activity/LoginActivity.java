/*
 * Signs a user in with account and password. Each request goes through DirectMessageSender, and
 * each answer comes back as an AccountEvent on the default EventBus, which the activity joins in
 * onCreate and leaves in onDestroy. onEvent handles the login result and the verify-code picture.
 * A login that needs a code opens a dialog, built once and reused, whose OK button sends the login
 * again. That resend uses the stored account, password, apiContext and verifyToken together with
 * the typed code.
 */
package com.elveza.emlive.view.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.KeyboardUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.analytics.AnalyticsManager;
import com.elveza.emlive.sdk.DirectMessageSender;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.live.ui.TextWatcherAdapter;
import com.elveza.live.ui.ToastUtil;

public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {

    private EditText accountInput, passwordInput;
    private Button loginButton;

    /**
     * account and password keep the trimmed values from the last click so the dialog's OK can send
     * them again. apiContext comes from the reply that asks for a code, and verifyToken from the
     * picture event; all of them must be set before OK is pressed.
     */
    String account, password, verifyCode, verifyToken,apiContext;

    /**
     * Null until the first dialog is built; afterwards the same dialog and its three views are
     * reused for every code request.
     */
    MaterialDialog verifyDialog;
    EditText verifyCodeInput;
    ImageView verifyImage;
    LoadingButton verifyLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity stays registered from creation to destruction, so results also arrive while
        // it is paused; the handler methods are named onEvent for this EventBus.
        de.greenrobot.event.EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login_emaccount);
    }

    @Override
    public void initViews() {
        super.initViews();
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);

        loginButton = (Button) findViewById(R.id.login);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        KeyboardUtil.showKeyboard(accountInput);

        // A single watcher serves both fields, so the login button's state is checked again after
        // every edit to either one.
        TextWatcher tw = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                onSetupComplete();
            }
        };
        accountInput.addTextChangedListener(tw);
        passwordInput.addTextChangedListener(tw);

        loginButton.setOnClickListener(this);
        sessionData.setSessionOrder("");
    }

    @Override
    public void setTitleConfig() {
        super.setTitleConfig();
        setTitleRes(R.string.login_dongcai);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.pageStart("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.pageEnd("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login: {
                account = accountInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();

                // These checks run on trimmed text while onSetupComplete checks the raw text. A
                // password of three spaces enables the button, but it is rejected here with the
                // empty-input tip.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtil.show(R.string.login_tip_account_password_null);
                    return;
                }

                DirectMessageSender.getInstance().login(account, password);
                // The button stays disabled and the progress stays visible until a type 2 event
                // comes back; that branch re-enables the button whether the login succeeded or
                // failed.
                loginButton.setEnabled(false);
                showProgress();

                StatisticsManager.getInstance().onEvent("");
            }

            break;


        }

    }

    public void onEvent(AccountEvent event) {

        switch (event.type) {
            // Login result: the progress is hidden and the button re-enabled, then the response
            // code picks the branch.
            case 2:
                hideProgress();
                loginButton.setEnabled(true);

                if (event.success) {

                    LoginResponse loginResponse = (LoginResponse) event.data;
                    switch (loginResponse.getCode()) {
                        case 0:
                            Account account = loginResponse.getData();
                            // An account that needs setup goes to the account-init screen with its
                            // name, gender, apiContext and register time. AccountManager.login is
                            // called only in the else branch.
                            if (account.isNeedInit()) {
                                IntentNavigator.openAccountInit(LoginActivity.this, account.getDisplayName(),
                                        account.getGender(), account.getApiContext(), account.getRegisterTime());

                            } else {

                                ToastUtil.show(R.string.login_success);
                                AccountManager.login(account);

                                handleSessionExit();
                            }

                            break;

                        // Stores the apiContext for the resend, shows the dialog with its spinner,
                        // and asks for a picture. The answer arrives as a type 20 event.
                        case 34:
                            apiContext = loginResponse.getData().getApiContext();
                            dismissNotifyDialog();
                            DirectMessageSender.getInstance().requestVerifyImage(apiContext);
                            break;
                        // The dialog stays open. The typed code is cleared and a new picture is
                        // requested. The image view is shown again right away, so the old picture
                        // stays until the new one replaces it.
                        case 21:
                            ToastUtil.show(loginResponse.getMsg());
                            verifyLoading.setVisibility(View.GONE);
                            verifyImage.setVisibility(View.VISIBLE);
                            verifyCodeInput.setText("");
                            DirectMessageSender.getInstance().requestVerifyImage(apiContext);
                            break;
                        // Any other code shows the server message and closes the dialog if it is
                        // open.
                        default:

                            ToastUtil.show(loginResponse.getMsg());
                            dismissVerifyDialog();
                            break;
                    }

                } else {
                    // the verify dialog views exist only once the dialog has been shown
                    if (verifyLoading != null) {
                        verifyLoading.setVisibility(View.GONE);
                        verifyImage.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.cancel();
                }
                break;
            case 20:
                // The event data is the raw image bytes, decoded to a Bitmap. The event token
                // becomes the verifyToken that the dialog's OK button sends with the code.
                if (event.success) {

                    byte[] imgData = (byte[]) event.data;
                    Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);

                    verifyLoading.setVisibility(View.GONE);
                    verifyImage.setVisibility(View.VISIBLE);
                    verifyImage.setImageBitmap(bmp);
                    verifyToken = (String) event.token;
                } else {
                    ToastUtil.cancel();
                    verifyLoading.setVisibility(View.GONE);
                    verifyImage.setVisibility(View.VISIBLE);
                }
                break;


        }
    }

    /**
     * The button is enabled only while both fields hold at least one character. Whitespace counts
     * as a character here.
     */
    final void onSetupComplete() {
        if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(passwordInput.getText())) {

            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    /**
     * Shows the verify-code dialog and builds it on the first call. cancelable(false) and
     * autoDismiss(false) keep the dialog open after OK, so only Cancel or an error code closes it.
     * Each call resets it: the code is cleared, the picture blanked, and the spinner shown while a
     * new picture loads.
     */
    private void dismissNotifyDialog() {

        if (verifyDialog == null) {
            View notifyView = LayoutInflater.from(LoginActivity.this).inflate(
                    R.layout.dialog_verify_code, null);

            verifyDialog = new MaterialDialog.Builder(LoginActivity.this).title(R.string.tip_type_verify_code)
                    .positiveText(R.string.sure).negativeText(R.string.cancel)
                    .customView(notifyView, false).cancelable(false).autoDismiss(false).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction dialogAction) {

                            // The code is sent untrimmed, together with the account and password
                            // stored by the last click.
                            verifyCode = verifyCodeInput.getText().toString();
                            DirectMessageSender.getInstance().login(account, password, verifyCode, verifyToken,
                                    apiContext);
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction dialogAction) {
                            verifyDialog.dismiss();

                        }
                    }).build();

            verifyImage = (ImageView) notifyView.findViewById(R.id.verifyCodeImage);
            verifyLoading = (LoadingButton) notifyView.findViewById(R.id.verifyCodeWaiting);
            // Tapping the picture swaps it for the spinner and requests a fresh one for the same
            // apiContext.
            verifyImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    verifyImage.setVisibility(View.GONE);
                    verifyLoading.setVisibility(View.VISIBLE);
                    verifyLoading.showLoading();
                    DirectMessageSender.getInstance().requestVerifyImage(apiContext);
                }
            });
            verifyCodeInput = (EditText) notifyView.findViewById(R.id.verifyCode);


        }
        verifyCodeInput.setText("");
        verifyImage.setImageBitmap(null);
        verifyImage.setVisibility(View.GONE);
        verifyLoading.setVisibility(View.VISIBLE);
        verifyLoading.showLoading();
        // A second request for a code while the dialog is open only resets its contents, without
        // showing the dialog again or reopening the keyboard.
        if (!verifyDialog.isShowing()) {
            verifyDialog.show();
            KeyboardUtil.showKeyboard(verifyCodeInput);
        }

    }

    private void dismissVerifyDialog() {
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }


}
