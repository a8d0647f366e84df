/*
 * Verifies the user's phone number in one of two modes, chosen by the IsMobileBound intent extra.
 * In bound mode the number passed in is shown read-only, and the button asks the server for an SMS
 * through DeviceFirstLoginSendCode and then opens FundValidateMobileStep2Activity. In unbound mode
 * the typed number is first checked with isBindChangePhoneUrl, which also supplies contextId; an
 * SMS is then requested and FundMobileVerifyCodeActivity is opened. When the image-code setting is
 * enabled, a CodeDialog collects that code before either SMS request. A RESULT_OK from either
 * child stores the validated flag and finishes with RESULT_OK, while backing out through the title
 * bar or the back key logs the user out.
 */
package com.elveza.android.fund.funduser.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.CodeDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;

import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Response;

public class FundValidateMobileActivity extends HttpListenerActivity implements View.OnClickListener, GoBackListener {
    /**
     * Request code for the bound-mode child screen; onActivityResult matches it against
     * REQUEST_MOBILE_VERIFY's sibling branch.
     */
    private static final int REQUEST_VALIDATE_STEP2 = 1002;
    private GTitleBar titleBar;
    private TextView pageTips;
    private EditText mobileEdit;
    private TextView nextButton;
    private CodeDialog verifyCodeDialog;
    /**
     * mobilePhone holds the number from the intent and is used only in bound mode; contextId is
     * filled from the isBindChangePhoneUrl response and then sent with the SMS request and to the
     * verify-code screen.
     */
    private String mobilePhone, contextId;
    private static final int REQUEST_MOBILE_VERIFY = 1001;
    private TextView callText;
    /**
     * Becomes true once either child activity returns RESULT_OK.
     */
    private boolean accountValidated = false;
    private TextView phoneNums;
    private boolean isMobileBound;//已绑定手机号时直接通过短信验证身份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_mobile_validate);
        // Assigned only when the extra is present, so mobilePhone keeps its previous value (null
        // on first creation) otherwise.
        if (getIntent() != null && getIntent().getStringExtra("MobilePhone") != null)
            mobilePhone = getIntent().getStringExtra("MobilePhone");

        if (getIntent() != null) {
            // A missing extra yields false, which selects the mode where the user types a new
            // number.
            isMobileBound = getIntent().getBooleanExtra("IsMobileBound", false);
        }

        titleBar = (GTitleBar) findViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "验证手机号");
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, then logs out before navigating back, so leaving this screen
                // from the title bar always ends the session.
                if (mInputMethodManager.isActive()) {
                    if (getWindow() != null && getWindow().getDecorView() != null)
                        mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                                0);
                }
                        logoutUser();
                        ActivityBackStack.goBack(FundValidateMobileActivity.this);
            }
        });

        pageTips = (TextView) findViewById(R.id.f_page_tips);
        phoneNums = (TextView) findViewById(R.id.f_phone_nums);
        mobileEdit = (EditText) findViewById(R.id.f_mobile_bind_edit);
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button from the 11th character on: with 10 characters typed it stays
                // disabled, and adding one more enables it. nextButton is assigned after this
                // watcher is attached, which works because the watcher only fires on later edits.
                if (s.length() >= 11)
                    nextButton.setEnabled(true);
                else
                    nextButton.setEnabled(false);
            }
        });
        nextButton = (TextView) findViewById(R.id.f_mobile_bind_next);
        nextButton.setOnClickListener(this);
        callText = (TextView) findViewById(R.id.activity_login_calltext);
        callText.setOnClickListener(this);
