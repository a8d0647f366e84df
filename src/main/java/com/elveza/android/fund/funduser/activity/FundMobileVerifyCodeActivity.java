/*
 * Lets the user type the SMS code sent to a phone number and submit it, or ask for a new code
 * after solving an image code. A 60-second IntervalTimer starts in onCreate, pauses in onPause,
 * resumes in onResume only when the login check passes, and is cancelled in onDestroy. Resend
 * opens a CodeDialog whose submit calls requestVerifyImageCode; a successful reply restarts the
 * countdown and disables resend until the timer finishes. Submit posts the typed code with the
 * shared contextId and, if the server reports IsPass, opens FundMobileChangedResultActivity with
 * the binding flags passed through. Reply parsing failures are routed to exception, which chooses
 * between a no-network dialog and a generic alert.
 */
package com.elveza.android.fund.funduser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.CodeDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.IntervalTimer;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;

import java.util.Hashtable;

import org.json.JSONObject;

public class FundMobileVerifyCodeActivity extends HttpListenerActivity implements View.OnClickListener, GoBackListener {
    /**
     * Read from the launching intent and sent with both the resend request and the bind request;
     * it is null when the extra is absent.
     */
    private String contextId;
    /**
     * Created once in onCreate and shared by the lifecycle callbacks and by the resend success
     * path, which restarts it.
     */
    private IntervalTimer countDownTimer;
    private EditText ctrlPhoneVerifyCodeField;
    private GTitleBar ctrlTitleBar;
    private Button mReSendButton;
    private Button mSubmitButton;
    /**
     * Stays null until resend is first tapped, and is replaced by a new dialog on each tap.
     */
    private CodeDialog verifyCodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_mobile_verify);
        this.contextId = getIntent().getStringExtra("contextId");
        this.ctrlTitleBar = (GTitleBar) findViewById(R.id.title_bar);
        TitleBarHelper.setup(this, this.ctrlTitleBar, 10, "填写验证码");
        // setOnClickListener replaces any listener installed by TitleBarHelper.setup, so this
        // handler hides the keyboard before navigating back through ActivityBackStack.
        this.ctrlTitleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FundMobileVerifyCodeActivity.this.hideKeyboard();
                ActivityBackStack.goBack(FundMobileVerifyCodeActivity.this);
            }
        });
        ((TextView) findViewById(R.id.f_mobile_verify_to)).setText(getIntent().getStringExtra("phone"));
        this.mReSendButton = (Button) findViewById(R.id.f_mobile_verify_resend);
        this.mReSendButton.setOnClickListener(this);
        this.mSubmitButton = (Button) findViewById(R.id.f_mobile_verify_submit);
        this.mSubmitButton.setOnClickListener(this);
        this.ctrlPhoneVerifyCodeField = (EditText) findViewById(R.id.f_mobile_verify_edit);
        this.ctrlPhoneVerifyCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the field holds at least one character; clearing
                // the field disables it again.
                FundMobileVerifyCodeActivity.this.mSubmitButton.setEnabled(s.length() > 0);
            }
        });
        // 60-second resend countdown, ticking every second
        this.countDownTimer = new IntervalTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 42,300 ms remaining shows as 42 seconds.
                FundMobileVerifyCodeActivity.this.mReSendButton.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Resend becomes available again only here, after the full countdown has elapsed.
                FundMobileVerifyCodeActivity.this.mReSendButton.setEnabled(true);
                FundMobileVerifyCodeActivity.this.mReSendButton.setText("重发");
            }
        };
        this.countDownTimer.start();
        // The toggle waits 500 ms on the field's handler so that the layout is attached first. In
        // toggleSoftInput(0, 2), 0 is the show flag and 2 is HIDE_NOT_ALWAYS.
        this.ctrlPhoneVerifyCodeField.postDelayed(new Runnable() {
            @Override
            public void run() {
                FundMobileVerifyCodeActivity.this.mInputMethodManager.toggleSoftInput(0, 2);
            }
        }, 500);
    }

    private void hideKeyboard() {
        // Hides the keyboard only when the input method is active and a decor view supplies a
        // window token.
        if (this.mInputMethodManager.isActive() && getWindow() != null && getWindow().getDecorView() != null) {
            this.mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the login check fails, the timer stays paused.
        if (AppStatusHelper.checkLoginAndRedirect(this)) {
            this.countDownTimer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.countDownTimer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the button of a destroyed activity.
        this.countDownTimer.cancel();
    }

    public void showVerifyCodeDialog() {
        // The callback receives varargs. A request goes out only when at least two values arrive:
        // the first is used as a URL query fragment and the second as the typed image code.
        this.verifyCodeDialog = new CodeDialog(this, true, new CodeDialog.CodeCallback() {
            @Override
            public void onSubmit(String... infos) {
                FundMobileVerifyCodeActivity.this.showProgressDialog("短信发送中", true);
                if (infos.length >= 2) {
                    FundMobileVerifyCodeActivity.this.requestVerifyImageCode(infos[0], infos[1]);
                }
            }
        });
        this.verifyCodeDialog.show();
    }

    private void requestVerifyImageCode(final String url, String code) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("ContextId", this.contextId);
        params.put("VerifyCode", code);
        params.put("VerifyCodeType", "image");
        // The URL is sendCodeChangePhoneUrl, then "?" and the dialog's fragment, with the encoded
        // params appended directly after. The form body is an empty table, so every parameter
        // travels in the URL.
        addRequest(FundRetrofit.getDefaultService().postForm((FundApiUrls.sendCodeChangePhoneUrl + "?" + url) + TradeUrlUtil.toQueryStringForContext(this, params), new Hashtable<>()), new FundCallBack<String>() {
            @Override
            public void onSuccess(String pResult) {
                FundMobileVerifyCodeActivity.this.closeProgressDialog();
                try {
                    JSONObject json = new JSONObject(pResult);
                    if (json.optBoolean("Success")) {
                        // Restarting the countdown and disabling resend mirror the first send. The
                        // dialog is dismissed only on success.
                        FundMobileVerifyCodeActivity.this.countDownTimer.start();
                        FundMobileVerifyCodeActivity.this.mReSendButton.setEnabled(false);
                        if (FundMobileVerifyCodeActivity.this.verifyCodeDialog != null) {
                            FundMobileVerifyCodeActivity.this.verifyCodeDialog.dismiss();
                        }
                    } else if (json.optString("ErrorCode").equals("1201")) {
                        FundMobileVerifyCodeActivity.this.verifyCodeDialog.refreshCode(json.optString("FirstError"), true, null);
                    } else {
                        ToastUtil.showDefaultToast(FundMobileVerifyCodeActivity.this, json.optString("FirstError", "网络不给力，请稍后重试"));
                        FundMobileVerifyCodeActivity.this.verifyCodeDialog.refreshCode(null, true, null);
                    }
                } catch (Exception ex) {
                    // JSON parse failures reach exception with a null handler.
                    FundMobileVerifyCodeActivity.this.exception(ex, null);
                }
            }

            @Override
            public void onError(retrofit2.Response pCall, Throwable pError) {
                FundMobileVerifyCodeActivity.this.closeProgressDialog();
                // The progress dialog is closed first, and FundCallBack's default error handling
                // runs after.
                super.onError(pCall, pError);
            }
        });
    }

    @Override
    public void exception(final Exception e, HttpHandler hh) {
        // The progress dialog is closed on the calling thread, while the dialogs below are built
        // on the UI thread.
        closeProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no network, a tip dialog appears whose button also refreshes the image code
                // if a code dialog exists. With a network, an alert appears only when the
                // exception carries a message, so a null-message exception shows nothing.
                if (!CommonUtils.isNetworkAvailable(FundMobileVerifyCodeActivity.this)) {
                    FundMobileVerifyCodeActivity.this.fundDialogUtil.showDialog(FundMobileVerifyCodeActivity.this.fundDialogUtil.buildTipDialog("", "无网络连接，请确认后重试。", "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            if (dlg != null) {
                                dlg.dismiss();
                            }
                            if (FundMobileVerifyCodeActivity.this.verifyCodeDialog != null) {
                                FundMobileVerifyCodeActivity.this.verifyCodeDialog.refreshCode(null, true, null);
                            }
                        }
                    }));
                } else if (e.getMessage() != null) {
                    FundMobileVerifyCodeActivity.this.fundDialogUtil.showAlert("网络不给力，请稍后重试");
                }
            }
        });
    }

    @Override
    public void toNeedFake() {
    }

    private void checkPhoneVerifyCode() {
        showProgressDialog("加载中...");
        Hashtable<String, String> params = new Hashtable<>();
        params.put("ContextId", this.contextId);
        params.put("PhoneCode", this.ctrlPhoneVerifyCodeField.getText().toString());
        // Sends the code exactly as typed, without trimming, plus ContextId and the common fields
        // added by TradeParamUtil.fillCommonParams.
        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.bindChangePhoneUrl, TradeParamUtil.fillCommonParams(this, params, false)), new FundCallBack<String>() {
            @Override
            public void onSuccess(String pResult) {
                FundMobileVerifyCodeActivity.this.closeProgressDialog();
                try {
                    JSONObject json = new JSONObject(pResult);
                    if (json.optBoolean("Success")) {
                        // Success alone is not enough: the Data object's IsPass must also be true
                        // to move on.
                        if (json.optJSONObject("Data").optBoolean("IsPass")) {
                            FundMobileVerifyCodeActivity.this.jumpToChangedResult();
                        } else {
                            FundMobileVerifyCodeActivity.this.fundDialogUtil.showAlert("验证失败，请稍后重试");
                        }
                    } else {
                        FundMobileVerifyCodeActivity.this.fundDialogUtil.showAlert(json.optString("FirstError", "网络不给力，请稍后重试"));
                    }
                } catch (Exception ex) {
                    FundMobileVerifyCodeActivity.this.exception(ex, null);
                }
            }

            @Override
            public void onError(retrofit2.Response pCall, Throwable pError) {
                FundMobileVerifyCodeActivity.this.closeProgressDialog();
                super.onError(pCall, pError);
            }
        });
    }

    private void jumpToChangedResult() {
        hideKeyboard();
        // The stored login name is replaced by the "phone" extra only when it is exactly 11
        // characters long; other login names are left unchanged.
        if (AccountManager.getInstance().getUser().getmLoginName(this).length() == 11) {
            AccountManager.getInstance().getUser().setmLoginName(this, getIntent().getStringExtra("phone"));
        }
        Intent intent = new Intent(this, FundMobileChangedResultActivity.class);
        // Forwarding both flags lets the result screen choose its wording and its exit route.
        intent.putExtra("isMobileBound", getIntent().getBooleanExtra("isMobileBound", false));
        intent.putExtra("isValidateMobile", getIntent().getBooleanExtra("isValidateMobile", false));
        startActivity(intent);
        // Returns RESULT_OK to whoever started this screen, then finishes it so it is not left
        // beneath the result screen.
        setResult(-1);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.f_mobile_verify_resend) {
            showVerifyCodeDialog();
        } else if (id == R.id.f_mobile_verify_submit) {
            // Hides the keyboard using the submit button's window token before the request starts.
            if (this.mInputMethodManager != null) {
                this.mInputMethodManager.hideSoftInputFromWindow(this.mSubmitButton.getWindowToken(), 0);
            }
            checkPhoneVerifyCode();
        }
    }

    @Override
    public void setGoBack() {
        Bundle b = new Bundle();
        // Records this class name under "back2" in ActivityBackStack's history.
        b.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    @Override
    public void httpCompleted(ResponseHandler handler) throws Exception {
    }
}
