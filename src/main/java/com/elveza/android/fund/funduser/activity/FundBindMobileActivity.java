/*
 * Lets a logged-in user enter a new mobile number and starts the SMS check for binding it. Tapping
 * Next calls requestVerifyCode, which asks the server whether the number is already bound and
 * stores the returned ContextId. If the number is free, a CodeDialog collects an image captcha,
 * and submitVerifyCode sends that captcha with the same ContextId to request the SMS. On success,
 * goToVerifyCodeActivity records this screen on ActivityBackStack and opens
 * FundMobileVerifyCodeActivity with the context id and phone. So contextId must be filled by the
 * first request before the captcha is submitted.
 */
package com.elveza.android.fund.funduser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.CodeDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;

import java.util.Hashtable;

import org.json.JSONObject;

public class FundBindMobileActivity extends HttpListenerActivity implements View.OnClickListener, GoBackListener {

    private GTitleBar titleBar;
    private Button nextButton;
    private EditText phoneEdit;
    private CodeDialog verifyDialog;
    /**
     * Filled from the bind-check response and reused both in the captcha request and as an extra
     * for the next screen; null until the first successful check.
     */
    private String contextId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_mobile_bind);
        titleBar = (GTitleBar) findViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "验证手机号");
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving; the window and decor view checks keep
                // getWindowToken from being called when no window is attached.
                if (mInputMethodManager.isActive() && getWindow() != null && getWindow().getDecorView() != null) {
                    mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                ActivityBackStack.goBack(FundBindMobileActivity.this);
            }
        });

        nextButton = (Button) findViewById(R.id.f_mobile_bind_next);
        nextButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.f_mobile_bind_edit);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only at 11 or more characters: a 10-digit entry leaves it
                // disabled, and an 11-digit one enables it. Content is not checked here.
                nextButton.setEnabled(!(s.length() < 11));
            }
        });

        // Toggles the soft keyboard 500 ms after creation rather than at once, when the screen is
        // already up.
        phoneEdit.postDelayed(new Runnable() {

            @Override
            public void run() {
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500L);
    }

    @Override
    protected void onResume() {
        // Login is checked before the base onResume runs.
        AppStatusHelper.checkLoginAndRedirect(this);
        super.onResume();
    }

    /**
     * Intentionally empty: responses for this screen are handled in the FundCallBack given to each
     * addRequest.
     */
    @Override
    public void httpCompleted(ResponseHandler obj) throws Exception {

    }

    /**
     * Shared failure path for network errors and for JSON parse failures in the callbacks, which
     * pass a null handler. It closes the progress dialog and shows a message on the UI thread.
     */
    @Override
    public void exception(Exception exception, HttpHandler obj) {
        closeProgressDialog();
        this.runOnUiThread(new Runnable() {

            public void run() {
                // With no network, it shows a dialog that cannot be cancelled, and its button also
                // refreshes the captcha if the code dialog exists. With a network and a null
                // exception message, nothing is shown.
                if (!CommonUtils.isNetworkAvailable(FundBindMobileActivity.this)) {
                    fundDialogUtil.showDialogNotCancelable(fundDialogUtil.showSingleButtonDialog("",
                            "无网络连接，请确认后重试。", "知道了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (verifyDialog != null) {
                                        verifyDialog.refreshCode(null, true, null);
                                    }
                                }
                            }));
                } else if (exception.getMessage() != null) {
                    fundDialogUtil.showMessageDialog("网络不给力，请稍后重试");
                }
            }
        });
    }

    /**
     * Builds a fresh CodeDialog on each call and replaces the field, so later refreshes and
     * dismisses act on the newest dialog.
     */
    public void showVerifyCodeDialog() {
        verifyDialog = new CodeDialog(this, true, new CodeDialog.CodeCallback() {
            @Override
            public void onSubmit(String... str) {
                showProgressDialog("短信发送中", true);
                // Submission needs at least two values: the first is used as the check key and the
                // second as the typed captcha; with fewer, only the progress dialog appears.
                if (str.length >= 2) {
                    submitVerifyCode(str[0], str[1]);
                }
            }
        });
        verifyDialog.show();
    }

    /**
     * Sends the captcha to request the SMS code. All parameters travel in the URL: base URL, then
     * "?", then checkKey, then the query string built from the table. The form body is an empty
     * table.
     */
    private void submitVerifyCode(String checkKey, String code) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(FundBindMobileActivity.this));
        params.put("ContextId", contextId);
        params.put("VerifyCode", code);
        params.put("VerifyCodeType", "image");
        StringBuilder builder = new StringBuilder(FundApiUrls.sendCodeChangePhoneUrl);
        builder.append("?").append(checkKey).append(TradeUrlUtil.toQueryStringForContext(this, params));
        addRequest(FundRetrofit.getDefaultService().postForm(builder.toString(), new Hashtable<String, String>()), new FundCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                closeProgressDialog();
                FundLogger.debug("FundBindMobile==", s);
                try {
                    JSONObject resJson = new JSONObject(s);
                    // Success closes the captcha dialog and moves on. ErrorCode "1201", compared
                    // as a string, refreshes the captcha with the server's FirstError text. Any
                    // other failure shows that text, or a default, as a toast and refreshes the
                    // captcha without a message.
                    if (resJson.optBoolean("Success")) {
                        if (verifyDialog != null) {
                            verifyDialog.hideKeyboard(verifyDialog);
                            verifyDialog.dismiss();
                        }

                        goToVerifyCodeActivity();
                    } else if (resJson.optString("ErrorCode").equals("1201")) {
                        verifyDialog.refreshCode(resJson.optString("FirstError"), true, null);
                    } else {
                        ToastUtil.showDefaultToast(FundBindMobileActivity.this, resJson.optString("FirstError", "网络不给力，请稍后重试"));
                        verifyDialog.refreshCode(null, true, null);
                    }
                } catch (Exception e) {
                    exception(e, null);
                }
            }

            @Override
            public void onError(retrofit2.Response call, Throwable throwable) {
                // The progress dialog is closed before delegating to the base error handling.
                closeProgressDialog();
                super.onError(call, throwable);
            }
        });
    }

    /**
     * Bind check for the typed number. Common request fields are added by TradeParamUtil before
     * posting to the bind-check URL.
     */
    private void requestVerifyCode(String phone) {
        showProgressDialog("加载中...");
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(FundBindMobileActivity.this));
        params.put("MobilePhone", phone);
        params = TradeParamUtil.fillCommonParams(this, params, false);
        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.isBindChangePhoneUrl, params), new FundCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                closeProgressDialog();
                try {
                    JSONObject resJson = new JSONObject(s);
                    if (resJson.optBoolean("Success")) {
                        JSONObject dataJson = resJson.optJSONObject("Data");
                        boolean hasBind = dataJson.optBoolean("HasBind");
                        // The context id is saved before HasBind is tested, so it is updated even
                        // when the number is rejected; it is "" if the field is absent.
                        contextId = dataJson.optString("ContextId", "");
                        if (hasBind) {
                            fundDialogUtil.showMessageDialog("该手机号无效或已绑定其他基金账号");
                            return;
                        }
                        showVerifyCodeDialog();
                    } else if (resJson.optInt("ErrorCode") == 1301) {
                        fundDialogUtil.showMessageDialog("新手机号不能与原手机号相同");
                    } else {
                        fundDialogUtil.showMessageDialog(resJson.optString("FirstError", "网络不给力，请稍后重试"));
                    }
                } catch (Exception e) {
                    exception(e, null);
                }
            }

            @Override
            public void onError(retrofit2.Response call, Throwable throwable) {
                closeProgressDialog();
                super.onError(call, throwable);
            }
        });
    }

    /**
     * This screen is pushed onto ActivityBackStack before the verify screen starts. isMobileBound
     * is copied from this activity's own intent and defaults to false.
     */
    private void goToVerifyCodeActivity() {
        setGoBack();
        Intent intent = new Intent(this, FundMobileVerifyCodeActivity.class);
        intent.putExtra("contextId", contextId);
        intent.putExtra("phone", phoneEdit.getText().toString());
        intent.putExtra("isMobileBound", getIntent().getBooleanExtra("isMobileBound", false));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.f_mobile_bind_next) {
            requestVerifyCode(phoneEdit.getText().toString());
        }
    }

    /**
     * Required by GoBackListener; nothing to do on this screen.
     */
    @Override
    public void toNeedFake() {

    }

    @Override
    public void setGoBack() {
        // The back record maps "back2" to this class's full name.
        Bundle backBundle = new Bundle();
        backBundle.putString("back2", getClass()
                .getName());
        ActivityBackStack.pushRecord(backBundle);
    }

}
