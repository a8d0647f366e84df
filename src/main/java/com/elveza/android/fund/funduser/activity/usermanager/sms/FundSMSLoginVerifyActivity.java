/*
 * Screen that takes a phone number, formats it as you type and enables the next button only at 11
 * digits, then opens a code dialog whose submitted values are sent as a form to the phone
 * verify-code endpoint. Every server reply goes through handleResponse: on success it stores the
 * returned token and trade server addresses, records this screen on the back stack and opens
 * FundSMSLoginVerify2Activity. Failures are turned into handler messages, and obtainMsg writes the
 * error text back into the dialog. cToken, phoneNumber and verifyCodeDialog are shared between the
 * click handlers, the network callbacks and the handler.
 */
package com.elveza.android.fund.funduser.activity.usermanager.sms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.CodeDialog;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FundSMSLoginVerifyActivity extends BaseActivity implements
        BaseNavigationCallback, ClearEditText.ClearEditTextWatcher,
        GoBackListener {

    protected ClearEditText phoneEdit;
    protected TextView nextButton;
    protected String phoneNumber;

    /**
     * Handler message codes, dispatched in obtainMsg.
     */
    private static final int MSG_SHOW_ERROR = 2347;
    private static final int MSG_DISMISS_DIALOG = 2348;
    private static final int MSG_REFRESH_DIALOG = 2349;
    private TextView leftButton;
    /**
     * Starts as the CTOKEN intent extra, is replaced by the CToken of each successful reply, and
     * is passed on to the next screen.
     */
    private String cToken;
    /**
     * Null until the first tap on next, then replaced on every tap; the handler messages act on
     * the latest dialog, so each use checks for null.
     */
    private CodeDialog verifyCodeDialog;
    /**
     * Extra keys used when starting the next screen.
     */
    public static final String phoneNumberKey = "phone_number";
    public static final String loginNameKey = "login_name";
    public static final String remainSecondsKey = "remain_seconds";
    public static final String contextIdKey = "contextID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_sms_login_verify);
        // Reading the intent before wiring the views means cToken is set before any click can send
        // a request.
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        cToken = intent.getStringExtra("CTOKEN");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // When the user returns while the code dialog is still open, MSG_REFRESH_DIALOG puts
        // keyboard focus back into it after one second.
        if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DIALOG, 1000);
        }
    }

    @Override
    protected void initView() {
        leftButton = (TextView) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        TextPaint paint = title.getPaint();
        paint.setFakeBoldText(true);

        phoneEdit = (ClearEditText) findViewById(R.id.et_num);
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The keyboard's Go key takes the same path as a tap on the next button.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    nextButton.performClick();
                    return true;
                }
                return false;
            }
        });
        // Each edit reaches afterTextChanged, which reformats the number and toggles the next
        // button.
        phoneEdit.addClearEditTextWatcher(this);

        nextButton = (TextView) findViewById(R.id.btn_nextstep);
        // Stays disabled until afterTextChanged counts exactly 11 digits.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundSMSLoginVerifyActivity.this, "trade.dx.hq.rzm");
                // Removes the spaces added by formatting, so "138 1234 5678" becomes
                // "13812345678".
                String trim = phoneEdit.getText().toString().replaceAll(" ", "");
                if (trim == null || "".equals(trim)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                phoneNumber = phoneEdit.getText().toString().replaceAll(" ", "");

                // The callback needs at least two values: the first is a query string of extra
                // fields and the second is the typed code. With fewer, no request is sent.
                createVerifyDialog(new CodeDialog.CodeCallback() {
                    @Override
                    public void onSubmit(String... code) {
                        verifyCodeDialog.hideKeyboard(verifyCodeDialog);
                        showProgressDialog("短信发送中", true);
                        if (code.length >= 2) {
                            loginWithVerifyCode(phoneNumber, code[0], code[1]);
                        }
                    }
                }).show();
            }
        });
    }

    private CodeDialog createVerifyDialog(CodeDialog.CodeCallback callback) {
        verifyCodeDialog = new CodeDialog(this, true, callback);
        return verifyCodeDialog;
    }

    /**
     * The form carries an image verify-code type, the code, the mobile number and the login
     * purpose. relatedC is used twice: it is parsed and merged into the form, and it is also
     * appended raw to the URL after the generated query. The reply goes to verifyCallback.
     */
    private void loginWithVerifyCode(final String mobile, final String relatedC, final String verifyCode) {

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("VerifyCodeType", "image");
        params.put("VerifyCode", verifyCode);
        params.put("MobilePhone", mobile);
        params.put("Purpose", "login");
        // Hashtable rejects null values, so the token is added only when one exists.
        if (cToken != null) {
            params.put(TradeParamUtil.cTokenKey, cToken);
        }
        final Hashtable<String, String> sentParams = TradeParamUtil.fillCommonParams(this, params, true);
        Map<String, String> relatedInfo = TradeParamUtil.parseQuery(relatedC);
        // putAll overwrites same-named keys, so fields from relatedC win over the ones set above.
        sentParams.putAll(relatedInfo);

        final Hashtable<String, String> commonParams = TradeParamUtil.fillCommonParams(this, sentParams, true);
        String s = TradeParamUtil.toQueryUrl(commonParams);

        String baseUrl = FundApiUrls.sendPhoneVerifyCodeUrl;
        // The URL is the base address, then the query built from the common parameters, then "&"
        // and relatedC unchanged.
        String url = baseUrl + s + "&" + relatedC;
        Call<String> call = FundRetrofit.getDefaultService().postForm(url, sentParams);
        addRequest(new FundCall<String>(call, verifyCallback));
    }

    /**
     * A failed call shows the generic error after a one-second delay. A reply body goes to
     * handleResponse.
     */
    private FundCallBack<String> verifyCallback = new FundCallBack<String>() {
        @Override
        public void onError(Response response, Throwable t) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ERROR;
            msg.obj = "接口异常";
            mHandler.sendMessageDelayed(msg, 1000);
            return;
        }

        @Override
        public void onSuccess(String url) {
            handleResponse(url);
        }
    };

    /**
     * Posts only the phone, the purpose and the token with common parameters, with nothing
     * appended to the URL, and reports to sendCodeCallback.
     */
    protected void requestVerifyCode(String phone) {

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("MobilePhone", phone);
        params.put("Purpose", "login");
        params.put(TradeParamUtil.cTokenKey, cToken);
        final Hashtable<String, String> commonParams = TradeParamUtil.fillCommonParams(this, params, true);
        String url = FundApiUrls.sendPhoneVerifyCodeUrl;
        Call<String> call = FundRetrofit.getDefaultService().postForm(url, commonParams);
        addRequest(new FundCall<String>(call, sendCodeCallback));

    }

    /**
     * Handles replies the same way as verifyCallback.
     */
    private FundCallBack<String> sendCodeCallback = new FundCallBack<String>() {
        @Override
        public void onError(Response response, Throwable t) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ERROR;
            msg.obj = "接口异常";
            mHandler.sendMessageDelayed(msg, 1000);
            return;
        }

        @Override
        public void onSuccess(String url) {
            handleResponse(url);
        }
    };

    /**
     * The parameter holds the JSON reply body. Any exception, such as unparsable text, a missing
     * Success field or a missing Data object, ends in the catch block and shows the generic error
     * at once.
     */
    private void handleResponse(String url) {
        try {
            // Closed first so the progress indicator goes away on every outcome, including the
            // exception path.
            closeProgressDialog();
            JSONObject json = new JSONObject(url);
            boolean success = json.getBoolean("Success");
            if (success) {

                JSONObject data = json.optJSONObject("Data");
                String contextID = data.optString("ContextId");
                cToken = data.optString("CToken");
                // The primary and backup trade API addresses are saved under the open-account
                // address keys.
                ServerAddressManager sam = ServerAddressManager.getInstance(this);
                sam.saveAddresses(getPreference(),
                        data.optString("TradeApiBaseAddress"),
                        data.optString("TradeApiBaseAddressBackup"),
                        ServerAddressManager.openAccountAddressKeys);

                if (contextID == null) {
                    throw new Exception("ContextID not found");
                }
                // Defaults to 60 seconds when the reply has no RemainSeconds.
                int remainSeconds = data.optInt("RemainSeconds", 60);

                // Pushed before the next screen starts, so the back stack names this class as the
                // return target.
                setGoBack();
                startActivity(new Intent(this, FundSMSLoginVerify2Activity.class)
                        .putExtra(remainSecondsKey, remainSeconds)
                        .putExtra(contextIdKey, contextID)
                        .putExtra(phoneNumberKey, phoneNumber)
                        .putExtra(loginNameKey, phoneNumber)
                        .putExtra("CTOKEN", cToken));
                // The code dialog is dismissed only after the next screen has been launched.
                mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            } else {
                Message msg = Message.obtain();
                msg.what = MSG_SHOW_ERROR;
                msg.obj = json.getString("FirstError");
                // ErrorCode "1201" shows FirstError after a one-second delay; any other code shows
                // it at once.
                String errNo = json.optString("ErrorCode");
                if (errNo.equals("1201")) {
                    mHandler.sendMessageDelayed(msg, 1000);
                } else {
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ERROR;
            msg.obj = "接口异常";
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Logs an event on every text change, not just once.
        EventLogger.logClick(this, "trade.dx.shuru.phone");
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (TextUtils.isEmpty(s)) {
            }
            // Keep only digits and format the number as "xxx xxxx xxxx"
            StringBuilder sb = new StringBuilder(s.toString());
            boolean flag = false;
            for (int i = 0; i < sb.length(); i++) {
                char c = sb.charAt(i);
                // Deleting at i shifts the next character into slot i, so i is stepped back to
                // check it as well.
                if ((c != ' ' || (i != 3 && i != 8)) && (('0' > c || '9' < c))) {
                    sb.deleteCharAt(i);
                    i--;
                    flag = true;
                }
            }

            // Indices 3 and 8 are the gaps of the 3-4-4 grouping. Checking index 3 first is what
            // keeps index 8 correct, because the first insert shifts later characters by one.
            if (sb.length() > 3 && !sb.subSequence(3, 4).equals(" ")) {
                sb.insert(3, " ");
                flag = true;
            }
            if (sb.length() > 8 && !sb.subSequence(8, 9).equals(" ")) {
                sb.insert(8, " ");
                flag = true;
            }

            // The Editable is rewritten only when something changed. The watcher is detached
            // around replace so the rewrite is not handled again as a fresh edit.
            if (flag) {
                phoneEdit.removeClearEditTextWatcher();
                s.replace(0, s.length(), sb.toString());
                phoneEdit.addClearEditTextWatcher(this);
            }

            String str = sb.toString().replaceAll(" ", "");
            // Only exactly 11 digits enable the button; 10 or 12 digits disable it again.
            if (str.length() == 11) {
                nextButton.setTextColor(getResources().getColor(
                        R.color.white));
                nextButton.setEnabled(true);
            } else {
                nextButton.setTextColor(getResources().getColor(
                        R.color.grey_cccccc));
                nextButton.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title's left button, the hardware back key and onBackPressed all end here.
     */
    private void exitPage() {
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it does not also run the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onLeftButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setGoBack() {
        // The record stores this activity's class name under "back2" for ActivityBackStack.
        Bundle b = new Bundle();
        b.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(b);

    }

    @Override
    public void onLeftButtonClick() {
        exitPage();
    }

    @Override
    public void obtainMsg(Message msg) {
        // MSG_SHOW_ERROR closes the progress indicator and passes the message text to the dialog's
        // refreshCode. MSG_DISMISS_DIALOG cancels and then dismisses the dialog.
        // MSG_REFRESH_DIALOG refocuses the keyboard only while the dialog is still showing.
        switch (msg.what) {
            case MSG_SHOW_ERROR:
                closeProgressDialog();
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.refreshCode((String) msg.obj, true, null);
                }
                break;
            case MSG_DISMISS_DIALOG:
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.cancel();
                    verifyCodeDialog.dismiss();
                }
                break;
            case MSG_REFRESH_DIALOG:
                if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                    verifyCodeDialog.showKeyboardAtFocus(verifyCodeDialog);
                }

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

}
