/*
 * This activity is the second screen of an SMS verification flow. It shows where the code was sent
 * and blocks resending during a countdown. It then submits the six-digit code and, depending on
 * the intent flags, moves on to opening an account, adding a bank card or logging in.
 * getIntentData must fill the flags before the layout is chosen and before initView wires the
 * views, and startCountdown then runs a CountdownTask. Each network request carries a requestId
 * that returns as the response code switched on in httpCompleted. View and dialog changes that
 * follow a response are posted through the handler as MSG_* codes and carried out in obtainMsg.
 * The two flags nonghangConfirm and newVerifyUI pick the bank-binding or open-account endpoints
 * and the new or old layout.
 */
package com.elveza.android.fund.funduser.activity.usermanager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.FundGesturePatternActivity;
import com.elveza.android.fund.funduser.activity.bankcard.FundBankCardManagementV2Activity;
import com.elveza.android.fund.funduser.activity.usermanager.account.FundOpenAccountCompleteActivity;
import com.elveza.android.fund.funduser.activity.usermanager.account.FundOpenAccountInputNamePasswordActivity;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.FundSelectNewBankCardActivity;
import com.elveza.android.fund.funduser.activity.usermanager.sms.FundSMSLoginVerifyActivity;
import com.elveza.android.fund.funduser.activity.usermanager.unified.FundUnifiedAccountMainActivity;
import com.elveza.android.fund.funduser.util.FundAccountHandleUtil;
import com.elveza.android.fund.funduser.util.OpenAccountBankManager;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.ui.CodeDialog;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.ui.fundtrade.OpenAccountStepHint;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides extending HttpListenerActivity, it listens for clicks on the resend and no-message
 * views, the title bar's left button, handler messages delivered to obtainMsg, and the back-stack
 * record call setGoBack.
 */