// Bound mode needs no input, so the button is enabled at once; unbound mode leaves it to the
// watcher above to enable.
if (isMobileBound){
    phoneNums.setText(mobilePhone);
    phoneNums.setVisibility(View.VISIBLE);
    mobileEdit.setVisibility(View.GONE);
    pageTips.setText("我们需要通过短信验证您的身份");
    nextButton.setText("通过短信验证身份");
    nextButton.setEnabled(true);
} else {
    mobileEdit.setVisibility(View.VISIBLE);
    phoneNums.setVisibility(View.GONE);
    pageTips.setText("需要绑定手机号并验证身份");
    nextButton.setText("绑定手机号");
    // Toggles the soft keyboard half a second after layout, so the number field opens with the
    // keyboard showing.
    mobileEdit.postDelayed(new Runnable() {

        @Override
        public void run() {
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }, 500);
}

    }

    @Override
    protected void onResume() {
        // The login check and possible redirect run before the base onResume.
        AppStatusHelper.checkLoginAndRedirect(this);

        super.onResume();
    }

    /**
     * The dialog's submit shows progress and then needs at least two values: s[0] is passed as the
     * context-id argument and s[1] as the image code. With fewer than two values no request is
     * sent. The bound flag picks which SMS request is made.
     */
    public void showVerifyCodeDialog() {

        verifyCodeDialog = new CodeDialog(this, true, new CodeDialog.CodeCallback() {
            @Override
            public void onSubmit(String... s) {
                showProgressDialog("短信发送中",true);
                if (s.length >=2 ){
                    if (isMobileBound){
                        sendBoundDeviceCode(s[0],s[1]);
                    }else {
                        verifyPicCode(s[0],s[1]);
                    }

                }
            }
        });
        verifyCodeDialog.show();
    }


    /**
     * Posts UserId and the typed number, plus common parameters, to check whether the number may
     * be bound. On Success it stores ContextId (empty if absent). A number already bound elsewhere
     * only shows a message; otherwise the SMS step follows, either through the image-code dialog
     * or directly. ErrorCode 1301 shows the same-as-old-number message, and any other failure
     * shows FirstError or a generic network text.
     */
    private void checkMobilePhone(String mobilePhone) {
        showProgressDialog("加载中...");
        final Hashtable<String,String> requestParams = new Hashtable<>();
        requestParams.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        requestParams.put("MobilePhone",mobilePhone);
        final Hashtable<String, String> params = TradeParamUtil.fillCommonParams(this, requestParams,false);
        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.isBindChangePhoneUrl, params)
                , new FundCallBack<String>() {
                    @Override
                    public void onSuccess(String jsonObject) {
                        closeProgressDialog();
                        try {
                            JSONObject json = new JSONObject(jsonObject);
                            if (json.optBoolean("Success")){
                                JSONObject data = json.optJSONObject("Data");
                                // If Data is absent, data is null and this call throws; the catch
                                // below routes it to exception().
                                boolean hasBind = data.optBoolean("HasBind");
                                contextId = data.optString("ContextId","");
                                if (hasBind){
                                    fundDialogUtil.showMessage("该手机号无效或已绑定其他基金账号");
                                } else {
                                    //进行发送短信验证
                                    if (FundGlobalConfigManager.getInstance().isEnableVerifyCode(FundValidateMobileActivity.this)) {
                                        showVerifyCodeDialog();
                                    } else {
                                        showProgressDialog("短信发送中", true);

                                        // With image codes disabled, empty strings are sent;
                                        // verifyPicCode still takes ContextId from the field set
                                        // just above.
                                        verifyPicCode("", "");
                                    }
                                }
                            } else
                            if (json.optInt("ErrorCode") == 1301){
                                fundDialogUtil.showMessage("新手机号不能与原手机号相同");
                            } else {
                                fundDialogUtil.showMessage(json.optString("FirstError","网络不给力，请稍后重试"));
                            }
                        } catch (Exception e) {
                            exception(e,null);
                        }
                    }

                    @Override
                    public void onError(Response call, Throwable e) {
                        closeProgressDialog();
                        super.onError(call, e);
                    }
                });
    }

    /**
     * Closes progress, then posts to the UI thread so callers on any thread can use it. Without a
     * network a single-button dialog appears, and dismissing it also refreshes the image code if
     * the dialog exists. Otherwise the generic message is shown only when the exception carries a
     * message.
     */
    @Override
    public void exception(Exception e, HttpHandler call) {
        closeProgressDialog();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!CommonUtils.isNetworkAvailable(FundValidateMobileActivity.this)) {
                        fundDialogUtil.showDialog(fundDialogUtil.showSingleButtonDialog("","无网络连接，请确认后重试。","知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null)
                                dialog.dismiss();
                            if (verifyCodeDialog != null)
                                verifyCodeDialog.refreshCode(null, true, null);
                        }
                    }));
                } else if (e.getMessage() != null)
                    fundDialogUtil.showMessage("网络不给力，请稍后重试");
            }
        });
    }

    /**
     * The ContextId parameter comes from the field, while the contextId argument is inserted
     * verbatim after "?", ahead of the query string. With the empty argument from the no-dialog
     * path, the URL is the base URL, then "?", then the query. The form body is empty, so
     * everything travels in the URL.
     */
    private void verifyPicCode(String contextId, String verifyCode) {
        Hashtable requestParams = new Hashtable();
        requestParams.put("UserId",AccountManager.getInstance().getUser().getCustomerNo(this));
        requestParams.put("ContextId", this.contextId);
        requestParams.put("VerifyCode", verifyCode);
        requestParams.put("VerifyCodeType", "image");

        String url = FundApiUrls.sendCodeChangePhoneUrl + "?" + contextId +
                TradeUrlUtil.toQueryStringForContext(this, requestParams);
        addRequest(FundRetrofit.getDefaultService().postForm(url,new Hashtable<>())
                , new FundCallBack<String>() {

                    @Override
                    public void onSuccess(String jsonObject) {
                        closeProgressDialog();
                        FundLogger.debug("FundBindMobile==", jsonObject);
                        try {
                            JSONObject json = new JSONObject(jsonObject);
                            // Success closes the image-code dialog with its keyboard and moves on
                            // to entering the SMS code.
                            if (json.optBoolean("Success")) {
                                if (verifyCodeDialog != null) {
                                    verifyCodeDialog.hideKeyboard(verifyCodeDialog);
                                    verifyCodeDialog.dismiss();
                                }
                                openVerifyCodeActivity();
                            } else if (json.optString("ErrorCode").equals("1201")) {
                                if (verifyCodeDialog != null)
                                    verifyCodeDialog.refreshCode(json.optString("FirstError"), true, null);
                                else
                                    ToastUtil.showDefaultToast(FundValidateMobileActivity.this, json.optString("FirstError", "网络不给力，请稍后重试"));
                            } else {
                                // Other failures show a toast and also refresh the image code, if
                                // a dialog is open.
                                ToastUtil.showDefaultToast(FundValidateMobileActivity.this, json.optString("FirstError", "网络不给力，请稍后重试"));
                                if (verifyCodeDialog != null)
                                    verifyCodeDialog.refreshCode(null, true, null);
                            }
                        } catch (Exception e) {
                            exception(e,null);
                        }

                    }

                    @Override
                    public void onError(Response call, Throwable e) {
                        closeProgressDialog();
                        super.onError(call, e);
                    }
                });
    }

    /**
     * 已绑定手机号时发送短信验证码（通过短信验证身份）
     * @param contextId
     * @param verifyCode
     */
    private void sendBoundDeviceCode(String contextId, String verifyCode) {
        // Sends the intent-supplied number and the image code; the contextId argument goes after
        // "?", as in verifyPicCode. Responses are handled the same way, except that Success opens
        // the step-2 screen.
        Hashtable requestParams = new Hashtable();
        requestParams.put("UserId",AccountManager.getInstance().getUser().getCustomerNo(this));
        requestParams.put("MobilePhone",mobilePhone);
        requestParams.put("PicVerifyCode", verifyCode);
        requestParams.put("VerifyCodeType", "image");

        String url = FundApiUrls.accountHomeUrl + "DeviceFirstLoginSendCode" + "?" + contextId +
                TradeUrlUtil.toQueryStringForContext(this, requestParams);

        addRequest(FundRetrofit.getDefaultService().postForm(url, new Hashtable<>())
                , new FundCallBack<String>() {

                    @Override
                    public void onSuccess(String jsonObject) {

                        closeProgressDialog();
                        FundLogger.debug("FundBindMobile==", jsonObject);
                        try {
                            JSONObject json = new JSONObject(jsonObject);
                            if (json.optBoolean("Success")) {
                                if (verifyCodeDialog != null) {
                                    verifyCodeDialog.hideKeyboard(verifyCodeDialog);
                                    verifyCodeDialog.dismiss();
                                }
                                openStep2Activity();
                            } else if (json.optString("ErrorCode").equals("1201")) {
                                if (verifyCodeDialog != null)
                                    verifyCodeDialog.refreshCode(json.optString("FirstError"), true, null);
                                else
                                    ToastUtil.showDefaultToast(FundValidateMobileActivity.this, json.optString("FirstError", "网络不给力，请稍后重试"));
                            } else {
                                ToastUtil.showDefaultToast(FundValidateMobileActivity.this, json.optString("FirstError", "网络不给力，请稍后重试"));
                                if (verifyCodeDialog != null)
                                    verifyCodeDialog.refreshCode(null, true, null);
                            }
                        } catch (Exception e) {
                            exception(e,null);
                        }

                    }

                    @Override
                    public void onError(Response call, Throwable e) {
                        closeProgressDialog();
                        super.onError(call, e);
                    }
                });
    }

    /**
     * Pushes a back record for this screen before starting the child. It passes contextId and the
     * typed number; the result arrives under REQUEST_MOBILE_VERIFY.
     */
    private void openVerifyCodeActivity() {
        setGoBack();

        Intent intent = new Intent(this, FundMobileVerifyCodeActivity.class);
        intent.putExtra("contextId", contextId);
        intent.putExtra("phone", mobileEdit.getText().toString());
        intent.putExtra("isValidateMobile",true);
        startActivityForResult(intent, REQUEST_MOBILE_VERIFY);
    }

        /**
         * Bound mode passes the number received in the intent, not the edit field, under "mobile".
         */
        private void openStep2Activity() {
        setGoBack();

        Intent intent = new Intent(this, FundValidateMobileStep2Activity.class);
        intent.putExtra("mobile", mobilePhone);
        startActivityForResult(intent, REQUEST_VALIDATE_STEP2);
    }

    /**
     * Both success branches do the same work: they persist key_account_validate, clear
     * GlobalDataHolder.enabled, return RESULT_OK to the caller and close. Any other result leaves
     * this screen open so the user can retry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MOBILE_VERIFY && resultCode == RESULT_OK) {
            accountValidated = true;
            getPreference().edit().putBoolean("key_account_validate", true).apply();
            GlobalDataHolder.enabled = false;
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_VALIDATE_STEP2 && resultCode == RESULT_OK) {
            accountValidated = true;
            getPreference().edit().putBoolean("key_account_validate", true).apply();
            GlobalDataHolder.enabled = false;
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void logoutUser() {
        AccountManager.getInstance().logoutAccount(this,true,true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs out first and then returns the base result, so the normal back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                logoutUser();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Bound mode goes straight to the SMS request, with or without the image-code dialog;
        // unbound mode first validates the typed number on the server.
        if (id == R.id.f_mobile_bind_next) {//短信验证
            if (isMobileBound){
                if (FundGlobalConfigManager.getInstance().isEnableVerifyCode(FundValidateMobileActivity.this)) {
                    showVerifyCodeDialog();
                } else {
                    showProgressDialog("短信发送中", true);
                    sendBoundDeviceCode("", "");
                }
            }else {
                checkMobilePhone(mobileEdit.getText().toString());
            }
        } else if (id == R.id.activity_login_calltext) {// 联系客服
                EventLogger.logClick(this, "trade.login.contact");
                callCustomerService();
        }
    }

    private void callCustomerService() {
        // Opens the shared call dialog with the fixed customer-service number.
        CommonUtils.showCallDialog((Context) this, "555-0100", (String) null);
    }

    /**
     * Records this class name under "back2" on ActivityBackStack, so back navigation from a child
     * can return here; both child launchers call it before starting.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
