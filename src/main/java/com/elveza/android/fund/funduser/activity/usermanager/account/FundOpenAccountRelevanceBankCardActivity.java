/*
 * Drives the second account-opening step: the user enters a bank card, an ID number, an optional
 * phone number and the cardholder name, the bank card is checked on the server, and the flow then
 * moves into an authorization, SMS or bank-page branch. Four text watchers keep each field in its
 * grouped form and re-enable the next button through isFormComplete. A valid submit stores
 * certificateNo, bankCardNo, realName and mobilePhone, then sends request 20000. httpCompleted
 * routes each reply by its flag to a handle method, and those methods post MSG_ codes to
 * sharedHandler or mHandler. Final success runs through loginCallback and unifyCallback and ends
 * in finishToGesturePattern.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.bean.fundtrade.ProtocolBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.FundGesturePatternActivity;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.funduser.activity.usermanager.FundOpenAccountProtocolActivity;
import com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep1;
import com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep2;
import com.elveza.android.fund.funduser.activity.usermanager.sms.FundSMSLoginVerifyActivity;
import com.elveza.android.fund.funduser.activity.usermanager.unified.FundUnifiedAccountMainActivity;
import com.elveza.android.fund.funduser.util.FundAccountHandleUtil;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.ui.fundtrade.OpenAccountStepHint;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FundOpenAccountRelevanceBankCardActivity extends HttpListenerActivity implements View.OnClickListener, BaseNavigationCallback, MessageCallback {
    /**
     * Used both as the WebView default text encoding and as the charset passed to
     * loadDataWithBaseURL when inline HTML is shown.
     */
    private static final String CHARSET_UTF8 = "UTF-8";
    /**
     * 关联银行卡
     */
    private static final int MSG_AUTHORIZE = 38;
    /**
     * 加载农行url
     */
    private static final int MSG_LOAD_CONTENT = 88;
    private static final String MIME_TEXT_HTML = "text/html";
    /**
     * 发送短信
     */
    private static final int MSG_SMS_SENT = 77;
    /**
     * Posted from onActivityResult when the bank picker returns the same bank code; obtainMsg
     * hides the clear icons and then runs the same authorize branch as MSG_AUTHORIZE.
     */
    private static final int MSG_SMS_DONE = 99;
    private static final int MSG_SHOW_TOAST = 66;

    /**
     * Its Bundle must carry the keys content, title and btnPositiveContent, which obtainMsg reads
     * back to build a single-button dialog.
     */
    private static final int MSG_ERROR_DIALOG = 6600;
    /**
     * Its msg.obj is a String; obtainMsg shows it with a close button and a button that opens
     * FundLoginActivity.
     */
    private static final int MSG_ERROR_TEXT = 6601;
    /**
     * Its msg.obj is the dialog text; the retry button either switches pay channel and resubmits,
     * or re-runs authorization after 5 seconds.
     */
    private static final int MSG_RETRY_DIALOG = 6602;
    /**
     * 请求验证码
     */
    public static final int MSG_SMS_CONFIRM = 38988;
    public static final int REQUEST_CODE_PAY_CHANNEL = 172;

    /**
     * Intent extra keys; NONGHANG_CONFIRM_KEY, CONTENT_KEY and BANK_CODE_KEY are put on intents
     * started from this screen.
     */
    public static final String NONGHANG_CONFIRM_KEY = "nonghang_comfirm";
    public static final String CERTIFICATE_NO_KEY   = "CertificateNo";
    public static final String BANK_CARD_NO_KEY     = "BankCardNo";
    public static final String USER_NAME_KEY        = "UserName";
    public static final String CONTENT_KEY          = "Content";
    public static final String BANK_TEL_KEY         = "banktel";
    public static final String BANK_CODE_KEY        = "bankcode";

    private              TextView                    bankNameText;
    private              ClearEditText               bankCardEdit;
    private              ClearEditText               idCardEdit;
    private              ClearEditText               telEdit;
    private              ClearEditText               usernameEdit;
    private              TextView                    rareWordText;
    private              TextView                    protocolText;
    private              OpenAccountStepHint         stepHint;
    private              Button                      nextButton;
    /**
     * Comes from the CTOKEN extra and may be null; requestAuthorize falls back to the logged-in
     * user's token, while the other intents pass it on unchanged.
     */
    private              String                      cToken;
    /**
     * Starts as the real_name extra and is overwritten with the trimmed name field on each valid
     * submit; requestCardVerify URL-encodes it as UserName.
     */
    private              String                      realName;
    private              CheckBox                    protocolCheckBox;
    private              ImageView                   bankIconView;
    /**
     * Read from the intent, replaced when the bank picker returns through REQUEST_RARE_WORD, and
     * its selected pay channel is advanced by changeSelectedPayChannel on retry or
     * MSG_CHANNEL_CHANGE. Nearly every branch decision reads its selected pay channel.
     */
    private              OpenAccountBankInfo         bankInfo;
    private              GTitleBar                   titleBar;
    /**
     * Sent as ContextID on the card-verify, bind-mobile and SMS-code requests; requestCardVerify
     * turns null into "" before Hashtable.put, which throws on null values.
     */
    private              String                      contextId;
    private              Dialog                      confirmDialog;
    /**
     * The phone number the flow arrived with; the authorize steps compare it with mobilePhone to
     * choose between the direct context request and the bind-mobile check.
     */
    private              String                      intentPhoneNumber;
    /**
     * Static, so each onCreate overwrites it with the handler for the newest instance. Handlers
     * posted through it reach that instance, which passes itself to HandlerManager as the
     * MessageCallback.
     */
    public static        HandlerManager.MessageHandler sharedHandler;
    private              WebView                     webView;
    private              String                      clientId;
    /**
     * Set together with bankCardNo on a valid submit, with every space removed, and read only when
     * requestCardVerify builds its body.
     */
    private              String                      certificateNo;
    private              String                      bankCardNo;
    private              TextView                    tinyChannelText;

    /**
     * Rendered through Html.fromHtml so the label appears underlined like a link.
     */
    private final String rareWordLinkHtml = "<u>生僻字</u>";

    private final String protocolLinkHtml = "<font color=#0066BB><u>《银行转账授权协议》</u></font>";

    public static final int MSG_CHANNEL_CHANGE = 6603;

    /**
     * Dialog body used when the attempt limit is reached, and for any failure when the bank has
     * more than one pay channel.
     */
    private final String retryExceededText = "重试次数超过5次，请稍后再试或联系客服进行人工协助开户";
    private final String checkInputText = "请核对您输入的信息，确认无误后请点击重试";

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them.
     */
    private final int REQUEST_RARE_WORD = 0x00AA;

    private final int REQUEST_CHANNEL_STEP = 0x00AB;

    private final int REQUEST_VERIFY = 0x00AD;

    /**
     * Stays "" for channels that do not need a phone, so the authorize comparison with
     * intentPhoneNumber then fails and requestAuthorize is used.
     */
    private String mobilePhone = "";
    /**
     * Reset to 0 on each valid submit and pre-incremented on each single-channel failure. With a
     * limit of 5, failures one to four show the retry dialog, because ++errorCount gives 1 to 4,
     * which is below 5. The fifth failure gives 5 and shows the limit-reached dialog instead.
     */
    private int       errorCount      = 0;
    private int       maxErrorCount   = 5;

    /**
     * Keeps the phone field as digits in groups of 3-4-4. For example, typing 13812345678 becomes
     * "138 1234 5678": a space is inserted at index 3, and then at index 8 of the already shifted
     * string.
     */
    private ClearEditText.ClearEditTextWatcher phoneTextWatcher = new ClearEditText.ClearEditTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                StringBuilder stringBuilder = new StringBuilder(editable.toString());
                boolean update = false;
                // Any space is dropped except those at indexes 3 and 8, and any non-digit is
                // dropped. The i-- makes the loop look again at the character that slid into the
                // deleted slot.
                for (int i = 0; i < stringBuilder.length(); i++) {
                    char mChar = stringBuilder.charAt(i);
                    if (mChar == ' ') {
                        if (i != 3 && i != 8) {
                            stringBuilder.deleteCharAt(i);
                            i--;
                            update = true;
                        }
                    } else if (mChar < '0' || mChar > '9') {
                        stringBuilder.deleteCharAt(i);
                        i--;
                        update = true;
                    }
                }
                // Insertion runs after cleanup, so the index 8 check sees the string already
                // shifted by the insert at index 3.
                if (stringBuilder.length() > 3) {
                    if (!stringBuilder.subSequence(3, 4).equals(" ")) {
                        stringBuilder.insert(3, " ");
                        update = true;
                    }
                }
                if (stringBuilder.length() > 8) {
                    if (!stringBuilder.subSequence(8, 9).equals(" ")) {
                        stringBuilder.insert(8, " ");
                        update = true;
                    }
                }
                // The watcher is detached during replace, because replace would otherwise fire
                // afterTextChanged again and re-enter this method. It is attached again once the
                // text is set.
                if (update) {
                    telEdit.removeClearEditTextWatcher();
                    editable.replace(0, editable.length(), stringBuilder.toString());
                    telEdit.addClearEditTextWatcher(this);
                }
                // Runs on every edit, even when the text was not rewritten, so clearing any
                // required field greys the next button again.
                setNextButtonEnabled(isFormComplete());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }
    };
    /**
     * Groups the card number 4-4-4 and then leaves the rest ungrouped, with spaces at indexes 4, 9
     * and 14. For example, 1234567890123456789 becomes "1234 5678 9012 3456789", and a fourth
     * group is never split.
     */
    private ClearEditText.ClearEditTextWatcher bankCardTextWatcher = new ClearEditText.ClearEditTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                StringBuilder stringBuilder = new StringBuilder(editable.toString());
                boolean update = false;
                for (int i = 0; i < stringBuilder.length(); i++) {
                    char mChar = stringBuilder.charAt(i);
                    if (mChar == ' ') {
                        if (i != 4 && i != 9 && i != 14) {
                            stringBuilder.deleteCharAt(i);
                            i--;
                            update = true;
                        }
                    } else if (mChar < '0' || mChar > '9') {
                        stringBuilder.deleteCharAt(i);
                        i--;
                        update = true;
                    }
                }
                if (stringBuilder.length() > 4) {
                    if (!stringBuilder.subSequence(4, 5).equals(" ")) {
                        stringBuilder.insert(4, " ");
                        update = true;
                    }
                }
                if (stringBuilder.length() > 9) {
                    if (!stringBuilder.subSequence(9, 10).equals(" ")) {
                        stringBuilder.insert(9, " ");
                        update = true;
                    }
                }
                if (stringBuilder.length() > 14) {
                    if (!stringBuilder.subSequence(14, 15).equals(" ")) {
                        stringBuilder.insert(14, " ");
                        update = true;
                    }
                }
                if (update) {
                    bankCardEdit.removeClearEditTextWatcher();
                    editable.replace(0, editable.length(), stringBuilder.toString());
                    bankCardEdit.addClearEditTextWatcher(this);
                }
                setNextButtonEnabled(isFormComplete());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }
    };
    /**
     * Keeps ASCII letters and digits in the ID field, in case as typed, and groups them 6-8-rest
     * with spaces at indexes 6 and 15. For example, 12345619900101123X becomes "123456 19900101
     * 123X".
     */
    private ClearEditText.ClearEditTextWatcher idCardTextWatcher   = new ClearEditText.ClearEditTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                StringBuilder stringBuilder = new StringBuilder(editable.toString());
                boolean update = false;
                for (int i = 0; i < stringBuilder.length(); i++) {
                    char mChar = stringBuilder.charAt(i);
                    if (mChar == ' ') {
                        if (i != 6 && i != 15) {
                            stringBuilder.deleteCharAt(i);
                            i--;
                            update = true;
                        }
                    } else if (!(mChar >= '0' && mChar <= '9')
                            && !(mChar >= 'a' && mChar <= 'z')
                            && !(mChar >= 'A' && mChar <= 'Z')) {
                        stringBuilder.deleteCharAt(i);
                        i--;
                        update = true;
                    }
                }
                if (stringBuilder.length() > 6) {
                    if (!stringBuilder.subSequence(6, 7).equals(" ")) {
                        stringBuilder.insert(6, " ");
                        update = true;
                    }
                }
                if (stringBuilder.length() > 15) {
                    if (!stringBuilder.subSequence(15, 16).equals(" ")) {
                        stringBuilder.insert(15, " ");
                        update = true;
                    }
                }
                if (update) {
                    idCardEdit.removeClearEditTextWatcher();
                    editable.replace(0, editable.length(), stringBuilder.toString());
                    idCardEdit.addClearEditTextWatcher(this);
                }
                setNextButtonEnabled(isFormComplete());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }
    };
    /**
     * Inserts no separators, only deletions. The rare-word text appended in onActivityResult also
     * passes through this watcher.
     */
    private ClearEditText.ClearEditTextWatcher nameTextWatcher     = new ClearEditText.ClearEditTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                StringBuilder stringBuilder = new StringBuilder(editable.toString());
                boolean needUpdate = false;
                for (int i = 0; i < stringBuilder.length(); i++) {
                    // Any character that StringUtils.isCjkChar rejects is deleted. That
                    // includes Latin letters, digits and spaces.
                    if (!StringUtils.isCjkChar(stringBuilder.charAt(i))) {
                        stringBuilder.deleteCharAt(i);
                        i--;
                        needUpdate = true;
                    }
                }
                if (needUpdate) {
                    usernameEdit.removeClearEditTextWatcher();
                    editable.replace(0, editable.length(), stringBuilder.toString());
                    usernameEdit.addClearEditTextWatcher(this);
                }
                setNextButtonEnabled(isFormComplete());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }
    };

    /**
     * The progress dialog is closed on the UI thread first. A null exception message shows nothing
     * further, a message starting with "timeout" shows a tip dialog directly, and anything else is
     * posted as MSG_ERROR_DIALOG.
     */
    @Override
    public void exception(Exception ex, HttpHandler handler) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
            }
        });
        if (ex.getMessage() != null) {
            if (ex.getMessage().startsWith("timeout")) {
                fundDialogUtil.showTipDialog("网络不给力，请稍后重试");
            } else {
                {
                    // The Bundle keys here must match the ones obtainMsg reads for
                    // MSG_ERROR_DIALOG.
                    Message msg = new Message();
                    msg.what = MSG_ERROR_DIALOG;
                    Bundle bundle = new Bundle();
                    bundle.putString("content", "网络不给力，请稍后重试");
                    bundle.putString("title", getResources().getString(R.string.fund_app_name));
                    bundle.putString("btnPositiveContent", "确定");
                    msg.setData(bundle);
                    sharedHandler.sendMessage(msg);
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relevance_bankcard_layout);
        // Assigned before initView, because later steps post to sharedHandler.
        sharedHandler = HandlerManager.getInstance().getHandler(this);
        initView();
        // Has to follow initView, since getIntentData writes into the views that initView looks
        // up.
        getIntentData();
    }

    @Override
    protected void initView() {
        bankNameText = (TextView) findViewById(R.id.bank_select_btn);
        bankNameText.setOnClickListener(this);
        rareWordText = (TextView) findViewById(R.id.rale_text);
        rareWordText.setText(Html.fromHtml(rareWordLinkHtml));
        rareWordText.setOnClickListener(this);
        protocolText = (TextView) findViewById(R.id.protocal_text);
        protocolText.setText(Html.fromHtml(protocolLinkHtml));
        protocolText.setOnClickListener(this);
        stepHint = (OpenAccountStepHint) findViewById(R.id.openaccount);
        stepHint.setCurrentStep(OpenAccountStepHint.Step.step2);
        titleBar = (GTitleBar) findViewById(R.id.titlebar_relevance_bankcard);
        TitleBarHelper.setup(this, titleBar, 10, "开户");
        nextButton = (Button) findViewById(R.id.btn_nextstep);
        // The button starts disabled and grey; the field watchers call
        // setNextButtonEnabled(isFormComplete()) as text arrives.
        nextButton.setTextColor(getResources().getColor(R.color.grey_cccccc));
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        setNextButtonEnabled(false);
        bankCardEdit = (ClearEditText) findViewById(R.id.bank_edit);
        bankCardEdit.setOnClickListener(this);
        bankCardEdit.setChange(false);
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the soft keyboard on the card field 200 ms later from the Timer thread. The task
        // cancels its own Timer, so it runs once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputManager.showSoftInput(bankCardEdit, 0);
                timer.cancel();
            }
        }, 200);
        bankCardEdit.addClearEditTextWatcher(bankCardTextWatcher);
        idCardEdit = (ClearEditText) findViewById(R.id.id_edit);
        idCardEdit.setOnClickListener(this);
        idCardEdit.setChange(false);
        idCardEdit.addClearEditTextWatcher(idCardTextWatcher);
        telEdit = (ClearEditText) findViewById(R.id.tel_edit);
        telEdit.setChange(false);
        telEdit.addClearEditTextWatcher(phoneTextWatcher);
        telEdit.setOnClickListener(this);
        usernameEdit = (ClearEditText) findViewById(R.id.username_edit);
        usernameEdit.setChange(false);
        usernameEdit.addClearEditTextWatcher(nameTextWatcher);
        usernameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // The keyboard GO action on the name field is forwarded as a click on the title
                // bar's right button; other actions are left to the default handling.
                if (arg1 == EditorInfo.IME_ACTION_GO) {
                    titleBar.getRightButton().performClick();
                    return true;
                }
                return false;
            }
        });
        protocolCheckBox = (CheckBox) findViewById(R.id.protocal_checked);
        bankIconView = (ImageView) findViewById(R.id.bank_icon_imageview);
        webView = findViewById(R.id.webview_relevance_bankcard);
        initWebView();
        tinyChannelText = findViewById(R.id.tiny_channel);
        // Only a double tap within 350 ms does anything here: it toasts the channel hint and also
        // writes the hint into the label. A single tap is ignored.
        setDebouncedClickListener(tinyChannelText, new ViewClickCallback() {
            @Override
            public void onSingleClick(View v) {

            }

            @Override
            public void onDoubleClick(View v) {
                if (bankInfo != null) {
                    Message message = Message.obtain();
                    message.what = MSG_SHOW_TOAST;
                    message.obj = bankInfo.getSelectedPayChannel().getPayChannelHint();
                    mHandler.sendMessage(message);
                    ((TextView) findViewById(R.id.tiny_channel)).setText(bankInfo.getSelectedPayChannel().getPayChannelHint());
                }
            }
        });
    }

    @Override
    protected void getIntentData() {
        // When the OpenAccountBankInfo extra is missing, the method returns before contextId,
        // realName, the phone number and clientId are set, and before the views are filled.
        if (getIntent() != null) {
            Intent intent = getIntent();
            cToken = intent.getStringExtra("CTOKEN");
            bankInfo = (OpenAccountBankInfo) intent.getSerializableExtra("OpenAccountBankInfo");
            if (bankInfo == null) {
                return;
            }
            bankIconView.setImageResource(BankList.getBankIcon(bankInfo.getBankCode()));
            bankNameText.setText(bankInfo.getBankName());

            contextId = intent.getStringExtra("contextID");
            realName = intent.getStringExtra("real_name");
            // The name field is prefilled with real_name, and its clear icon is hidden.
            usernameEdit.setText(realName);
            usernameEdit.setClearIconVisible(false);
            intentPhoneNumber = intent.getStringExtra("phone_number");
            // The phone field is shown only for channels that need a phone. isFormComplete and
            // validateInput skip it under the same condition.
            if (!bankInfo.getSelectedPayChannel().isNeedMobilePhone()) {
                telEdit.setVisibility(View.GONE);
            } else {
                telEdit.setVisibility(View.VISIBLE);
            }

        }

        clientId = DeviceUtil.generateUuid();
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName(CHARSET_UTF8);
        // JavaScript is turned on for the URL or HTML that MSG_LOAD_CONTENT loads into this
        // WebView.
        settings.setJavaScriptEnabled(true);
    }

    private void setNextButtonEnabled(boolean enable) {
        nextButton.setEnabled(enable);
        // The text colour follows the enabled state, because a disabled button is also drawn grey.
        nextButton.setTextColor(enable ? Color.WHITE : getResources().getColor(R.color.grey_cccccc));
    }


    public void requestCardVerify() {
        // Expects onClick to have filled certificateNo, bankCardNo, realName and mobilePhone. The
        // progress dialog it opens is closed in httpCompleted or in the handler that follows.
        showProgressDialog("信息校验中...");
        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.certificateCardRegUrl, null));
        Hashtable<String, String> paramsMap = new Hashtable<>();
        // The bank name and cardholder name are UTF-8 percent-encoded, and the whole result is
        // then upper-cased, so any ASCII letters in them also become upper case.
        String bankName = encodeUrlUpper(bankInfo.getBankName());
        String userName = encodeUrlUpper(realName);
        // Only this request normalizes contextId. requestAuthorize and requestSmsVerify run later
        // in the flow and rely on it being non-null by then.
        if (contextId == null) {
            contextId = "";
        }

        paramsMap.put("ContextID", contextId);
        paramsMap.put("BankCode", bankInfo.getBankCode());
        paramsMap.put("PayChannelNo", bankInfo.getSelectedPayChannel().getPayChannel());
        paramsMap.put("BankName", bankName);
        paramsMap.put("CertificateNo", certificateNo);
        paramsMap.put("BankCardNo", bankCardNo);
        paramsMap.put("UserName", userName);
        paramsMap.put("MobilePhone", mobilePhone);
        paramsMap.put("Sponsor", bankInfo.getSelectedPayChannel().getSponsor());
        // The body is built from the parameter map by TradeUrlUtil for this context.
        request.body = TradeUrlUtil.toQueryStringForContext(this, paramsMap);
        // requestId is the key httpCompleted switches on. 20000 routes the reply to
        // handleVerifyResult.
        request.requestId = 20000;
        addRequest(request);
    }

    /**
     * A null content does nothing. Text starting with "http", such as an https address, is loaded
     * as a URL, and anything else is rendered as inline HTML in UTF-8 with no base URL.
     */
    private void loadContent(WebView webView, String content) {
        if (content != null) {
            if (content.startsWith("http")) {
                webView.loadUrl(content);
            } else {
                webView.loadDataWithBaseURL(null, content, MIME_TEXT_HTML, CHARSET_UTF8, null);
            }
        }
    }

    /**
     * Checks whether the phone entered matches the bound one; flag 15011 routes the reply to
     * handlePhoneMismatch.
     */
    private void requestAuthorize() {
        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.verifyBindMobileUrl, null));
        request.requestId = 15011;
        Hashtable paramsMap = new Hashtable();
        paramsMap.put("ContextID", contextId);
        // cToken is put into the map that fillParamsMapWithFlag returns; when cToken is null, the
        // token comes from the current AccountManager user.
        TradeUrlUtil.fillParamsMapWithFlag(this, paramsMap, false)
                .put(TradeParamUtil.cTokenKey, cToken == null ? AccountManager.getInstance().getUser().getcToken(this) : cToken);
        // The body is joined by hand: each pair is written as &key=value with no URL encoding, so
        // the body begins with "&". The pair order follows Hashtable enumeration, which is
        // unspecified.
        StringBuilder b = new StringBuilder();
        Enumeration enumeration = paramsMap.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            b.append("&" + key + "=" + (String) paramsMap.get(key));
        }
        request.body = b.toString();
        addRequest(request);
    }

    /**
     * Sent only after the bind-mobile check passes; flag 20088 routes the reply to
     * handleBankSmsCode.
     */
    protected void requestSmsVerify() {
        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.sendPhoneVerifyCodeOpenAccountUrl, null));
        request.requestId = 20088;
        Hashtable<String, String> params = new Hashtable<>();
        params.put("ContextID", contextId);
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        addRequest(request);
    }

    @Override
    public void httpCompleted(ResponseHandler handler) throws Exception {
        if (handler != null) {
            // Progress is closed for every reply before dispatch, so a handler that continues the
            // flow has to reopen or retitle the dialog itself.
            closeProgress();
            if (handler instanceof NetworkResponse) {
                NetworkResponse netResponse = (NetworkResponse) handler;
                String result = netResponse.content;
                // Dispatch is by the requestId of the original request. A reply with any other flag is
                // ignored after the progress indicator closes.
                switch (netResponse.flags) {
                    case 20000: {
                        handleVerifyResult(result);
                        break;
                    }


                    case 15010: {
                        handleLoginResult(result);
                        break;
                    }


                    case 20088: {
                        handleBankSmsCode(result);
                        break;
                    }


                    case 15011: {
                        handlePhoneMismatch(result);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 处理验卡结果
     */
    private void handleVerifyResult(String result) {
        // On success, exactly one branch runs, tested in this order: SMS confirm when the bank
        // sends the code, then the NHHUIFU bank content, then the delayed SMS step, then the bank
        // web page. If none of them matches, only the progress dialog is closed. Any exception,
        // including bad JSON or a missing Success field, posts the raw reply as MSG_ERROR_TEXT.
        try {
            FundLogger.debug(">>>>>>>>>>验卡完成>>>>>", result);
            closeProgressDialog();
            JSONObject json = new JSONObject(result);
            if (json.getBoolean("Success")) {
                JSONObject dataJson = json.getJSONObject("Data");
                String urlContent = dataJson.optString("FormContent");
                FundLogger.debug(">>>>>>>>>>>>>>>>>>>urlContent>>", urlContent);
                // Example: a channel that needs a phone, with ShouldJumpToBankPage false and
                // WhoSendVerifyCode 2, lands here even if it is also NHHUIFU, because this test
                // comes first.
                if (bankInfo.getSelectedPayChannel().isNeedMobilePhone()
                        && !dataJson.optBoolean("ShouldJumpToBankPage")
                        && dataJson.optInt("WhoSendVerifyCode") == 2) {
                    sharedHandler.sendEmptyMessage(MSG_SMS_CONFIRM);
                } else if (bankInfo.getSelectedPayChannel().isPayChannel_NHHUIFU()) {
                    // The content is loaded into the WebView now, and authorization starts 5
                    // seconds later through MSG_AUTHORIZE. The progress dialog stays up in
                    // between.
                    showProgressDialog("授权中...");
                    Message msg = new Message();
                    msg.obj = urlContent;
                    msg.what = MSG_LOAD_CONTENT;
                    sharedHandler.sendMessage(msg);
                    sharedHandler.sendEmptyMessageDelayed(MSG_AUTHORIZE, 5000);
                } else if (bankInfo.getSelectedPayChannel().isNeedMobilePhone()
                        && !dataJson.optBoolean("ShouldJumpToBankPage")
                        && dataJson.optInt("WhoSendVerifyCode") == 1) {
                    showProgressDialog("授权中...");
                    // For WhoSendVerifyCode 1, nothing is shown to the user; after 5 seconds
                    // MSG_SMS_SENT starts the same authorize branch.
                    sharedHandler.sendEmptyMessageDelayed(MSG_SMS_SENT, 5000);
                } else if (!bankInfo.getSelectedPayChannel().isNeedMobilePhone()
                        && dataJson.optBoolean("ShouldJumpToBankPage")) {
                    // Only channels without a phone that are told to jump reach the bank page. It
                    // is started for REQUEST_CHANNEL_STEP with the form content under CONTENT_KEY.
                    rememberBackPage();
                    startActivityForResult(new Intent(this, FundOpenAccountBankCardAddJHWebActivity.class)
                            .putExtra("CTOKEN", cToken)
                            .putExtra("contextID", contextId)
                            .putExtra(CONTENT_KEY, urlContent)
                            .putExtra("OpenAccountBankInfo", bankInfo)
                            .putExtra(BANK_CODE_KEY, bankInfo.getBankCode())
                            .putExtra("phone_number", intentPhoneNumber)
                            .putExtra("login_name", getIntent().getStringExtra("login_name")), REQUEST_CHANNEL_STEP);
                }
            } else {
                // ErrorCode "111" takes priority over the channel checks and shows the error with
                // a login button.
                if (json.optString("ErrorCode").equals("111")) {
                    Message msg = new Message();
                    msg.what = MSG_ERROR_TEXT;
                    msg.obj = json.getString("FirstError");
                    sharedHandler.sendMessage(msg);
                } else if (isMultiChannelFallback()) {
                    String desc = json.getString("FirstError");
                    openFailureComplete(desc);
                } else {
                    Message msg = Message.obtain();
                    msg.what = MSG_SHOW_TOAST;
                    msg.obj = json.getString("FirstError");
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // The raw reply text becomes the dialog body, and obtainMsg swaps in a generic message
            // when it is null or "null".
            Message msg = new Message();
            msg.what = MSG_ERROR_TEXT;
            msg.obj = result;
            sharedHandler.sendMessage(msg);
        }
    }

    /**
     * 是否是渠道降级：农行汇付或无需手机号的渠道，且存在多个支付渠道
     */
    private boolean isMultiChannelFallback() {
        // Equivalent to hasMultiplePayChannels() && (isPayChannel_NHHUIFU() ||
        // !isNeedMobilePhone()). For example, a single-channel bank always gives false, whatever
        // its channel type.
        return (bankInfo.getSelectedPayChannel().isPayChannel_NHHUIFU() && bankInfo.hasMultiplePayChannels())
                || (!bankInfo.getSelectedPayChannel().isNeedMobilePhone() && bankInfo.hasMultiplePayChannels());
    }

    /**
     * 处理开户结果
     */
    private void handleLoginResult(String result) throws Exception {
        // Both success types show the "opened, logging in" dialog. After 1 second, an empty
        // needUnify result sends the scene query handled by loginCallback, and any other result
        // goes straight to finishToGesturePattern.
        FundAccountHandleUtil.LoginResultType type = FundAccountHandleUtil.getInstance().handleLoginResult(this, getIntent().getStringExtra("login_name"), result, getPreference()).getResultType();
        switch (type) {
            case SUCCESS:
            case SUCCESS_BUT_ACC_NOT_VALID: {
                showOpenSuccessDialog();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FundUserManager.getInstance().getUser().needUnify(FundOpenAccountRelevanceBankCardActivity.this).equals("")) {
                            FundCallBack mCallBack = loginCallback;
                            addRequest(FundAccountHandleUtil.getInstance().querySceneInfo(FundOpenAccountRelevanceBankCardActivity.this, 0), mCallBack);
                        } else {
                            finishToGesturePattern();
                        }
                    }
                }, 1000);
                break;
            }
            case CATCHERROR:
            case LOGINERROR: {
                // With several channels, the failure is not counted and goes straight to the limit
                // dialog, titled with FirstError or the default title.
                if (bankInfo.hasMultiplePayChannels()) {
                    JSONObject json = new JSONObject(result);
                    Message msg = sharedHandler.obtainMessage(MSG_ERROR_DIALOG);
                    Bundle bundle = new Bundle();
                    bundle.putString("content", retryExceededText);
                    bundle.putString("title", json.optString("FirstError", "验卡失败"));
                    bundle.putString("btnPositiveContent", "我知道了");
                    msg.setData(bundle);
                    sharedHandler.sendMessage(msg);
                } else {
                    // The same counter and dialogs are used by handlePhoneMismatch, so failures
                    // from both paths add up toward the limit of five.
                    if (++errorCount < maxErrorCount) {
                        Message msg = sharedHandler.obtainMessage(MSG_RETRY_DIALOG);
                        msg.obj = checkInputText;
                        sharedHandler.sendMessage(msg);
                    } else {
                        Message msg = sharedHandler.obtainMessage(MSG_ERROR_DIALOG);
                        Bundle bundle = new Bundle();
                        bundle.putString("content", retryExceededText);
                        bundle.putString("title", "验卡失败");
                        bundle.putString("btnPositiveContent", "我知道了");
                        msg.setData(bundle);
                        sharedHandler.sendMessage(msg);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 手机号不一致
     */
    private void handlePhoneMismatch(String result) throws Exception {
        FundLogger.debug(">>>>>>>>>>>>>>手机号不一样>>>", result);
        JSONObject json = new JSONObject(result);
        // getString also accepts a JSON boolean and returns "true" for it, so both a boolean and a
        // string Success pass this test.
        if (json.getString("Success").equals("true")) {//校验通过
            // The progress dialog stays open and only its text changes while the SMS code request
            // is sent.
            this.setProgressDialogText("验证手机号...");
            requestSmsVerify();
        } else {
            closeProgressDialog();
            if (bankInfo.hasMultiplePayChannels()) {
                Message msg = sharedHandler.obtainMessage(MSG_ERROR_DIALOG);
                Bundle bundle = new Bundle();
                bundle.putString("content", retryExceededText);
                bundle.putString("title", json.optString("FirstError", "验卡失败"));
                bundle.putString("btnPositiveContent", "我知道了");
                msg.setData(bundle);
                sharedHandler.sendMessage(msg);
            } else {
                if (++errorCount < maxErrorCount) {
                    FundLogger.debug("errorTimes>>>>>>>>>>>", errorCount + "");
                    Message msg = sharedHandler.obtainMessage(MSG_RETRY_DIALOG);
                    msg.obj = checkInputText;
                    sharedHandler.sendMessage(msg);
                } else {
                    Message msg = sharedHandler.obtainMessage(MSG_ERROR_DIALOG);
                    Bundle bundle = new Bundle();
                    bundle.putString("content", retryExceededText);
                    bundle.putString("title", "验卡失败");
                    bundle.putString("btnPositiveContent", "我知道了");
                    msg.setData(bundle);
                    sharedHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 处理农行短信验证码
     */
    private void handleBankSmsCode(String result) throws Exception {
        // Data is read with optJSONObject, so a successful reply without Data makes the optInt
        // call throw, and the exception propagates out of httpCompleted.
        closeProgressDialog();
        JSONObject json = new JSONObject(result);
        FundLogger.debug(">>>>>>>>>>农行验证码>>>>>", json.toString());
        if (json.getBoolean("Success")) {
            JSONObject dataJson = json.optJSONObject("Data");
            int remainCount = dataJson.optInt("RemainCount");
            // optInt returns 0 when RemainCount is missing, which still passes. A negative count
            // closes the dialog and shows nothing.
            if (remainCount >= 0) {
                rememberBackPage();
                // Started with startActivity, not for a result, so nothing returns to
                // onActivityResult from this page. RemainSeconds is passed as nong_hang_code, and
                // the phone number comes from the reply.
                startActivity(new Intent(this, VerifySmsStep2.class)
                        .putExtra("CTOKEN", cToken)
                        .putExtra("step", 2)
                        .putExtra(NONGHANG_CONFIRM_KEY, true)
                        .putExtra("contextID", contextId)
                        .putExtra("nong_hang_code", dataJson.getString("RemainSeconds"))
                        .putExtra("OpenAccountBankInfo", bankInfo)
                        .putExtra("phone_number", dataJson.getString("MobilePhone"))
                        .putExtra("login_name", getIntent().getStringExtra("login_name")));
            }
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_TOAST;
            msg.obj = json.getString("FirstError");
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 打开开户结果页并显示失败描述
     */
    private void openFailureComplete(String desc) {
        // Uses REQUEST_CHANNEL_STEP, the same request code as the bank web page started in
        // handleVerifyResult.
        closeProgressDialog();
        Intent intent = new Intent(this, FundOpenAccountCompleteActivity.class);
        intent.putExtra("OpenAccountBankInfo", bankInfo);
        intent.putExtra("desc", desc);
        rememberBackPage();
        startActivityForResult(intent, REQUEST_CHANNEL_STEP);
    }

    private void openCompletePage(JSONObject json) {
        closeProgressDialog();
        Intent intent = new Intent(this, FundOpenAccountCompleteActivity.class);
        intent.putExtra("OpenAccountBankInfo", bankInfo);
        // The extras are set in order, and a missing key stops the rest. For example, without
        // TipMessage, succeed is never put, yet the page still opens.
        try {
            intent.putExtra("desc", json.getString("FirstError"));
            JSONObject obj = json.getJSONObject("Data");
            intent.putExtra("TipMessageTitle", obj.getString("TipMessageTitle"));
            intent.putExtra("TipMessage", obj.getString("TipMessage"));
            intent.putExtra("succeed", json.getBoolean("Success"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rememberBackPage();
        startActivityForResult(intent, REQUEST_CHANNEL_STEP);
    }

    private boolean isFormComplete() {
        boolean isComplete = false;
        // Spaces are stripped before the empty test, so a field that holds only separators counts
        // as empty. The phone field is required only when the selected channel needs it.
        if (bankInfo.getSelectedPayChannel().isNeedMobilePhone()) {
            if (!bankCardEdit.getText().toString().trim().replaceAll(" ", "").equals("") &&
                    !idCardEdit.getText().toString().trim().replaceAll(" ", "").equals("") &&
                    !telEdit.getText().toString().trim().replaceAll(" ", "").equals("") &&
                    !usernameEdit.getText().toString().trim().replaceAll(" ", "").equals("")) {
                isComplete = true;
            }
        } else {
            if (!bankCardEdit.getText().toString().trim().replaceAll(" ", "").equals("") &&
                    !idCardEdit.getText().toString().trim().replaceAll(" ", "").equals("") &&
                    !usernameEdit.getText().toString().trim().replaceAll(" ", "").equals("")) {
                isComplete = true;
            }
        }
        return isComplete;
    }

    @Override
    public void onClick(final View v) {
        // Taps that come too quickly after another are dropped before any branch runs.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        if (v.getId() == R.id.bank_select_btn) {
            EventLogger.logClick(this, "kh.yhkxx.name");
            ActivityBackStack.gotoActivity(this, FundOpenAccountBankCardListActivity.class);
        } else if (v.getId() == R.id.protocal_text) {
            EventLogger.logClick(this, "kh.yhkxx.zzsq");
            rememberBackPage();
            Intent intent = new Intent(this, FundOpenAccountProtocolActivity.class);
            intent.putExtra("goto_url", "transfer_account");
            // The agreement page receives the current field text trimmed but still grouped with
            // spaces, plus the date.
            intent.putExtra("protocolBean", buildProtocolBean());
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else if (v.getId() == R.id.rale_text) {
            EventLogger.logClick(this, "kh.yhkxx.spz");
            rememberBackPage();
            startActivityForResult(new Intent(this, FundSearchRarelyWordActivity.class),
                    REQUEST_RARE_WORD);
        } else if (v.getId() == nextButton.getId()) {
            // Order on next: validate the fields, require the agreement checkbox, capture the
            // values, reset the attempt count, then submit. A failure at any step shows a toast
            // and stops.
            if (validateInput()) {
                if (!protocolCheckBox.isChecked()) {
                    Message message = Message.obtain();
                    message.what = MSG_SHOW_TOAST;
                    message.obj = "未勾选协议!";
                    mHandler.sendMessage(message);
                } else {
                    certificateNo = idCardEdit.getText().toString().trim().replaceAll(" ", "");
                    bankCardNo = bankCardEdit.getText().toString().trim().replaceAll(" ", "");
                    // The name is only trimmed; the ID, card and phone values lose every space.
                    realName = usernameEdit.getText().toString().trim();
                    // For channels without a phone, mobilePhone keeps its previous value, which is
                    // "" until a phone channel has once been submitted.
                    if (bankInfo.getSelectedPayChannel().isNeedMobilePhone()) {
                        mobilePhone = telEdit.getText().toString().trim().replaceAll(" ", "");
                    }
                    errorCount = 0;
                    EventLogger.logClick(this, "kh.yhkxx.next");
                    startSubmit();
                }
            }
        } else if (v.getId() == R.id.tiny_channel) {
            if (bankInfo != null) {
                Message message = Message.obtain();
                message.what = MSG_SHOW_TOAST;
                message.obj = bankInfo.getSelectedPayChannel().getPayChannelHint();
                mHandler.sendMessage(message);
                ((TextView) findViewById(R.id.tiny_channel)).setText(bankInfo.getSelectedPayChannel().getPayChannelHint());
            }
        } else if (v.getId() == idCardEdit.getId()) {
            EventLogger.logClick(this, "kh.yhkxx.zjh");
        } else if (v.getId() == bankCardEdit.getId()) {
            EventLogger.logClick(this, "kh.yhkxx.txyhk");
        } else if (v.getId() == telEdit.getId()) {
            EventLogger.logClick(this, "kh.yhkxx.ylsjh");
        }
    }

    /**
     * 提交验卡
     */
    private void startSubmit() {
        // Only the card-verify request is sent here; for the UNIONPAY_YLSDK channel this method
        // sends nothing.
        if (!bankInfo.getSelectedPayChannel().isPayChannel_UNIONPAY_YLSDK()) {
            requestCardVerify();
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_CONTENT: {
                loadContent(webView, (String) msg.obj);
                break;
            }
            case MSG_SMS_CONFIRM:
                // The confirm button opens VerifySmsStep2 for REQUEST_VERIFY with the current
                // field values, spaces removed, and an empty branchNo; its JSON result comes back
                // through onActivityResult.
                confirmDialog = fundDialogUtil.showMessageDialog(getString(R.string.dialog_title), bankInfo.getBankName() + "将发送验证短信至：\n" + telEdit.getText().toString().trim().replaceAll(" ", ""),
                        "取消", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fundDialogUtil.dismissCurrentDialog();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rememberBackPage();
                                startActivityForResult(new Intent(FundOpenAccountRelevanceBankCardActivity.this, VerifySmsStep2.class)
                                                .putExtra("CTOKEN", cToken)
                                                .putExtra("contextID", contextId)
                                                .putExtra("OpenAccountBankInfo", bankInfo)
                                                .putExtra("phone_number", telEdit.getText().toString().trim().replaceAll(" ", ""))
                                                .putExtra("login_name", getIntent().getStringExtra("login_name"))
                                                .putExtra("real_name", realName)
                                                .putExtra("certNo", idCardEdit.getText().toString().trim().replaceAll(" ", ""))
                                                .putExtra("bankCardNo", bankCardEdit.getText().toString().trim().replaceAll(" ", ""))
                                                .putExtra("branchNo", "")
                                                .putExtra("from", "open"),
                                        REQUEST_VERIFY);
                                fundDialogUtil.dismissCurrentDialog();
                            }
                        });
                fundDialogUtil.showDialogNotCancelable(confirmDialog);
                break;
            case MSG_AUTHORIZE:
                setProgressDialogText("授权中...");
                // If the submitted phone equals the one the flow started with, the context request
                // is sent directly. Otherwise the bind-mobile check runs first. For example, with
                // mobilePhone "" and any intent phone, requestAuthorize is used; a null
                // intentPhoneNumber never matches.
                if (mobilePhone.equals(intentPhoneNumber)) {
                    FundAccountHandleUtil.sendContextRequest(contextId, cToken, this);
                } else {
                    requestAuthorize();
                }
                break;
            case MSG_SHOW_TOAST:
                fundDialogUtil.showToast((String) msg.obj);
                break;
            case MSG_SMS_SENT:
                setProgressDialogText("授权中...");
                if (mobilePhone.equals(intentPhoneNumber)) {
                    FundAccountHandleUtil.sendContextRequest(contextId, cToken, this);
                } else {
                    requestAuthorize();
                }
                break;
            case MSG_SMS_DONE:
                bankCardEdit.setClearIconVisible(false);
                telEdit.setClearIconVisible(false);
                idCardEdit.setClearIconVisible(false);
                // 随后同样进入授权流程
                setProgressDialogText("授权中...");
                if (mobilePhone.equals(intentPhoneNumber)) {
                    FundAccountHandleUtil.sendContextRequest(contextId, cToken, this);
                } else {
                    requestAuthorize();
                }
                break;

            case MSG_ERROR_TEXT: {
                String content = (String) msg.obj;
                // JSONObject.getString returns "null" for a JSON null, so both a missing value and
                // that text get the generic message.
                if (content == null || content.trim().equals("null")) {
                    content = "数据异常，请稍后重试";
                }
                fundDialogUtil.showDialogNotCancelable(fundDialogUtil.showMessageDialog(null, content, "关闭", "立即登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fundDialogUtil.dismissCurrentDialog();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fundDialogUtil.dismissCurrentDialog();
                        ActivityBackStack.gotoActivity(FundOpenAccountRelevanceBankCardActivity.this, FundLoginActivity.class);
                    }
                }));
            }
            break;
            case MSG_ERROR_DIALOG:
                requestSuccess = false;
                // The values are read from the Bundle keys content, title and btnPositiveContent
                // that exception, handleLoginResult and handlePhoneMismatch fill.
                Bundle data = msg.getData();
                String text = data.getString("content");
                String firstError = data.getString("title");
                String positiveContent = data.getString("btnPositiveContent");
                Dialog d = fundDialogUtil.showSingleButtonDialog(firstError, text, positiveContent, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fundDialogUtil.dismissCurrentDialog();
                    }
                });
                fundDialogUtil.showDialogNotCancelable(d);
                break;
            case MSG_RETRY_DIALOG:
                requestSuccess = false;
                String content = (String) msg.obj;
                fundDialogUtil.showDialogNotCancelable(fundDialogUtil.showMessageDialog("验卡失败", content, "关闭", "重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fundDialogUtil.dismissCurrentDialog();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fundDialogUtil.dismissCurrentDialog();
                        // Retry with several channels moves to the next channel and sends card
                        // verify again; with one channel, authorization reruns after 5 seconds.
                        if (bankInfo.hasMultiplePayChannels()) {//切换下一支付渠道重试
                            bankInfo.changeSelectedPayChannel();
                            startSubmit();
                        } else {
                            showProgressDialog("授权中...");
                            sharedHandler.sendEmptyMessageDelayed(MSG_AUTHORIZE, 5000);
                        }
                    }
                }));
                break;

            case MSG_CHANNEL_CHANGE: {
                // Advances the pay channel without refreshing the views or the phone field's
                // visibility.
                if (bankInfo != null) {
                    bankInfo.changeSelectedPayChannel();
                }
            }
            break;
            default:
                break;

        }
    }

    private boolean validateInput() {
        // Checks run in screen order, and only the first failure is toasted. The tests match
        // isFormComplete, plus a minimum ID length.
        if (bankCardEdit.getText().toString().trim().replaceAll(" ", "").equals("")) {
            Message message = Message.obtain();
            message.what = MSG_SHOW_TOAST;
            message.obj = "银行卡不能为空";
            mHandler.sendMessage(message);
            return false;
        }
        if (idCardEdit.getText().toString().trim().replaceAll(" ", "").equals("")) {
            Message message = Message.obtain();
            message.what = MSG_SHOW_TOAST;
            message.obj = "请输入有效身份证号";
            mHandler.sendMessage(message);
            return false;
        }
        // Length is counted after spaces are removed. For example, "123456 19900101 123" has 17
        // characters and is rejected, while 18 characters pass.
        if (idCardEdit.getText().toString().trim().replaceAll(" ", "").length() < 18) {
            Message message = Message.obtain();
            message.what = MSG_SHOW_TOAST;
            message.obj = "身份证未满18位";
            mHandler.sendMessage(message);
            return false;
        }
        // This test only trims and does not strip inner spaces; the phone watcher keeps separators
        // only after digits, though.
        if (bankInfo.getSelectedPayChannel().isNeedMobilePhone() && telEdit.getText().toString().trim().equals("")) {
            Message message = Message.obtain();
            message.what = MSG_SHOW_TOAST;
            message.obj = "手机号不能为空";
            mHandler.sendMessage(message);
            return false;
        }
        if (usernameEdit.getText().toString().trim().replaceAll(" ", "").equals("")) {
            Message message = Message.obtain();
            message.what = MSG_SHOW_TOAST;
            message.obj = "持卡人不能为空";
            mHandler.sendMessage(message);
            return false;
        }

        return true;
    }

    @Override
    protected void setIntentData() {

    }

    private ProtocolBean buildProtocolBean() {
        ProtocolBean bean = new ProtocolBean();
        bean.setUserName(usernameEdit.getText().toString().trim());
        bean.setBankName(bankNameText.getText().toString().trim());
        bean.setCertificateNo(idCardEdit.getText().toString().trim());
        bean.setBankCardNo(bankCardEdit.getText().toString().trim());
        bean.setCertificateType("身份证");
        // The date comes from SimpleDateFormat with the device default time zone and locale, as
        // yyyy-MM-dd.
        Date now = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String datetime = simpleDateFormat.format(now);
        bean.setDateTime(datetime);
        return bean;
    }

    /**
     * Handles the scene query sent after a successful opening. Errors, SUCCESS and
     * SUCCESS_BUT_ACC_NOT_VALID all end in finishToGesturePattern. The two inference types move
     * into the unified-account flow. A null response does nothing.
     */
    private final FundCallBack loginCallback = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable t) {
            finishToGesturePattern();
        }

        @Override
        public void onSuccess(Object res) {
            if (res != null) {
                try {
                    FundLogger.verbose("HHH", res.toString());
                    FundAccountHandleUtil.LoginResultType resultType = FundAccountHandleUtil.getInstance().parseInferenceResult(FundOpenAccountRelevanceBankCardActivity.this, res.toString(), true).getResultType();
                    switch (resultType) {
                        case INFERENCE_NEED_TO_PASS: {
                            // 手势＋统一账户
                            rememberBackPage();
                            Intent intent = new Intent(FundOpenAccountRelevanceBankCardActivity.this, FundUnifiedAccountMainActivity.class);
                            intent.putExtra("inference_acc_data", res.toString());
                            // Request code 20481 is matched in onActivityResult, which reads that
                            // screen's result code.
                            startActivityForResult(intent, 20481);
                        }
                        break;
                        case INFERENCE_NEED_AUTO_ASSIGN_PASS: {
                            //统一账户
                            FundCallBack mCallBack = unifyCallback;
                            // Requests an allocated passport, and unifyCallback handles the reply.
                            addRequest(FundAccountHandleUtil.getInstance().queryAllocatedPassport(FundOpenAccountRelevanceBankCardActivity.this), mCallBack);
                        }
                        break;
                        case SUCCESS_BUT_ACC_NOT_VALID: {
                            finishToGesturePattern();
                        }
                        break;
                        case SUCCESS: {
                            finishToGesturePattern();
                        }
                        break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Each outcome that is handled, whether SUCCESS, FAIL or a network error, ends in
     * finishToGesturePattern. Other result types and null responses do nothing.
     */
    private final FundCallBack unifyCallback = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable t) {
            finishToGesturePattern();
        }

        @Override
        public void onSuccess(Object res) {
            if (res != null) {
                try {
                    FundAccountHandleUtil.LoginResultType resultType = FundAccountHandleUtil.getInstance().allocatePassport(FundOpenAccountRelevanceBankCardActivity.this, res.toString()).getResultType();
                    switch (resultType) {
                        case SUCCESS: {
                            finishToGesturePattern();
                        }
                        break;
                        case FAIL:// 统一账户失败
                            finishToGesturePattern();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 把字符串编码成url并转化为大写
     */
    public String encodeUrlUpper(String value) {
        try {
            // Example: "A b" becomes "A+B", since spaces encode as '+' and letters are
            // upper-cased. If UTF-8 were unsupported, the method would return "".
            return URLEncoder.encode(value, "UTF-8").toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void rememberBackPage() {
        // Pushes a record named back2 holding this class name onto ActivityBackStack; called
        // before each forward navigation started from here.
        Bundle record = new Bundle();
        record.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(record);
    }


    public static void setDebouncedClickListener(final View v, final ViewClickCallback callback) {
        // A null callback leaves the view's existing listener in place.
        if (callback == null) {
            return;
        }
        v.setOnClickListener(new View.OnClickListener() {
            // Created together with the listener, so it uses the looper of the thread that calls
            // setDebouncedClickListener, and onSingleClick runs there.
            private Handler delayHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    callback.onSingleClick((View) msg.obj);
                }
            };
            // True means no click is pending. It is read and written under lock by both the UI
            // thread and the sleeper thread.
            private boolean jumped = true;
            private final Object lock = new Object();
            private static final int DOUBLE_CLICK_TIMESPAN = 350;

            @Override
            public void onClick(final View view) {
                synchronized (lock) {
                // A first click starts a thread that sleeps 350 ms. If a second click arrives
                // before it wakes, that click sets jumped and runs onDoubleClick at once, and the
                // sleeper then skips onSingleClick. Without a second click, the sleeper posts the
                // view to delayHandler.
                if (jumped) {
                    jumped = false;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(DOUBLE_CLICK_TIMESPAN);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            synchronized (lock) {
                                // Still false only if no second click came, so a double click
                                // never also produces a single click.
                                if (!jumped) {
                                    jumped = true;
                                    Message msg = delayHandler.obtainMessage();
                                    msg.obj = view;
                                    delayHandler.sendMessage(msg);
                                }
                            }
                        }
                    }.start();
                } else {
                    jumped = true;
                    callback.onDoubleClick(view);
                }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is only logged here; the base class still handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventLogger.logClick(this, "kh.yhkxx.return");
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface ViewClickCallback {

        void onSingleClick(View v);

        void onDoubleClick(View v);
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "kh.yhkxx.return");
        ActivityBackStack.goBack(this);
    }

    /**
     * 开户成功后显示登录中的进度弹窗
     */
    private void showOpenSuccessDialog() {
        // Posted to the UI thread, so it can be called from any thread. The dialog's container
        // width is changed in place to dip_160 before the dialog is shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog d = fundDialogUtil.showProgressDialog("开户成功，登录中...", false);
                d.setCanceledOnTouchOutside(false);
                View dialogView = d.findViewById(R.id.f_dialog_progress_container);
                ViewGroup.LayoutParams params = dialogView.getLayoutParams();
                params.width = getResources().getDimensionPixelSize(R.dimen.dip_160);
                d.show();
            }
        });

    }

    /**
     * 这个方法在开户后不同判断是否有统一账户的分支下调用
     */
    private void finishToGesturePattern() {
        // The user is logged out when needUnify is empty and has their funds synced otherwise.
        // Earlier login screens are then closed through ActivityBackStack before the gesture
        // screen opens with action emopenaccount.
        if (DisplayFormatUtil.isEmptyValue(FundUserManager.getInstance().getUser().needUnify(this))) {
            FundUserManager.getInstance().logout(this, true);
        } else {
            FundUserManager.getInstance().syncSelfFunds(this);
        }
        // Closes any progress dialog still open, such as the one from showOpenSuccessDialog.
        closeProgress();
        // 跳转到手势密码页面
        ActivityBackStack.finishFromActivity(FundSMSLoginVerifyActivity.class.getName());
        ActivityBackStack.finishFromActivity(VerifySmsStep1.class.getName());
        ActivityBackStack.finishActivities(FundLoginActivity.class.getName());
        Intent intent = new Intent(this, FundGesturePatternActivity.class);
        intent.putExtra("action", "emopenaccount");
        intent.putExtra("shouldReturn", false);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_RARE_WORD:
                // The result code is not checked for this request. A null data means the picker
                // was left without a choice.
                if (data != null) {
                    if (data.getBooleanExtra("fromBank", false)) {
                        OpenAccountBankInfo tempBankInfo = (OpenAccountBankInfo) data
                                .getSerializableExtra("OpenAccountBankInfo");
                        // A different bank clears the card, ID and phone fields and reopens the
                        // keyboard after 200 ms. The same bank keeps the input, drops focus and
                        // posts MSG_SMS_DONE, which starts authorization.
                        if (!tempBankInfo.getBankCode().equals(bankInfo.getBankCode())) {
                            bankCardEdit.setText("");
                            final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    inputManager.showSoftInput(bankCardEdit, 0);
                                    timer.cancel();
                                }
                            }, 200);
                            idCardEdit.setText("");
                            telEdit.setText("");
                        } else {
                            bankCardEdit.clearFocus();
                            telEdit.clearFocus();
                            idCardEdit.clearFocus();
                            sharedHandler.sendEmptyMessage(MSG_SMS_DONE);
                        }
                        // In both cases the returned bank info replaces the current one, and the
                        // phone field's visibility and the bank header are refreshed to match it.
                        bankInfo = tempBankInfo;
                        if (!bankInfo.getSelectedPayChannel().isNeedMobilePhone()) {
                            telEdit.setVisibility(View.GONE);
                        } else {
                            telEdit.setVisibility(View.VISIBLE);
                        }
                        bankIconView.setImageResource(BankList.getBankIcon(bankInfo
                                .getBankCode()));
                        bankNameText.setText(bankInfo.getBankName());
                    } else {
                        usernameEdit.requestFocusFromTouch();
                        // The rare character is appended through setText, so nameTextWatcher runs
                        // on it and the next button state is recomputed.
                        usernameEdit.setText(usernameEdit.getText()
                                + data.getStringExtra("raretext"));
                        usernameEdit.setSelection(usernameEdit.getText().length());
                    }
                }
                break;
            case 20481: {
                //显示统一账户后回来
                if (resultCode == 20483) {
                    FundUserManager.getInstance().logout(this, true);
                    addRequest(FundAccountHandleUtil.getInstance().queryAllocatedPassport(this), unifyCallback);
                } else if (resultCode == 20482) {
                    finishToGesturePattern();
                }
            }
            break;


            case REQUEST_VERIFY:
                if (data != null) {
                    try {
                        Bundle bundle = data.getExtras();
                        // The verify screen returns its server reply as a JSON string under
                        // "result". Bad JSON is only logged, and a null data is ignored.
                        JSONObject resultJson = new JSONObject(bundle.getString("result"));
                        openCompletePage(resultJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
