/*
 * This is the phone-number step of account opening. The user types a number, which
 * afterTextChanged formats into 3-4-4 groups, and the next button is enabled only at 11 digits.
 * Tapping the button leads one of two ways. It either opens an image-code CodeDialog whose submit
 * calls submitVerifyCode, or a confirm dialog that calls requestSmsCode. Both send request id
 * 20011 to the same URL. httpCompleted saves the returned server addresses and starts
 * VerifySmsStep2 with the context ID, while server errors reach obtainMsg as MSG_SHOW_ERROR.
 * Network failures switch the server address and show an alert through dialogHandler.
 */
package com.elveza.android.fund.funduser.activity.usermanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.account.FundBankCardListActivity;
import com.elveza.android.fund.ui.CodeDialog;
import com.elveza.android.fund.ui.fundtrade.OpenAccountStepHint;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifySmsStep1 extends HttpListenerActivity implements BaseNavigationCallback, ClearEditText.ClearEditTextWatcher, GoBackListener {

    /**
     * Keys under which httpCompleted passes the context ID, phone number and login name to
     * VerifySmsStep2.
     */
    public static final String EXTRA_CONTEXT_ID = "contextID";
    public static final String EXTRA_PHONE_NUMBER = "phone_number";
    public static final String EXTRA_LOGIN_NAME = "login_name";
    public static final String EXTRA_REAL_NAME = "real_name";
    public static final String EXTRA_STEP = "step";
    /** 第一次发送的请求需要显示的弹窗MSG 或其他提示MSG*/
    private static final int MSG_SHOW_ERROR = 2347;
    /** 第1次验证，短信已发送成功的MSG*/
    private static final int MSG_SMS_SENT = 2348;

    /**
     * Sent one second after onResume while the code dialog is showing, so obtainMsg can bring its
     * keyboard back.
     */
    private static final int MSG_RECHECK_DIALOG = 2349;

    protected GTitleBar titleBar;
    protected ClearEditText phoneEdit;
    protected Button nextButton;
    protected OpenAccountStepHint stepHint;
    /** 弹窗*/
    protected AlertDialog alertDialog;
    protected String phoneNumber;
    protected TextView bankListLink;
    /* ctk */
    private String cToken;
    private String familyManagerName;
    /**
     * Stays null on the confirm-dialog path. Whether it is null decides whether obtainMsg shows
     * errors inside it or as a toast.
     */
    private CodeDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    private final Handler dialogHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            requestSuccess = false;
            Bundle memberBundle = msg.getData();
            String content = memberBundle.getString("content");
            String title = memberBundle.getString("title");
            String btnPositiveContent = memberBundle.getString("btnPositiveContent");
            AlertDialog.Builder builder = new AlertDialog.Builder(VerifySmsStep1.this);
            builder.setMessage(content).setTitle(title).setPositiveButton(btnPositiveContent, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    Message vMessage = Message.obtain();
                    // With a null obj, obtainMsg shows no toast. A code dialog, if one exists, is
                    // refreshed without a message.
                    vMessage.obj = null;
                    vMessage.what = MSG_SHOW_ERROR;
                    mHandler.sendMessage(vMessage);
                }
            });
            try {
                errorDialog = builder.create();
                if (!errorDialog.isShowing()) {
                    errorDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_input_phone_num);
        cToken = getIntent().getStringExtra("CTOKEN");
        familyManagerName = getIntent().getStringExtra("familymanagername");

        initView();

    }

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void initView() {
        bankListLink = (TextView) findViewById(R.id.textview_banklist);
        bankListLink.setText(Html.fromHtml("<u>点此查看手机开户支持的银行列表</u>"));
        bankListLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this screen on ActivityBackStack before leaving, so going back from the
                // bank list can return here.
                setGoBack();
                Intent intent = new Intent(VerifySmsStep1.this, FundBankCardListActivity.class);
                intent.putExtra(CashCache.KEY_FROM, CashCache.VALUE_OPEN_ACCOUNT);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up_enter, R.anim.slide_up_exit);
                // 记录操作log
                EventLogger.logClick(VerifySmsStep1.this, "kh.phone.yhlb");
            }
        });
        stepHint = (OpenAccountStepHint) findViewById(R.id.oas_head);
        nextButton = (Button) findViewById(R.id.btn_nextstep);
        // Disabled and grey until afterTextChanged counts exactly 11 digits.
        nextButton.setTextColor(getResources().getColor(R.color.grey_cccccc));
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 记录操作log
                EventLogger.logClick(VerifySmsStep1.this, "kh.phone.yzm");
                // The separators inserted by afterTextChanged are stripped before the number is
                // checked and sent.
                String strphone = phoneEdit.getText().toString().replaceAll(" ", "");
                if (strphone == null || "".equals(strphone)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    phoneNumber = phoneEdit.getText().toString().replaceAll(" ", "");
                    // This flag chooses the path: the image verify code first, or a plain
                    // confirmation before the SMS request.
                    boolean isNew = FundGlobalConfigManager.getInstance().isEnableVerifyCode(VerifySmsStep1.this);
                    if (isNew) {
                        // 先输入图形验证码，再发送短信
                        createLoadingDialog(new CodeDialog.CodeCallback() {
                            @Override
                            public void onSubmit(String... params) {
                                loadingDialog.hideKeyboard(loadingDialog);
                                showProgressDialog("短信发送中", true);
                                // params[0] is appended as it is to the request body, and
                                // params[1] is sent as VerifyCode. With fewer than two values, no
                                // request is sent.
                                if (params.length >= 2) {
                                    submitVerifyCode(VerifySmsStep1.this, cToken, phoneNumber, params[0], params[1], familyManagerName);
                                }
                            }
                        }).show();
                    } else {
                        // 确认后直接发送短信
                        fundDialogUtil.createDialog(getString(R.string.dialog_title), "示例应用将发送验证短信至：\n" + strphone, "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventLogger.logClick(VerifySmsStep1.this, "kh.fsyzm.done");
                                fundDialogUtil.dismissCurrentDialog();
                                showProgressDialog("短信发送中", true);
                                // The confirm path calls requestSmsCode, which sends no token or
                                // verify code, only the phone and an optional inviter.
                                requestSmsCode(VerifySmsStep1.this, phoneNumber, familyManagerName);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventLogger.logClick(VerifySmsStep1.this, "kh.fsyzm.cancel");
                                fundDialogUtil.dismissCurrentDialog();
                            }
                        }).show();
                    }
                }
            }
        });
        titleBar = (GTitleBar) findViewById(R.id.gt_title);
        customizeViews();
        phoneEdit = (ClearEditText) findViewById(R.id.et_num);
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Go action behaves as a tap on the next button.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    nextButton.performClick();
                    return true;
                }
                return false;
            }
        });
        // Routes every edit through afterTextChanged for formatting and enabling the button.
        phoneEdit.addClearEditTextWatcher(this);
        phoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(VerifySmsStep1.this, "kh.phone.shuru");
            }
        });
    }

    protected void customizeViews() {
        TitleBarHelper.setup(this, titleBar, 10, "开户");
        stepHint.setCurrentStep(OpenAccountStepHint.Step.step1);
    }

    /**
     * Static and taking the activity as a parameter, so the request is sent through whichever
     * HttpListenerActivity is passed in. Request id 20011 is shared with submitVerifyCode, so
     * httpCompleted handles both responses the same way.
     */
    protected static void requestSmsCode(final HttpListenerActivity context, final String phoneNumber, String familyManagerName) {
        TextRequest request = new TextRequest(FundApiUrls.sendPhoneVerifyCodeOpenAccountUrl);
        final Hashtable<String, String> params2 = new Hashtable<String, String>();
        params2.put("MobilePhone", phoneNumber);
        if (!TextUtils.isEmpty(familyManagerName)) {
            params2.put("InviterName", familyManagerName);
        }
        request.body = TradeUrlUtil.toQueryStringForContext(context, params2);
        request.requestId = 20011;
        context.sendRequest(request);
    }

    /**
     * The token falls back to the signed-in user's when ctoken is null. ReqNo is the current time
     * in milliseconds. InviterName is URL-encoded here, and otherParam is joined after an
     * ampersand without encoding.
     */
    protected static void submitVerifyCode(HttpListenerActivity context, String ctoken, String phoneNumber, String otherParam, String code, String familyManagerName) {
        TextRequest request = new TextRequest(FundApiUrls.sendPhoneVerifyCodeOpenAccountUrl);
        final Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("CToken", ctoken == null ? AccountManager.getInstance().getUser().getcToken(context) : ctoken);
        params.put("VerifyCodeType", "image");
        params.put("PhoneType", context.getResources().getString(R.string.phone_os));
        params.put("Version", CommonUtils.getAppVersionName(context));
        params.put("ServerVersion", CommonUtils.getLibraryVersion());
        params.put("ReqNo", String.valueOf(System.currentTimeMillis()));
        params.put("AppType", "ttjj");
        params.put("VerifyCode", code);
        params.put("MobilePhone", phoneNumber);
        params.put("MobileKey", DeviceUtil.getDeviceId(context));
        params.put("MarketChannel", CommonUtils.getEastmoneyChannelId(context));
        if (!TextUtils.isEmpty(familyManagerName)) {
            params.put("InviterName", URLEncoder.encode(familyManagerName));
        }
        request.body = TradeUrlUtil.toQueryString(params) + "&" + otherParam;
        request.requestId = 20011;
        context.sendRequest(request);
    }

    @Override
    public void httpCompleted(ResponseHandler rh) throws Exception {
        if (rh instanceof NetworkResponse) {
            final NetworkResponse response = (NetworkResponse) rh;
            if (response.code == 20011) {
                // Closed before the body is parsed, so a JSON error thrown below still leaves the
                // progress dialog closed.
                closeProgressDialog();
                JSONObject json = new JSONObject(response.content);
                boolean success = json.getBoolean("Success");
                if (success) {
                    JSONObject data = json.optJSONObject("Data");
                    String contextID = data.optString("ContextID");
                    String tradeApiBaseAddress = data.optString("TradeApiBaseAddress");
                    String backUpTradeApiBaseAddress = data.optString("TradeApiBaseAddressBackup");
                    // Stores the trade API addresses returned in Data under the open-account keys
                    // before the next screen starts.
                    ServerAddressManager.getInstance(this).saveAddresses(getPreference(), tradeApiBaseAddress, backUpTradeApiBaseAddress, ServerAddressManager.openAccountAddressKeys);
                    // An empty context ID throws an exception instead of moving on, so step 2 is
                    // never opened without one.
                    if (!TextUtils.isEmpty(contextID)) {
                        setGoBack();
                        Intent intent = new Intent(this, VerifySmsStep2.class);
                        intent.putExtra("CTOKEN", cToken).putExtra(EXTRA_CONTEXT_ID, contextID).putExtra(EXTRA_PHONE_NUMBER, phoneNumber)
                                .putExtra(EXTRA_LOGIN_NAME, phoneNumber)
                                .putExtra("familymanagername", familyManagerName);
                        startActivity(intent);
                        // Tells obtainMsg to close the code dialog once step 2 has been started.
                        mHandler.sendEmptyMessage(MSG_SMS_SENT);
                    } else {
                        throw new Exception("ContextID not found");
                    }
                } else {
                    String ErrorCode = json.optString("ErrorCode");
                    // For error code 1201 the FirstError text is posted one second later. Any
                    // other code posts it at once through showFirstError.
                    if (ErrorCode.equals("1201")) {
                        Message vMessage = Message.obtain();
                        vMessage.what = MSG_SHOW_ERROR;
                        vMessage.obj = json.getString("FirstError");
                        mHandler.sendMessageDelayed(vMessage, 1000);
                    } else {
                        showFirstError(json);
                    }
                }
            }
        }
    }

    private void showFirstError(JSONObject json) throws JSONException {
        Message vMessage = Message.obtain();
        vMessage.what = MSG_SHOW_ERROR;
        // getString throws a JSONException if FirstError is absent, and that exception propagates
        // out of httpCompleted.
        vMessage.obj = json.getString("FirstError");
        mHandler.sendMessage(vMessage);
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // The progress dialog is always closed on the UI thread, even when no alert follows.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                closeProgressDialog();
            }
        });
        // When the exception has no message, nothing else happens: no address switch and no alert.
        if (e.getMessage() != null) {
            Message msg = new Message();
            Bundle memberBundle = new Bundle();
            resetTradeConfig();
            // Only a message starting with "timeout" gets the timeout text. Every other failure
            // gets the generic connection text.
            if (e.getMessage().startsWith("timeout")) {
                memberBundle.putString("content", "网络连接超时，请重试。");
            } else {
                memberBundle.putString("content", "网络连接失败，请重试。");
            }
            memberBundle.putString("title", getResources().getString(R.string.fund_app_name));
            memberBundle.putString("btnPositiveContent", "确定");
            msg.setData(memberBundle);
            dialogHandler.sendMessage(msg);
        }
    }

    /**
     * On the primary environment, saves the current selection and switches to entry 4. On the
     * backup environment, restores the saved selection. So each failure moves the next request
     * between the two.
     */
    private void resetTradeConfig() {
        if (!ServerAddressManager.getInstance(this).isBackupEnvironment()) {
            ServerAddressManager.getInstance(this).saveSelectedIndex(getPreference());
            ServerAddressManager.getInstance(this).selectAndSave(getPreference(), 4);
        } else {
            ServerAddressManager.getInstance(this).restoreSelectedIndex(getPreference());
        }
    }

    /**
     * The back key is consumed and routed through ActivityBackStack, the same way as the title
     * bar's left button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 记录返回log
            EventLogger.logClick(this, "kh.phone.return");
            ActivityBackStack.goBack(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pushes this class name under back2, so ActivityBackStack.goBack can later return to this
     * screen.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "kh.phone.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Keeps only digits, plus spaces at index 3 or 8, then inserts spaces at those indexes if
     * missing. For example, 13812345678 becomes "138 12345678" and then "138 1234 5678". Pasted
     * letters or misplaced spaces are removed in the same pass.
     */
    @Override
    public void afterTextChanged(Editable s) {
        try {
            boolean canChange = false;
            StringBuilder stringBuilder = new StringBuilder(s.toString());
            for (int i = 0; i < stringBuilder.length(); i++) {
                char charAt = stringBuilder.charAt(i);
                if ((charAt == ' ' && (i == 3 || i == 8)) || (charAt >= '0' && charAt <= '9')) {

                } else {
                    // Decrementing i after the delete makes the loop re-check the character that
                    // shifted into this index.
                    stringBuilder.deleteCharAt(i--);
                    canChange = true;
                }
            }
            // The check at index 3 runs before the one at index 8, because inserting at 3 shifts
            // everything after it by one.
            if (stringBuilder.length() > 3 && !stringBuilder.subSequence(3, 4).equals(" ")) {
                stringBuilder.insert(3, " ");
                canChange = true;
            }
            if (stringBuilder.length() > 8 && !stringBuilder.subSequence(8, 9).equals(" ")) {
                stringBuilder.insert(8, " ");
                canChange = true;
            }
            if (canChange) {
                // The watcher is detached while the text is replaced, so the replacement does not
                // call afterTextChanged again.
                phoneEdit.removeClearEditTextWatcher();
                s.replace(0, s.length(), stringBuilder.toString());
                phoneEdit.addClearEditTextWatcher(this);
            }
            // The button is enabled only at exactly 11 digits, counted with the separators
            // removed.
            if (stringBuilder.toString().replaceAll(" ", "").length() == 11) {
                nextButton.setTextColor(getResources().getColor(R.color.white));
                nextButton.setEnabled(true);
            } else {
                nextButton.setTextColor(getResources().getColor(R.color.grey_cccccc));
                nextButton.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the screen returns with the code dialog open, the keyboard is restored one second
        // later through MSG_RECHECK_DIALOG.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            mHandler.sendEmptyMessageDelayed(MSG_RECHECK_DIALOG, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the code dialog's keyboard whenever the screen pauses, such as when step 2 starts.
        if (loadingDialog != null) {
            loadingDialog.hideKeyboard(loadingDialog);
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_SMS_SENT:
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog.dismiss();
                }
                // The sent toast is shown only when VerifySmsStep2.newVerifyUi is set.
                if (VerifySmsStep2.newVerifyUi) {
                    ToastUtil.showToastWithGravity(this, "短信已发送", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                break;
            case MSG_SHOW_ERROR:
                if (loadingDialog != null) {
                    // With a code dialog, the error is shown inside it as the code refreshes.
                    // Without one, a non-null error becomes a toast.
                    loadingDialog.refreshCode((String) msg.obj, true, null);
                } else if (msg.obj != null) {
                    Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_RECHECK_DIALOG:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.showKeyboardAtFocus(loadingDialog);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stored in the field, so obtainMsg, onPause and onResume all act on the latest dialog.
     */
    private CodeDialog createLoadingDialog(CodeDialog.CodeCallback callback) {
        loadingDialog = new CodeDialog(this, true, callback);
        return loadingDialog;
    }
}