public class VerifySmsStep2 extends HttpListenerActivity implements
        View.OnClickListener, BaseNavigationCallback, MessageCallback, GoBackListener {

    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Read from the "phone_number" extra and shown in contentView only when it has at least seven
     * characters; it is also forwarded to the next screen and to the resend helpers.
     */
    protected String phoneNumber;
    protected EditText codeInput;
    protected Button nextButton;
    protected OpenAccountStepHint stepHint;

    /**
     * Server context sent as "ContextID" with every request here; a successful 20011 response
     * replaces it with the returned ContextID, so later requests use the new one.
     */
    private String contextId;
    /**
     * From the "nonghang_comfirm" extra. When true, the bank-binding verify and resend URLs are
     * used, the countdown length comes from remainSeconds, and onResume skips the bank list
     * request.
     */
    private boolean nonghangConfirm;
    /**
     * Only read when nonghangConfirm is true: after a successful check it chooses
     * sendAddCardRequest over the context request, and after repeated failures it chooses the
     * add-card-failed dialog over the complete screen.
     */
    private boolean addCardNoBankConfirm;
    protected TextView remindView;
    protected TextView contentView;
    private TextView noMessageView;
    /**
     * Seconds left in the running countdown. CountdownTask sets it on the UI thread and decrements
     * it on its background thread, and onDestroy sets it to zero so the background loop stops.
     */
    int countdown;
    /**
     * Countdown length for the bank flow, first parsed from the "nong_hang_code" extra, then
     * replaced by RemainSeconds from each successful 20088 resend.
     */
    int remainSeconds;
    protected GTitleBar titleBar;
    /**
     * Copied into CashCache.bankCardNo before leaving for the bank card screens after an add-card
     * result or a network error.
     */
    private String bankCardNo;
    /**
     * Obtained from HandlerManager for this activity; messages sent to it arrive in obtainMsg,
     * which httpCompleted and exception use for their dialog and button changes.
     */
    private HandlerManager.MessageHandler handler;
    /**
     * Captcha dialog made in createProgressDialog2; a 1201 error refreshes its code and
     * MSG_SMS_SENT closes it.
     */
    private CodeDialog loadingDialog;

    /**
     * Old-layout help popup shown below noMessageView; dispatchTouchEvent dismisses it when the
     * user touches elsewhere.
     */
    private PopupWindow tipPopup;
    private TextView popupTextView;

    /**
     * Both dialogs belong to the new layout; initView creates them up front and the show paths
     * create them again if they are still null.
     */
    private Dialog addCardDialog;
    private Dialog noMessageDialog;

    /**
     * Static copy of newVerifyUI set in getIntentData, so code outside this instance can read
     * which layout the last opened screen used.
     */
    public static boolean newVerifyUi; //新验证码UI标记

    private boolean newVerifyUI;


    /**
     * Plain-text help with newline breaks, put into the old-layout popup.
     */
    private final static String smsHelpText = "·网络通讯异常可能会造成短信丢失，请重新获取或稍后再试;\n" +
            "·请核实手机是否已欠费停机，或者屏蔽了系统短信;\n" +
            "·如尝试多次仍无法获取到短信，您可以向客服寻求帮助，由客服协助您完成操作。客服热线：400-000-0000";

    /**
     * New-layout help text with <br> breaks, passed to the single-button dialog built in
     * createNoMessageDialog.
     */
    private String noMessageTip = "•网络通讯异常可能会造成短信丢失，请稍后重新获取或稍后再试;<br>" +
            "•请核实银行预留手机号是否已经变更;<br>" +
            "•请核实手机是否已欠费停机，或者屏蔽了系统短信;<br>" +
            "•如尝试多次仍无法获取到校验短信，您可以向客服寻求帮助，由客服协助您完成操作。客服热线：400-000-0000";

    /**
     * Shown as a tip when the 3665 check reports that the phone number already has an account.
     */
    private final String alreadyBoundTip = "该手机号已经开户并成功绑定过，不可重复开户。";

    /**
     * Message codes handled in obtainMsg; each posted UI action has its own value.
     */
    private final int MSG_ENABLE_BUTTON = 1000;
    private final int MSG_RESET_FLAG = 1002;
    private final int MSG_NETWORK_ERROR = 1003;
    private final int MSG_ADD_CARD_FAILED = 1004;
    private final int MSG_COUNTDOWN_START = 1005;
    private final int MSG_BANK_ADDED_DIALOG = 1006;
    private final int MSG_TOAST_TIP = 1007;
    private final int MSG_FIRST_ERROR_TIP = 1008;
    private final int MSG_SMS_SENT = 1009;
    private final int MSG_BANK_ADDED_TOAST = 1010;

    /**
     * Limit on failed code checks in the bank flow when the bank has more than one pay channel.
     * With 3, failures one and two show the server's error and the third leaves this screen.
     */
    private int maxErrorTimes = 3; //短信最大失败次数
    /**
     * Raised on each such failure and set back to zero when the user taps resend, which gives a
     * fresh three attempts.
     */
    private int errorTimes = 0;//已经失败的次数

    private final String addCardFailTip = "添加卡失败，请重试";

    /**
     * Only closes the dialog; used as the button action of the new-layout no-message dialog.
     */
    protected DialogInterface.OnClickListener noMessageListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    };

    private boolean requestPending = false;
    /**
     * Guard read by startCountdown so that at most one CountdownTask runs at a time;
     * finishCountdown clears it.
     */
    protected boolean isCounting = false;
    /**
     * From the "CTOKEN" extra; passed on to the name and password screen, to sendContextRequest
     * and to the captcha submit.
     */
    private String cToken;
    private String familyManagerName;

    /**
     * Handles the scene query sent after a 15010 login success. Both success types go to
     * jumpAfterLogin, an auto-assign result asks for an allocated passport through
     * openAccountCallBack, and a need-to-pass result opens the unified account screen. Other types
     * leave the user here.
     */
    private FundCallBack loginCallBack = new FundCallBack() {

        @Override
        public void onSuccess(Object result) {
            // An empty result does nothing, so the user stays on this screen with the login
            // progress dialog.
            if (result == null) {
                return;
            }
            try {
                FundAccountHandleUtil.LoginResultType loginResultType = FundAccountHandleUtil.getInstance()
                        .parseInferenceResult(VerifySmsStep2.this, result.toString(), true).getResultType();
                switch (loginResultType) {
                    case SUCCESS:
                        jumpAfterLogin();
                        break;
                    case SUCCESS_BUT_ACC_NOT_VALID:
                        jumpAfterLogin();
                        break;
                    case FAIL:
                        break;
                    case LOGINERROR:
                        break;
                    case CATCHERROR:

                        break;
                    case INFERENCE_NEED_AUTO_ASSIGN_PASS:

                        addRequest(FundAccountHandleUtil.getInstance().queryAllocatedPassport(VerifySmsStep2.this), openAccountCallBack);

                        break;
                    case INFERENCE_NEED_TO_PASS:

                        // Records this class on the back stack before leaving, so the unified
                        // account screen can return here.
                        setGoBack();
                        Intent intent = new Intent(VerifySmsStep2.this, FundUnifiedAccountMainActivity.class);
                        intent.putExtra("inference_acc_data", result.toString());
                        // Request code 20481 is the one onActivityResult checks to read the
                        // unified account screen's outcome.
                        startActivityForResult(intent, 20481);

                    default:
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // A failed scene query still goes on to jumpAfterLogin, so a network error does not leave
        // the user on this screen after logging in.
        @Override
        public void onError(retrofit2.Response call, Throwable error) {
            jumpAfterLogin();
        }

    };

    /**
     * Handles queryAllocatedPassport results from loginCallBack and onActivityResult; SUCCESS and
     * FAIL both go on to jumpAfterLogin, and other types or an empty result leave the screen as it
     * is.
     */
    private FundCallBack openAccountCallBack = new FundCallBack() {

        @Override
        public void onSuccess(Object result) {
            if (result == null) {
                return;
            }
            try {
                FundAccountHandleUtil.LoginResultType loginResultType = FundAccountHandleUtil.getInstance()
                        .allocatePassport(VerifySmsStep2.this, result.toString()).getResultType();
                switch (loginResultType) {
                    case SUCCESS:

                        jumpAfterLogin();
                        break;
                    case FAIL:

                        jumpAfterLogin();
                        break;
                    default:
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onError(retrofit2.Response call, Throwable error) {
            jumpAfterLogin();
        }

    };
    /**
     * Serializable "OpenAccountBankInfo" extra; the bank flow's failure branch asks it whether
     * several pay channels exist.
     */
    private OpenAccountBankInfo bankInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because newVerifyUI decides which layout is inflated
        // and which views initView looks for.
        getIntentData();
        setContentView(newVerifyUI ? R.layout.f_activity_addcard_verifysms
                : R.layout.f_activity_input_phone_verification);
        // The handler has to exist before any request or countdown can post messages to obtainMsg.
        handler = HandlerManager.getInstance().getMessageHandler(VerifySmsStep2.this);
        cToken = getIntent().getStringExtra("CTOKEN");
        familyManagerName = getIntent().getStringExtra("familymanagername");
        initView();
        // The countdown starts on entry, so resending is disabled for the first period while the
        // text says the code has already been sent.
        startCountdown();

    }

    /**
     * Left empty; the extras are read in getIntentData instead.
     */
    @Override
    protected void setIntentData() {

    }

    @Override
    protected void initView() {
        // The step hint exists only in the old layout, so stepHint stays null in the new one, and
        // customizeViews checks the same flag before using it.
        if (!newVerifyUI) {
            stepHint = (OpenAccountStepHint) findViewById(R.id.oas_head);
        }

        codeInput = (EditText) findViewById(R.id.et_num);
        nextButton = (Button) findViewById(R.id.btn_nextstep);
        // The button starts disabled in its pale colour; the text watcher below enables it once
        // anything is typed.
        nextButton.setTextColor(getResources().getColor(R.color.red_ffa180));
        nextButton.setText(newVerifyUI ? "验证手机号" : "下一步");
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(VerifySmsStep2.this, "kh.sryzm.tj");
                submitCode();
            }
        });
        titleBar = (GTitleBar) findViewById(R.id.gt_title);
        customizeViews();

        contentView = (TextView) findViewById(R.id.tv_content);
        // Shorter or missing numbers leave the text from the layout in place.
        if (phoneNumber != null && phoneNumber.length() >= 7) {
            if (newVerifyUI) {
                contentView.setText(phoneNumber);
            } else {
                contentView.setText(Html.fromHtml("<font color='#666666'>短信认证码已发送至</font> <font color='#000000'>"
                        + phoneNumber + "</font><font color='#666666'>。</font>"));
            }
        }
        remindView = (TextView) findViewById(R.id.tv_remind);
        noMessageView = (TextView) findViewById(R.id.tv_no_message);
        if (!newVerifyUI) {
            noMessageView.setText(Html.fromHtml("<u>无法收到短信认证码</u>"));
        }
        remindView.setOnClickListener(this);
        noMessageView.setOnClickListener(this);

        // The IME "Go" action clicks the next button; returning false still lets the default
        // editor handling run.
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        nextButton.performClick();
                        return false;
                }
                return false;
            }
        });
        // Any non-empty input enables the button; the six-character check happens only in
        // submitCode, so "123" enables it but then shows the tip.
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                if (len != 0) {
                    nextButton.setTextColor(getResources().getColor(R.color.white));
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setTextColor(getResources().getColor(R.color.red_ffa180));
                    nextButton.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }
        });
        codeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(VerifySmsStep2.this, "kh.sryzm.shuru");
            }
        });

        // The old-layout help popup is built in code: its text view gets the help text, a top
        // padding of dip_70 and side padding from login_popup_padding.
        popupTextView = new TextView(this);
        popupTextView.setText(smsHelpText);
        popupTextView.setTextColor(0xff484848);
        popupTextView.setLineSpacing(0, 1.5f);
        popupTextView.setTextSize(15);
        int topPadding = getResources().getDimensionPixelSize(R.dimen.dip_70);
        int padding = getResources().getDimensionPixelSize(R.dimen.login_popup_padding);
        popupTextView.setPadding(padding, topPadding, padding, 0);

        tipPopup = new PopupWindow(popupTextView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only the new layout uses these two dialogs; the old one uses tipPopup and goes back
        // without asking.
        if (newVerifyUI) {
            addCardDialog = createExitDialog();
            noMessageDialog = createNoMessageDialog();
        }


    }

    protected void customizeViews() {
        // The title depends on the layout: the new one is the add-card screen, the old one the
        // account-opening screen.
        String title = newVerifyUI ? "添加银行卡" : "开户";
        TitleBarHelper.setup(this, titleBar, 10, title);

        if (!newVerifyUI) {
            // The "step" extra defaults to 1; values other than 1, 2 or 3 leave the step hint as
            // inflated.
            switch (getIntent().getIntExtra("step", 1)) {
                case 1:
                    stepHint.setCurrentStep(OpenAccountStepHint.Step.step1);
                    break;
                case 2:
                    stepHint.setCurrentStep(OpenAccountStepHint.Step.step2);
                    break;
                case 3:
                    stepHint.setCurrentStep(OpenAccountStepHint.Step.step3);
                    break;
            }
        }
    }

    // 验证处理
    private void submitCode() {
        // The code is trimmed and must be exactly six characters, so " 123456 " passes and "12345"
        // shows the tip without a request.
        String codeStr = codeInput.getText().toString().trim();
        if (codeStr == null || codeStr.length() != 6) {
            fundDialogUtil.showTip("请输入正确的短信认证码。");
            return;
        }
        FundLogger.debug("AAA", "setEnablefalse");
        // Disabling the button stops a second submit while one request is out; httpCompleted
        // re-enables it with MSG_ENABLE_BUTTON and a network error does so in MSG_NETWORK_ERROR.
        nextButton.setTextColor(getResources().getColor(R.color.red_ffa180));
        nextButton.setEnabled(false);
        // The bank flow verifies through the bank-binding URL, every other flow through the
        // open-account URL; both share requestId 20012.
        if (nonghangConfirm) {
            submitCodeForBank();

        } else {
            submitSmsCode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, outside the bank flow.
        if (!nonghangConfirm) {
            OpenAccountBankManager.getInstance().requestBankList(this);
        }

    }

    /**
     * 调用短信验证接口
     */
    protected void submitSmsCode() {
        // Same request shape as submitCodeForBank (ContextID plus Code under requestId 20012);
        // only the URL differs, so one branch of httpCompleted handles both results.
        startProgress();
        String codeStr = codeInput.getText().toString().trim();
        String url = FundApiUrls.verifyPhoneCodeOpenAccountUrl;
        url = FundApiUrls.replaceParams(url, null);
        TextRequest request = new TextRequest(url);
        request.requestId = 20012;
        Hashtable<String, String> params = new Hashtable<String, String>();

        params.put("ContextID", contextId);
        params.put("Code", codeStr);
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        addRequest(request);
    }

    /**
     * 调用短信验证接口
     */
    private void submitCodeForBank() {
        // Bank-binding counterpart of submitSmsCode, chosen by submitCode when nonghangConfirm is
        // true.
        startProgress();
        String codeStr = codeInput.getText().toString().trim();
        String url = FundApiUrls.verifyPhoneCodeBindBankUrl;
        url = FundApiUrls.replaceParams(url, null);
        TextRequest request = new TextRequest(url);
        request.requestId = 20012;
        Hashtable<String, String> params = new Hashtable<String, String>();

        params.put("ContextID", contextId);
        params.put("Code", codeStr);
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        addRequest(request);
    }

    /**
     * 调用添加卡接口
     */
    protected void sendAddCardRequest() {
        // requestId 20100 routes the response to handleAddCardResult.
        TextRequest request = new TextRequest(FundApiUrls.addResultUrl);
        // Sent without startProgress, after the 20012 branch has already closed the progress
        // indicator.
        request.requestId = 20100;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("ContextID", contextId);
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        sendRequest(request);
    }

    /**
     * URL-encodes as UTF-8 and then upper-cases the whole result, letters included, e.g. "a b"
     * becomes "a+b" and then "A+B". If the encoding is unsupported it logs and returns an empty
     * string. Used on the second captcha value.
     */
    @SuppressLint("DefaultLocale")
    public String urlEncodeUpper(String input) {
        String result = "";
        try {
            result = URLEncoder.encode(input, "UTF-8").toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // Without an intent every flag keeps its default of false and the strings stay null.
        if (intent == null) {
            return;
        }
        phoneNumber = getIntent().getStringExtra("phone_number");
        contextId = getIntent().getStringExtra("contextID");
        nonghangConfirm = intent.getBooleanExtra("nonghang_comfirm", false);
        addCardNoBankConfirm = intent.getBooleanExtra("add_card_nohang_comfirm", false);
        bankCardNo = intent.getStringExtra("BankCardNo");
        newVerifyUI = getIntent().getBooleanExtra("newVerifyUI", false);
        // Keeps the static flag in step with the instance flag for code outside this instance.
        newVerifyUi = newVerifyUI;

        if (nonghangConfirm) {
            // In the bank flow "nong_hang_code" holds the countdown length as a decimal string,
            // e.g. "120" gives a 120-second wait; it must be present and numeric when the flag is
            // set.
            remainSeconds = Integer.parseInt(intent.getStringExtra("nong_hang_code"));
        }
        // Kept for the bank flow's failure branch in httpCompleted.
        bankInfo = (OpenAccountBankInfo) intent.getSerializableExtra("OpenAccountBankInfo");

    }

    /**
     * Synchronized together with isCounting, so a MSG_COUNTDOWN_START or MSG_SMS_SENT arriving
     * mid-count does not start a second task or restart the count.
     */
    protected synchronized void startCountdown() {
        if (isCounting) {
            return;
        }
        isCounting = true;
        new CountdownTask().execute(0);
    }

    /**
     * onPreExecute shows the first value on the UI thread, the background loop publishes one value
     * per second, onProgressUpdate redraws the label and onPostExecute re-enables resending.
     */
    protected class CountdownTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            // The length is read when the task starts, so a new remainSeconds from a resend takes
            // effect on the next countdown.
            countdown = getCountdownSeconds();
            remindView.setEnabled(false);
            if (newVerifyUI) {
                remindView.setTextColor(getResources().getColor(R.color.f_c16));
                remindView.setText(countdown + "秒后重发");
            } else {
                remindView.setTextColor(getResources().getColor(R.color.f_c7));
                remindView.setText(Html.fromHtml("重新发送验证码（<font color='#ff0000'>" + countdown
                        + "</font>秒）"));
            }

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return countDownInBackground(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            finishCountdown(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateCountdown(values);
        }

        protected Integer countDownInBackground(Integer... params) {
            // It publishes and then decrements, sleeping one second between steps. From 60 it
            // shows 60 down to 1 and returns about sixty seconds later; an interrupted sleep is
            // only logged and the loop carries on.
            while (countdown > 0) {
                publishProgress(countdown);
                countdown--;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            return 0;
        }

        protected void updateCountdown(Integer... values) {
            // Only positive values redraw the label; the final state is set in finishCountdown.
            if (values[0] > 0) {
                remindView.setEnabled(false);
                if (newVerifyUI) {
                    remindView.setTextColor(getResources().getColor(R.color.f_c16));
                    remindView.setText(values[0] + "秒后重发");
                } else {
                    remindView.setTextColor(getResources().getColor(R.color.f_c7));
                    remindView.setText(Html.fromHtml("重新发送验证码（<font color='#ff0000'>" + values[0]
                            + "</font>秒）"));
                }

            }
            super.onProgressUpdate(values);
        }

        /**
         * isCounting is cleared first, so a later tap on the re-enabled resend view can start a
         * new task.
         */
        protected void finishCountdown(Integer result) {
            isCounting = false;
            if (newVerifyUI) {
                remindView.setText("重新发送验证码");
                remindView.setTextColor(getResources().getColor(R.color.f_c7));
            } else {
                remindView.setText(Html.fromHtml("<u>重发短信认证码</u>"));
                remindView.setTextColor(0xff0066CC);
            }
            remindView.setEnabled(true);

            super.onPostExecute(result);
        }
    }

    /**
     * The bank flow uses the length from the intent or from the last 20088 response, every other
     * flow 60 seconds.
     */
    protected int getCountdownSeconds() {
        return nonghangConfirm ? remainSeconds : 60;
    }

    @Override
    public void exception(final Exception error, HttpHandler request) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                closeProgressDialog();
            }
        });

        String error_msg = error.getMessage() != null ? error.getMessage() : "";
        if (error_msg != null) {
            Message msg = new Message();
            msg.what = MSG_NETWORK_ERROR;
            Bundle bundle = new Bundle();
            if (error_msg.startsWith("timeout")) {
                bundle.putString("content", "网络连接超时，请重试。");
            } else {
                bundle.putString("content", "网络连接失败，请重试。");
            }
            bundle.putString("title", "示例应用");
            bundle.putString("btnPositiveContent", "确定");
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

    }

    /**
     * 查询手机号是否存在
     */
    private void requestOpenAccountCheck() {
        // Checks whether the phone number already has an account; the 3665 branch of httpCompleted
        // reads the result.
        startProgress();
        TextRequest request = new TextRequest(FundApiUrls.mobileExistUrl);
        // requestId 3665 routes the response to the phone-exists branch.
        request.requestId = 3665;
        Hashtable<String, String> params = new Hashtable<String, String>();

        params.put("ContextID", contextId);
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        addRequest(request);

    }

    @Override
    public void httpCompleted(ResponseHandler responseHandler) throws Exception {
        // Sent before any response is inspected, so the next button becomes usable again whatever
        // the result.
        VerifySmsStep2.this.handler.sendEmptyMessage(MSG_ENABLE_BUTTON);

        // Only NetworkResponse is handled, and its code is switched on as the requestId of the
        // request that produced it.
        if (responseHandler instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) responseHandler;
            switch (response.code) {
                // Result of a resend over the bank channel (requestId 20088). The server's
                // RemainSeconds becomes the next countdown length, e.g. "90" gives a 90-second
                // wait.
                case 20088:// 银行通道重新发送短信
                    FundLogger.debug("短信认证码结果>>>>>", response.content);
                    JSONObject jsonObject = new JSONObject(response.content);
                    JSONObject data = jsonObject.optJSONObject("Data");
                    closeProgressDialog();
                    if (jsonObject.getBoolean("Success")) {

                        // RemainSeconds arrives as a string, and MSG_COUNTDOWN_START then starts a
                        // countdown of that length.
                        remainSeconds = Integer.parseInt(data.getString("RemainSeconds"));
                        VerifySmsStep2.this.handler.sendEmptyMessage(MSG_COUNTDOWN_START);
                    } else {
                        sendFirstErrorMessage(jsonObject);
                    }
                    break;
                case 3665:// 查询手机号是否存在成功
                    closeProgress();
                    JSONObject jsonObject3 = new JSONObject(response.content);
                    if (!TradeUrlUtil.handleResponseError(fundDialogUtil, jsonObject3)) {
                        // optBoolean yields false when Data is missing, so a missing value also
                        // takes the new-account path; true shows alreadyBoundTip.
                        Boolean mobileExists = jsonObject3.optBoolean("Data");

                        if (mobileExists != null && !mobileExists) {
                            setGoBack();
                            // The new-account path forwards the token, context, phone number and
                            // login name to the name and password screen.
                            startActivity(new Intent(this, FundOpenAccountInputNamePasswordActivity.class).putExtra("CTOKEN", cToken)
                                    .putExtra("contextID", contextId)
                                    .putExtra("phone_number", phoneNumber)
                                    .putExtra("login_name", getIntent().getStringExtra("login_name")));

                        } else {
                            Message msg = new Message();
                            msg.obj = alreadyBoundTip;
                            msg.what = MSG_TOAST_TIP;
                            VerifySmsStep2.this.handler.sendMessage(msg);
                        }
                    }

                    break;
                // Result of sending a code. Success adopts the returned ContextID and posts
                // MSG_SMS_SENT, which restarts the countdown and closes the captcha dialog. A
                // missing ContextID throws out of httpCompleted. ErrorCode 1201 posts
                // MSG_FIRST_ERROR_TIP to refresh the captcha and show FirstError, and other errors
                // show FirstError as a tip.
                case 20011:
                    closeProgressDialog();
                    JSONObject jsonObject2 = new JSONObject(response.content);
                    if (jsonObject2.getBoolean("Success")) {
                        String contextID = jsonObject2.optJSONObject("Data").optString("ContextID", null);
                        if (contextID != null) {
                            this.contextId = contextID;
                            String sentTip = "短信已发送";
                            fundDialogUtil.showTip(sentTip);
                            handler.sendEmptyMessage(MSG_SMS_SENT);
                        } else {
                            throw new Exception("ContextID not found");
                        }

                    } else if (jsonObject2.optString("ErrorCode").equals("1201")) {
                        Message msg = Message.obtain();
                        msg.what = MSG_FIRST_ERROR_TIP;
                        msg.obj = jsonObject2.getString("FirstError");
                        handler.sendMessage(msg);
                    } else {
                        sendFirstErrorMessage(jsonObject2);
                    }
                    break;
                // Result of a code check (requestId 20012). On success the bank flow either adds the
                // card or opens the account, and the other flow first asks whether the phone
                // number already has an account.
                case 20012:
                    // 短信验证处理
                    closeProgress();
                    JSONObject jsonObject1 = new JSONObject(response.content);
                    if (jsonObject1.getBoolean("Success")) {
                        if (nonghangConfirm) {
                            if (addCardNoBankConfirm) {
                                sendAddCardRequest();
                            } else {
                                FundAccountHandleUtil.sendContextRequest(contextId, cToken, this);

                            }
                        } else {
                            // 是否存在
                            requestOpenAccountCheck();
                        }
                    } else {
                        // 验证失败
                        if (nonghangConfirm) {
                            // Counting failures applies only when the bank has several pay
                            // channels. With maxErrorTimes at 3, the first two failures show
                            // FirstError. The third shows the add-card-failed dialog in the
                            // add-card case, or opens the complete screen with FirstError as
                            // "desc" otherwise.
                            if (bankInfo.hasMultiplePayChannels()) {
                                errorTimes += 1;
                                if (errorTimes < maxErrorTimes) {
                                    FundLogger.debug("errorTimes>>>>>>>>>>>", errorTimes + "");
                                    Message msg = new Message();
                                    msg.obj = jsonObject1.optString("FirstError");
                                    msg.what = MSG_TOAST_TIP;
                                    VerifySmsStep2.this.handler.sendMessage(msg);
                                } else {
                                    if (addCardNoBankConfirm) {
                                        Message msg = new Message();
                                        msg.obj = addCardFailTip;
                                        msg.what = MSG_ADD_CARD_FAILED;
                                        handler.sendMessage(msg);
                                    } else {
                                        setGoBack();
                                        String tipsMsg = jsonObject1.optString("FirstError");
                                        Intent intent = new Intent(this, FundOpenAccountCompleteActivity.class);
                                        intent.putExtra("desc", tipsMsg);
                                        intent.putExtra("OpenAccountBankInfo",
                                                (OpenAccountBankInfo) getIntent().getSerializableExtra("OpenAccountBankInfo"));
                                        startActivity(intent);
                                    }

                                }
                            } else {
                                // A bank with a single pay channel shows each failure as a tip
                                // with no count.
                                sendFirstErrorMessage(jsonObject1);
                            }
                        } else {
                            sendFirstErrorMessage(jsonObject1);
                        }
                    }
                    break;
                case 15010:
                    closeProgress();
                    // Login result, read by handleLoginResult with the login name from the intent
                    // and the stored preferences; the result type decides the branch below.
                    FundAccountHandleUtil.LoginResultType loginResultType = FundAccountHandleUtil.getInstance()
                            .handleLoginResult(this, getIntent().getStringExtra("login_name"),
                                    response.content, getPreference())
                            .getResultType();
                    switch (loginResultType) {
                        case SUCCESS:
                        case SUCCESS_BUT_ACC_NOT_VALID:
                            // Both success types show the account-opened progress dialog and wait
                            // one second. Then an empty needUnify value sends the scene query to
                            // loginCallBack, and any other value goes straight to jumpAfterLogin.
                            showOpenAccountSuccess();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String needUnify = FundUserManager.getInstance().getUser().needUnify(VerifySmsStep2.this);
                                    if (needUnify.equals("")){
                                        addRequest(FundAccountHandleUtil.getInstance().querySceneInfo(VerifySmsStep2.this, 0), loginCallBack);
                                    }else{
                                        jumpAfterLogin();
                                    }

                                }
                            }, 1000);
                            break;
                        // FAIL and the two inference types do nothing here; login and catch errors
                        // show the server's FirstError.
                        case FAIL:
                            break;
                        case LOGINERROR:
                            sendFirstErrorMessage(new JSONObject(response.content));
                            break;
                        case CATCHERROR:
                            sendFirstErrorMessage(new JSONObject(response.content));
                            break;
                        case INFERENCE_NEED_AUTO_ASSIGN_PASS:

                            break;
                        case INFERENCE_NEED_TO_PASS:
                            break;

                        default:
                    }

                    break;
                case 20000:
                    closeProgress();
                    // On success the server's Data.TipMessage is shown as a tip, otherwise
                    // FirstError.
                    JSONObject jsonObject4 = new JSONObject(response.content);
                    if (jsonObject4.getBoolean("Success")) {
                        JSONObject data2 = jsonObject4.getJSONObject("Data");
                        Message msg = new Message();
                        msg.obj = data2.getString("TipMessage");
                        msg.what = MSG_TOAST_TIP;
                        VerifySmsStep2.this.handler.sendMessage(msg);
                    } else {
                        sendFirstErrorMessage(jsonObject4);
                    }

                    break;

                case 20100:
                    // Add-card result; navigation happens through the message that
                    // handleAddCardResult posts.
                    handleAddCardResult(response.content);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Shows the server's FirstError as a tip; a missing field gives an empty string.
     */
    private void sendFirstErrorMessage(JSONObject jsonObject) throws JSONException {
        Message msg = new Message();
        msg.obj = jsonObject.optString("FirstError");
        msg.what = MSG_TOAST_TIP;
        handler.sendMessage(msg);
    }

    private void handleAddCardResult(String s) throws Exception {
        FundLogger.debug("开卡卡结果>>>>>", s);
        JSONObject jsonObject = new JSONObject(s);
        // Success is compared as the text "true". The new layout posts a toast and navigates at
        // once, while the old layout shows a dialog that navigates on confirm. Any other value
        // shows the add-card-failed dialog.
        if (jsonObject.getString("Success").equals("true")) {
            if (newVerifyUI) {
                handler.sendEmptyMessage(MSG_BANK_ADDED_TOAST);
            } else {
                Message msg = new Message();
                msg.obj = "银行卡添加成功";
                msg.what = MSG_BANK_ADDED_DIALOG;
                handler.sendMessage(msg);
            }

        } else {
            Message msg = new Message();
            msg.obj = addCardFailTip;
            msg.what = MSG_ADD_CARD_FAILED;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A zero countdown ends the background loop after its current sleep, so the task stops
        // once the activity is gone.
        countdown = 0;
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (true) so the activity is not finished by default; showExitDialog
        // decides whether to confirm first or leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventLogger.logClick(this, "kh.sryzm.return");
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);

    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(VerifySmsStep2.this, "kh.sryzm.return");
        showExitDialog();
    }

    // 新验证界面下返回前弹出确认框
    private void showExitDialog() {
        // The new layout asks for confirmation and reuses one dialog, showing it only if it is not
        // already visible; the old layout goes back at once.
        if (newVerifyUI) {

            if (addCardDialog != null) {
                if (!addCardDialog.isShowing()) {
                    addCardDialog.show();
                }
            } else {
                addCardDialog = createExitDialog();
                addCardDialog.show();
            }
        } else {
            ActivityBackStack.goBack(this);
        }
    }

    private Dialog createExitDialog() {
        String msg = "短信校验码可能会略有延迟，确定返回吗？";
        // The "wait" button only closes the dialog; the "back" button closes it and then goes back
        // through ActivityBackStack.
        return fundDialogUtil.showMessageDialogWithResIds(null, msg, "等待", getResources().getColor(R.color.f_c6), "返回"
                , getResources().getColor(R.color.f_c6), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                }
                ActivityBackStack.goBack(VerifySmsStep2.this);
            }
        });
    }

    private Dialog createNoMessageDialog() {
        String msg = noMessageTip;
        // The colour change needs the dialog to be a CustomDialog with a second button; any
        // exception there is swallowed and the dialog is returned unstyled.
        Dialog dialog = fundDialogUtil.showSingleButtonDialog(null, msg, "知道了", noMessageListener);
        try {

            ((CustomDialog) dialog).getSecondButton().setTextColor(getResources().getColor(R.color.f_c1));
        } catch (Exception e) {

        }
        return dialog;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the help popup shows, an ACTION_DOWN outside the band from the bottom of
        // noMessageView to that bottom plus the popup height dismisses it and consumes the touch.
        // Touches inside the band, or while noMessageView is pressed, pass through as usual.
        if (tipPopup != null && tipPopup.isShowing()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                int[] location = new int[2];
                noMessageView.getLocationInWindow(location);
                int bottom = location[1] + noMessageView.getHeight();
                int top = bottom + tipPopup.getHeight();
                FundLogger.debug(ev.getY() + "," + bottom + "," + top);
                if (ev.getY() >= bottom && ev.getY() <= top || noMessageView.isPressed()) {

                } else {
                    tipPopup.dismiss();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The bank flow resends over the bank channel (requestId 20088). The other flow asks for a captcha
     * first when the global config enables it, and sends the code directly otherwise.
     */
    protected void sendSms() {
        if (nonghangConfirm) {
            showProgressDialog("短信发送中...", true);
            requestSmsCode();
        } else {

            if (FundGlobalConfigManager.getInstance().isEnableVerifyCode(this)) {
                // The captcha dialog is kept in loadingDialog, so later messages can refresh or
                // close it.
                CodeDialog codeDialog = createProgressDialog2(new CodeDialog.CodeCallback() {
                    @Override
                    public void onSubmit(String... code) {
                        showProgressDialog("短信发送中...", true);
                        int length = code.length;
                        // The dialog must hand back at least two values: the first is sent as it
                        // is and the second URL-encoded in upper case. With fewer, nothing is
                        // sent.
                        if (length >= 2) {
                            VerifySmsStep1.submitVerifyCode(VerifySmsStep2.this, cToken, phoneNumber, code[0], urlEncodeUpper(code[1]), familyManagerName);

                        }
                    }
                });
                codeDialog.show();
            } else {
                showProgressDialog("短信发送中...", true);

                VerifySmsStep1.requestSmsCode(VerifySmsStep2.this, phoneNumber, familyManagerName);

            }


        }
    }

    @Override
    public void onClick(View v) {
        // A resend resets the failure count, so the new code gets the full number of attempts.
        if (v.getId() == R.id.tv_remind) {
            errorTimes = 0;
            sendSms();
        } else if (v.getId() == R.id.tv_no_message) {
            if (newVerifyUI) {
                if (noMessageDialog != null) {
                    if (!noMessageDialog.isShowing()) {
                        noMessageDialog.show();
                    }
                } else {
                    noMessageDialog = createNoMessageDialog();
                    noMessageDialog.show();
                }
            } else {
                // The old layout toggles the help popup, and showing it also hides the soft
                // keyboard so the popup is not covered.
                if (tipPopup.isShowing()) {
                    tipPopup.dismiss();
                } else {
                    EventLogger.logClick(this, "kh.sryzm.wfsd");
                    tipPopup.showAsDropDown(noMessageView);
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                }
            }

        }
    }

    /**
     * requestId 20088 routes the response to the bank-resend branch of httpCompleted.
     */
    protected void requestSmsCode() {
        // Sends the current ContextID to the bank-binding resend URL.
        TextRequest request = new TextRequest(
                FundApiUrls.replaceParams(FundApiUrls.sendPhoneCodeBindBankUrl, null));
        request.requestId = 20088;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("ContextID", contextId);
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        addRequest(request);
    }

    @Override
    public void obtainMsg(Message msg) {
        // Runs the UI work posted from httpCompleted, exception and handleAddCardResult, one case
        // per MSG_* code.
        switch (msg.what) {
            case MSG_ENABLE_BUTTON:
                FundLogger.debug("AAA", "setEnabletrue");
                nextButton.setTextColor(getResources().getColor(R.color.white));
                nextButton.setEnabled(true);
                break;
            case MSG_RESET_FLAG:
                requestPending = false;
                break;

            case MSG_NETWORK_ERROR:
                FundLogger.debug("AAA", "setEnabletrue");
                nextButton.setTextColor(getResources().getColor(R.color.white));
                nextButton.setEnabled(true);
                requestSuccess = false;
                Bundle bundle = msg.getData();
                String contentText = bundle.getString("content");
                String title = bundle.getString("title");
                String btnTitle = bundle.getString("btnPositiveContent");

                // The network-error dialog cannot be cancelled; its only button stores bankCardNo
                // and goes to the bank card management screen.
                final Dialog dialog = fundDialogUtil.showSingleButtonDialog(title, contentText, btnTitle,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                fundDialogUtil.dismissCurrentDialog();
                                CashCache.bankCardNo = bankCardNo;
                                ActivityBackStack.gotoActivity(VerifySmsStep2.this,
                                        FundBankCardManagementV2Activity.class);
                            }
                        });
                fundDialogUtil.showDialogNotCancelable(dialog);
                break;
            case MSG_ADD_CARD_FAILED:
                requestSuccess = false;
                final Dialog addDialog = fundDialogUtil.showSingleButtonDialog(null, "添加卡失败，请重试", "知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Reads the bank info from the intent again; with several pay
                                // channels it switches the selected channel before going back.
                                OpenAccountBankInfo bankInfo = (OpenAccountBankInfo) getIntent().getSerializableExtra("OpenAccountBankInfo");
                                if (bankInfo.hasMultiplePayChannels()) {
                                    bankInfo.changeSelectedPayChannel();
                                }
                                ActivityBackStack.goBack(VerifySmsStep2.this);
                                fundDialogUtil.dismissCurrentDialog();
                            }
                        });
                fundDialogUtil.showDialogNotCancelable(addDialog);
                break;
            case MSG_FIRST_ERROR_TIP:
                // A 1201 error refreshes the captcha dialog's code and then toasts the server's
                // message.
                loadingDialog.refreshCode(null, true, null);
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case MSG_COUNTDOWN_START:
                // The toast is new-layout only; startCountdown does nothing if a countdown is
                // still running.
                if (newVerifyUI) {
                    ToastUtil.showToastWithGravity(VerifySmsStep2.this, "短信已发送", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                startCountdown();
                break;
            case MSG_BANK_ADDED_DIALOG:
                final Dialog dialog2 = fundDialogUtil.showSingleButtonDialog(null, (String) msg.obj, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                fundDialogUtil.dismissCurrentDialog();
                                CashCache.bankCardNo = bankCardNo;
                                // After adding a card, the destination is chosen in this order. If
                                // the "fromSelectNewBankCard" preference is set, "endAddBankCard"
                                // is stored and the select-new-card screen opens. Otherwise a
                                // non-empty "addnewcardfromactivity" entry names the activity to
                                // start in this one's place. Otherwise the bank card management
                                // screen opens.
                                if (SharedPrefsHelper.getPreferences(VerifySmsStep2.this).getBoolean(
                                        "fromSelectNewBankCard", false)) {
                                    SharedPrefsHelper.getPreferences(VerifySmsStep2.this).edit()
                                            .putBoolean("endAddBankCard", true)
                                            .commit();
                                    ActivityBackStack.gotoActivity(
                                            VerifySmsStep2.this,
                                            FundSelectNewBankCardActivity.class);
                                } else {
                                    if (GlobalDataHolder.getInstance().getDataMap()
                                            .get("addnewcardfromactivity") != null
                                            && !DisplayFormatUtil.isEmptyValue((String) GlobalDataHolder
                                            .getInstance().getDataMap()
                                            .get("addnewcardfromactivity"))) {
                                        String addnewcardfromactivity = (String) GlobalDataHolder
                                                .getInstance().getDataMap()
                                                .get("addnewcardfromactivity");
                                        ActivityBackStack
                                                .startActivityReplacing(
                                                        VerifySmsStep2.this,
                                                        addnewcardfromactivity);
                                    } else {
                                        ActivityBackStack.gotoActivity(
                                                VerifySmsStep2.this,
                                                FundBankCardManagementV2Activity.class);
                                    }
                                }
                            }
                        });
                fundDialogUtil.showDialogNotCancelable(dialog2);
                break;

            case MSG_SMS_SENT:
                // Starts the countdown for the code just sent and closes the captcha dialog if one
                // was used.
                startCountdown();
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog.dismiss();
                }
                break;
            case MSG_TOAST_TIP:
                fundDialogUtil.showTip((String) msg.obj);
                break;
            case MSG_BANK_ADDED_TOAST:
                // New-layout success: stores the card number, toasts, then picks the destination
                // in the same order as MSG_BANK_ADDED_DIALOG.
                CashCache.bankCardNo = bankCardNo;
                ToastUtil.showToastWithGravity(VerifySmsStep2.this, "银行卡添加成功", Toast.LENGTH_LONG, Gravity.CENTER);
                if (SharedPrefsHelper.getPreferences(VerifySmsStep2.this).getBoolean(
                        "fromSelectNewBankCard", false)) {
                    SharedPrefsHelper.getPreferences(VerifySmsStep2.this).edit()
                            .putBoolean("endAddBankCard", true)
                            .commit();
                    ActivityBackStack.gotoActivity(
                            VerifySmsStep2.this,
                            FundSelectNewBankCardActivity.class);
                } else {
                    if (GlobalDataHolder.getInstance().getDataMap()
                            .get("addnewcardfromactivity") != null
                            && !DisplayFormatUtil.isEmptyValue((String) GlobalDataHolder
                            .getInstance().getDataMap()
                            .get("addnewcardfromactivity"))) {
                        String addnewcardfromactivity = (String) GlobalDataHolder
                                .getInstance().getDataMap()
                                .get("addnewcardfromactivity");
                        ActivityBackStack
                                .startActivityReplacing(
                                        VerifySmsStep2.this,
                                        addnewcardfromactivity);
                    } else {
                        ActivityBackStack.gotoActivity(
                                VerifySmsStep2.this,
                                FundBankCardManagementV2Activity.class);
                    }
                }
                break;

        }
    }

    /**
     * Each call replaces the stored captcha dialog, so the messages act on the one shown last.
     */
    private CodeDialog createProgressDialog2(CodeDialog.CodeCallback codeCallback) {

        CodeDialog loadingDialog = new CodeDialog(this, true, codeCallback);
        this.loadingDialog = loadingDialog;

        return loadingDialog;
    }

    /**
     * Runs on the UI thread; the progress dialog cannot be closed by an outside touch, and its
     * container is widened to dip_160 before it is shown.
     */
    private void showOpenAccountSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog progressDialog = fundDialogUtil.showProgressDialog("开户成功，登录中...", false);
                progressDialog.setCanceledOnTouchOutside(false);
                ViewGroup container = (ViewGroup) progressDialog.findViewById(R.id.f_dialog_progress_container);
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dip_160);
                progressDialog.show();
            }
        });
    }

    /**
     * Leaves the SMS flow after login. A non-empty needUnify value syncs the user's funds, an
     * empty one logs out with true. It then closes progress, finishes the earlier SMS and login
     * screens and opens the gesture pattern screen with action "emopenaccount" and shouldReturn
     * false.
     */
    private void jumpAfterLogin() {

        String unify = FundUserManager.getInstance().getUser().needUnify(this);
        if(!DisplayFormatUtil.isEmptyValue(unify)){
            FundUserManager.getInstance().syncSelfFunds(this);
        }else{
            FundUserManager.getInstance().logout(this,true);
        }

        closeProgress();
        // The earlier screens of this flow and the login screens are finished before the new
        // screen starts, so back from the gesture screen does not return into them.
        ActivityBackStack.finishFromActivity(FundSMSLoginVerifyActivity.class.getName());
        ActivityBackStack.finishFromActivity(VerifySmsStep1.class.getName());
        ActivityBackStack.finishActivities(FundLoginActivity.class.getName());
        Intent intent = new Intent(VerifySmsStep2.this,
                FundGesturePatternActivity.class);
        intent.putExtra("action", "emopenaccount");
        intent.putExtra("shouldReturn", false);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the unified account screen's request code 20481 is handled. Result 20482 continues
        // to jumpAfterLogin, 20483 logs out and asks for an allocated passport through
        // openAccountCallBack, and other results do nothing.
        if (requestCode == 20481){

            if (resultCode == 20482){
                jumpAfterLogin();
            }else if (resultCode == 20483){
                FundUserManager.getInstance().logout(this, true);
                addRequest(FundAccountHandleUtil.getInstance().queryAllocatedPassport(this), openAccountCallBack);
            }

        }
    }
}
