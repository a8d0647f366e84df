/*
 * Runs the add-bank-card screen. It takes the chosen bank from the launching intent, lets the user
 * enter a mobile number and pick a branch, and then drives card verification against the server.
 * Pressing next calls startVerification. The card-verify answer reaches httpCompleted and is
 * routed by request id to handleVerifyResponse, handleVerifyResult or handleSmsCodeResponse. Each
 * of those picks the next step from the response and the selected pay channel: a delayed result
 * poll, an SMS-code screen or a bank web page. Shared state such as contextId, bankCardNo,
 * mobilePhone, bankBranchInfo and errorCount is written by the click handler and by server
 * responses, then read by later requests and by the intents that hand off to other screens.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.BankBranchInfo;
import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.ProtocolBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.bankcard.FundBankCardManagementV2Activity;
import com.elveza.android.fund.funduser.activity.usermanager.FundOpenAccountProtocolActivity;
import com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep2;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.FundSelectNewBankCardActivity;
import com.elveza.android.fund.funduser.ui.BankCardListItemViewV2;
import com.elveza.android.fund.ui.progress.FundMaterialProgressView;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Messages sent through messageHandler, which is obtained with this activity as its callback, are
 * handled in obtainMsg; onLeftButtonClick and toNeedFake are the navigation callbacks.
 */
public class FundAddCardRelevanceBankCardActivity extends HttpListenerActivity implements BaseNavigationCallback, MessageCallback {

    /**
     * Used both to URL-encode the bank name and as the WebView's default text encoding.
     */
    private static final String ENCODING_UTF8 = "UTF-8";
    private static final String MIME_TYPE_HTML = "text/html";

    /**
     * Message codes handled in obtainMsg. MSG_SEND_REQUEST and MSG_REQUEST_AGAIN both end in
     * requestVerifyResult, and MSG_SHOW_ERROR also resets the submit button.
     */
    private static final int MSG_SHOW_ERROR = 66;
    private static final int MSG_SEND_REQUEST = 38;
    private static final int MSG_LOAD_HTML_FORM = 88;
    private static final int MSG_REQUEST_AGAIN = 77;
    private static final int MSG_HIDE_CLEAR_ICON = 99;
    /**
     * Posted after a successful verify response on a phone channel with WhoSendVerifyCode 2, to
     * show the SMS notice dialog.
     */
    public static final int MSG_SHOW_SMS_DIALOG = 38988;
    private static final int MSG_DISMISS_PROGRESS = 1000;

    /**
     * Intent extra keys. EXTRA_BANK_CARD_NO is also the request parameter name for the card number
     * in requestCardVerify.
     */
    public static final String EXTRA_ADD_CARD_NOHANG_CONFIRM = "add_card_nohang_comfirm";
    public static final String EXTRA_CERTIFICATE_NO = "CertificateNo";
    public static final String EXTRA_BANK_CARD_NO = "BankCardNo";
    public static final String EXTRA_USER_NAME = "UserName";
    public static final String EXTRA_CONTENT = "Content";
    public static final String EXTRA_BANK_TEL = "banktel";
    public static final String EXTRA_BANK_CODE = "bankcode";
    public static final String EXTRA_IS_ADD_CARD = "isaddcard";
    public static final String EXTRA_NONG_HANG_CODE = "nong_hang_code";

    /**
     * retryExceededMessage is shown on the fifth failed verify result, verifyFailedHint on the
     * first four, and networkErrorMessage is not read by the methods here.
     */
    private final String protocolTitle = "《银行转账授权协议》";
    private final String retryExceededMessage = "重试次数超过5次，请稍后再试或联系客服进行人工协助开户";
    private final String verifyFailedHint = "请核对您输入的信息，确认无误后请点击重试";
    private final String networkErrorMessage = "网络不给力，请稍后再试或联系客服进行人工协助开户。";

    /**
     * Request codes matched in onActivityResult: one for the bank or branch picker, one for the
     * SMS verify screen.
     */
    private final int REQUEST_CODE_BANK_BRANCH = 170;
    private final int REQUEST_CODE_VERIFY = 173;

    private GTitleBar titleBar;
    private View relevanceLineView;
    private ClearEditText phoneEdit;
    private TextView bankCardView;
    private TextView tinyChannelView;
    private TextView holderNameView;
    private TextView branchNameView;
    private BankCardListItemViewV2 bankCardItemView;
    private WebView webView;
    private ImageView raleTextView;
    private TextView protocolTextView;
    private RelativeLayout bankLocationLayout;
    private RelativeLayout nextStepLayout;
    private Button nextButton;
    private FundMaterialProgressView progressView;

    /**
     * Card number with all spaces removed, captured when the branch row or next step is pressed,
     * then sent to the server and passed on to later screens.
     */
    private String bankCardNo;
    /**
     * Digits of the mobile number, set on next step only when the selected channel needs a phone.
     * Until then it is empty, and it is sent as MobilePhone.
     */
    private String mobilePhone = "";
    private String holderName;
    private String certificateNo;
    /**
     * Starts as the intent's contextID and is replaced by the ContextID of a successful
     * card-verify response. Result polls, SMS-code requests and the following screens all receive
     * it.
     */
    private String contextId = "";
    private String transactionId;

    /**
     * The chosen bank and its selected pay channel. The choice of which inputs show, which verify
     * path runs and when next is enabled all read from it; it is replaced when another bank is
     * picked.
     */
    private OpenAccountBankInfo openAccountBankInfo;
    /**
     * Branch returned by the branch screen. It is null until one is chosen and again after the
     * bank changes, and in that case an empty BranchBankNo is sent.
     */
    private BankBranchInfo bankBranchInfo;
    private DialogManager dialogHelper;
    private HandlerManager.MessageHandler messageHandler;
    /**
     * Failed verify results since the last next-step press. The fifth failure ends the retry
     * offers.
     */
    private int errorCount = 0;
    /**
     * Holds whichever dialog a handler built last.
     */
    private AlertDialog alertDialog;
    /**
     * Becomes true once a branch comes back from the picker and false when the bank changes. It
     * gates the next button for banks that need a branch.
     */
    private boolean branchSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // dialogHelper and messageHandler are created before initView. initView runs before
        // getIntentData because getIntentData writes into the views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_card_relevance_bankcard_layout);
        dialogHelper = new DialogManager(this);
        messageHandler = HandlerManager.getInstance().getMessageHandler(this);

        initView();
        getIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login check runs on every resume, not only when the screen is first created.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void initView() {
        bankCardItemView = (BankCardListItemViewV2) findViewById(R.id.bankcard);
        bankCardItemView.hideNumberShowQuota();
        raleTextView = (ImageView) findViewById(R.id.rale_text);
        raleTextView.setOnClickListener(clickListener);
        protocolTextView = (TextView) findViewById(R.id.protocal_text);
        protocolTextView.setText(Html.fromHtml(protocolTitle));
        protocolTextView.setOnClickListener(clickListener);
        titleBar = (GTitleBar) findViewById(R.id.titlebar_relevance_bankcard);
        TitleBarHelper.setup(this, titleBar, 10, "添加银行卡");
        nextStepLayout = (RelativeLayout) findViewById(R.id.rl_nextstep);
        nextStepLayout.setEnabled(false);
        nextStepLayout.setOnClickListener(clickListener);
        progressView = (FundMaterialProgressView) findViewById(R.id.f_addcard_progress);
        nextButton = (Button) findViewById(R.id.btn_nextstep);
        // The starting color matches the disabled color that updateNextButtonState and
        // resetSubmitButton pair with a disabled button.
        nextButton.setTextColor(0xffffa180);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(clickListener);

        bankCardView = (TextView) findViewById(R.id.bank_edit);

        phoneEdit = (ClearEditText) findViewById(R.id.tel_edit);
        phoneEdit.setChange(false);
        phoneEdit.addClearEditTextWatcher(phoneTextWatcher);
        phoneEdit.setOnClickListener(clickListener);

        // Shows the keyboard for the phone field after 200 ms. The task cancels its own timer, so
        // the timer runs this one time only.
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                inputManager.showSoftInput(phoneEdit, 0);
                timer.cancel();
            }
        }, 200);

        holderNameView = (TextView) findViewById(R.id.username_edit);
        // The holder name is filled from the logged-in user rather than typed. validateInputs
        // still rejects it if it is blank.
        holderNameView.setText(AccountManager.getInstance().getUser().getNickName(this));
        branchNameView = (TextView) findViewById(R.id.up_bank);
        webView = (WebView) findViewById(R.id.webview_relevance_bankcard);
        bankLocationLayout = (RelativeLayout) findViewById(R.id.bank_location_layout);
        bankLocationLayout.setOnClickListener(clickListener);
        initWebSettings();

        tinyChannelView = (TextView) findViewById(R.id.tiny_channel);

        // 双击显示当前支付渠道提示
        setOnSingleOrDoubleClickListener(tinyChannelView, new OnSingleOrDoubleClickListener() {

            @Override
            public void onSingleClick(View view) {
            }

            @Override
            public void onDoubleClick(View view) {
                // A double tap shows the selected pay channel's hint in a dialog and also writes
                // it into this label. Before the bank info is loaded, nothing happens.
                if (openAccountBankInfo != null) {
                    fundDialogUtil.showMessageDialog(openAccountBankInfo.getSelectedPayChannel().getPayChannelHint());

                    ((TextView) findViewById(R.id.tiny_channel))
                            .setText(openAccountBankInfo.getSelectedPayChannel().getPayChannelHint());
                }
            }
        });

        relevanceLineView = findViewById(R.id.addcard_relevance_line);
        // Groups whatever card number the view holds at this point into blocks of four.
        formatBankCardText();
    }

    private void initWebSettings() {
        // JavaScript is enabled because, on the channel where isPayChannel_NHHUIFU() is true, the
        // form HTML from the verify response is loaded into this WebView.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName(ENCODING_UTF8);
        webSettings.setJavaScriptEnabled(true);
    }

    private void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        nextButton.setTextColor(enabled ? 0xffffffff : 0xffffa180);
    }

    /**
     * Inserts a space after each group of four digits, at most three times, and skips a slot that
     * already has a space. For example, "1234567890123456" becomes "1234 5678 9012 3456". Indices
     * 9 and 14 already count the spaces added before them, and text of four characters or fewer is
     * left unchanged.
     */
    private void formatBankCardText() {
        if (bankCardView == null || bankCardView.getText() == null) return;

        String cardNumber = bankCardView.getText().toString();
        StringBuilder formattedText = new StringBuilder(cardNumber);

        if (formattedText.length() > 4 && !formattedText.subSequence(4, 5).equals(" ")) {
            formattedText.insert(4, " ");
        }
        if (formattedText.length() > 9 && !formattedText.subSequence(9, 10).equals(" ")) {
            formattedText.insert(9, " ");
        }
        if (formattedText.length() > 14 && !formattedText.subSequence(14, 15).equals(" ")) {
            formattedText.insert(14, " ");
        }
        bankCardView.setText(formattedText.toString());
    }

    /**
     * A value starting with "http" (which includes https) is loaded as a URL. Anything else is
     * treated as an HTML document with no base URL, and null is ignored.
     */
    private void loadContent(WebView webView, String content) {
        if (content != null) {
            if (content.startsWith("http")) {
                webView.loadUrl(content);
            } else {
                webView.loadDataWithBaseURL(null, content, MIME_TYPE_HTML, ENCODING_UTF8, null);
            }
        }
    }

    private void startVerification() {
        // 银联sdk不需要先调卡校验接口
        if (!openAccountBankInfo.getSelectedPayChannel().isPayChannel_UNIONPAY_YLSDK()) {
            requestCardVerify();
        }
    }

    /**
     * Stops at the first blank field, after removing spaces, so " " counts as blank. The message
     * goes through messageHandler, so the dialog appears later, and MSG_SHOW_ERROR also restores
     * the submit button.
     */
    private boolean validateInputs() {
        if (bankCardView.getText().toString().trim().replaceAll(" ", "").equals("")) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ERROR;
            msg.obj = "银行卡不能为空";
            messageHandler.sendMessage(msg);
            return false;
        }
        if (holderNameView.getText().toString().trim().replaceAll(" ", "").equals("")) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ERROR;
            msg.obj = "持卡人不能为空";
            messageHandler.sendMessage(msg);
            return false;
        }
        return true;
    }

    /**
     * Builds the data for the transfer authorization protocol screen from the current views, the
     * user's certificate number and today's date in yyyy-MM-dd form. The card number keeps its
     * display spaces here.
     */
    private ProtocolBean createProtocolBean() {
        ProtocolBean protocolBean = new ProtocolBean();
        protocolBean.setUserName(holderNameView.getText().toString().trim());
        protocolBean.setBankName(bankCardItemView.getBankName());
        protocolBean.setBankCardNo(bankCardView.getText().toString().trim());
        protocolBean.setCertificateNo(AccountManager.getInstance().getUser().getCertificateNo(this));
        protocolBean.setCertificateType("身份证");
        Date date = new Date();
        protocolBean.setDateTime(new SimpleDateFormat("yyyy-MM-dd").format(date));
        return protocolBean;
    }

    /**
     * Stores this class name under the key back2 in ActivityBackStack. It is called before each
     * forward move to the branch picker, the protocol screen, the bank web page and the SMS verify
     * screens.
     */
    public void pushBackRecord() {
        Bundle args = new Bundle();
        args.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(args);
    }

    @Override
    protected void getIntentData() {
        // The OpenAccountBankInfo extra is required: it is dereferenced at once to fill the card
        // view and to decide which inputs show.
        if (getIntent() != null) {
            Intent intent = getIntent();
            openAccountBankInfo = (OpenAccountBankInfo) intent.getSerializableExtra("OpenAccountBankInfo");

            FundLogger.debug("openAccountBankInfo>>>>==null", (openAccountBankInfo == null) + "-->" + BankList.getBankIcon(openAccountBankInfo.getBankCode()));
            bankCardItemView.setBankName(openAccountBankInfo.getBankName());
            bankCardItemView.setBankIcon(BankList.getBankIcon(openAccountBankInfo.getBankCode()));
            bankCardItemView.setColor(openAccountBankInfo.getBankCode());// 设置银行卡背景
            bankCardItemView.setBankcardQuota(openAccountBankInfo.getDescription());
            contextId = intent.getStringExtra("contextID");

            // The phone field and its divider line show only for channels that need a mobile
            // number.
            if (openAccountBankInfo.getSelectedPayChannel().isNeedMobilePhone()) {
                phoneEdit.setVisibility(View.VISIBLE);
                relevanceLineView.setVisibility(View.VISIBLE);
            } else {
                phoneEdit.setVisibility(View.GONE);
                relevanceLineView.setVisibility(View.GONE);
            }

            // The branch row shows only for banks that need a branch.
            if (openAccountBankInfo.isNeedBranch()) {
                bankLocationLayout.setVisibility(View.VISIBLE);
            } else {
                bankLocationLayout.setVisibility(View.GONE);
            }

            // Sets the next button from the rules just applied, before any branch has been picked.
            updateNextButtonState();
            // When the BankCard extra is present, it fills the card view.
            String bankCard = intent.getStringExtra("BankCard");
            if (bankCard != null) {
                bankCardView.setText(bankCard);
            }
        }

        transactionId = DeviceUtil.generateUuid();
        // certificateNo is passed to the SMS verify screen as certNo.
        certificateNo = AccountManager.getInstance().getUser().getCertificateNo(this);
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    public void exception(Exception e, HttpHandler httpHandler) {
        // Progress is closed through runOnUiThread. A network-failure dialog follows only when the
        // exception has a message that does not start with "timeout"; timeouts and exceptions
        // without a message show no dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
            }
        });
        if (e.getMessage() != null && !e.getMessage().startsWith("timeout")) {
            // The dialog text travels in the Bundle keys content, title and btnPositiveContent,
            // which networkErrorHandler reads.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("content", "网络连接失败，请重试。");
            data.putString("title", getResources().getString(R.string.fund_app_name));
            data.putString("btnPositiveContent", "确定");
            msg.setData(data);
            networkErrorHandler.sendMessage(msg);
        }
    }

    private final Handler loginDialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            if (alertDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FundAddCardRelevanceBankCardActivity.this);
                builder.setMessage(content).setCancelable(false).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setNegativeButton("立即登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
            }
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
            super.handleMessage(msg);
        }
    };

    private final Handler networkErrorHandler = new Handler() {
        // Shows a titled one-button dialog built from the Bundle keys content, title and
        // btnPositiveContent. Pressing the button restores the submit button. It serves both
        // network failures and the fifth failed verify result.
        public void handleMessage(Message msg) {
            requestSuccess = false;
            Bundle data = msg.getData();
            String content = data.getString("content");
            String title = data.getString("title");
            String positiveText = data.getString("btnPositiveContent");
            AlertDialog.Builder builder = new AlertDialog.Builder(FundAddCardRelevanceBankCardActivity.this);
            builder.setMessage(content).setTitle(title).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    resetSubmitButton();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_VERIFY) {
            if (resultCode == Activity.RESULT_OK) {
                // The new card number is stored in CashCache before the success dialog, so it is
                // set whichever screen follows.
                CashCache.newBankCardNo = bankCardNo;
                dialogHelper.showDialogNotCancelable(dialogHelper.showSingleButtonTextDialog("温馨提示", "添加银行卡成功", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Picks where to go after success. If the pref flag fromSelectNewBankCard
                        // is set, endAddBankCard is set and the new-card selection screen opens.
                        // Otherwise, a non-empty addnewcardfromactivity entry names the activity
                        // that replaces this one. Otherwise, the bank card management screen
                        // opens.
                        if (SharedPrefsHelper.getPreferences(FundAddCardRelevanceBankCardActivity.this).getBoolean("fromSelectNewBankCard", false)) {
                            SharedPrefsHelper.getPreferences(FundAddCardRelevanceBankCardActivity.this).edit().putBoolean("endAddBankCard", true).apply();

                            dialogHelper.dismissCurrentDialog();
                            ActivityBackStack.gotoActivity(FundAddCardRelevanceBankCardActivity.this, FundSelectNewBankCardActivity.class);
                        } else {
                            // The entry is read from the shared GlobalDataHolder map as a String
                            // and must be both non-null and non-empty to be used.
                            if (GlobalDataHolder.getInstance().getDataMap().get("addnewcardfromactivity") != null
                                    && !DisplayFormatUtil.isEmptyValue((String) GlobalDataHolder.getInstance().getDataMap().get("addnewcardfromactivity"))) {
                                String activityName = (String) GlobalDataHolder.getInstance().getDataMap().get("addnewcardfromactivity");
                                ActivityBackStack.startActivityReplacing(FundAddCardRelevanceBankCardActivity.this, activityName);
                            } else {
                                ActivityBackStack.gotoActivity(FundAddCardRelevanceBankCardActivity.this, FundBankCardManagementV2Activity.class);
                                dialogHelper.dismissCurrentDialog();
                            }
                        }
                    }
                }));
            } else if (resultCode == 4026) {
                // On result code 4026, the selected pay channel is switched when the bank has more
                // than one. No request is repeated here.
                if (openAccountBankInfo.hasMultiplePayChannels()) {
                    openAccountBankInfo.changeSelectedPayChannel();
                }
            }
        } else if (requestCode == REQUEST_CODE_BANK_BRANCH && intent != null) {
            // 点击银行返回
            if (intent.getBooleanExtra("fromBank", false)) {
                // fromBank set means a bank was picked rather than a branch. In both sub-cases
                // below, the returned bank replaces the current one.
                OpenAccountBankInfo newBank = (OpenAccountBankInfo) intent.getSerializableExtra("OpenAccountBankInfo");
                // 选择与上次不同的银行后，清空银行卡号
                if (!newBank.getBankCode().equals(openAccountBankInfo.getBankCode())) {
                    // For a different bank, the card number, phone, branch and branchSelected are
                    // all reset. The card view gets focus, with the keyboard shown after 200 ms.
                    bankCardView.requestFocusFromTouch();
                    bankCardView.setText("");
                    final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            inputManager.showSoftInput(bankCardView, 0);
                            timer.cancel();
                        }
                    }, 200);
                    // 选择与上次不同的银行后，清空手机号
                    phoneEdit.setText("");
                    bankBranchInfo = null;
                    branchSelected = false;

                } else {// 选择同一个银行，不清空
                    // For the same bank, the entries are kept; focus is dropped and the phone
                    // clear icon is hidden through messageHandler.
                    bankCardView.clearFocus();
                    phoneEdit.clearFocus();
                    messageHandler.sendEmptyMessage(MSG_HIDE_CLEAR_ICON);
                }
                // From here on, the screen reflects the new bank: phone field visibility, icon,
                // name, branch row and next button state.
                openAccountBankInfo = newBank;
                if (openAccountBankInfo.getSelectedPayChannel().isNeedMobilePhone()) {
                    phoneEdit.setVisibility(View.VISIBLE);
                } else {
                    phoneEdit.setVisibility(View.GONE);
                }
                bankCardItemView.setBankIcon(BankList.getBankIcon(openAccountBankInfo.getBankCode()));
                bankCardItemView.setBankName(openAccountBankInfo.getBankName());
                if (openAccountBankInfo.isNeedBranch()) {
                    bankLocationLayout.setVisibility(View.VISIBLE);
                } else {
                    bankLocationLayout.setVisibility(View.GONE);
                }
                updateNextButtonState();
            } else {// 点击支行返回
                // When a branch comes back, it is stored and shown in black. Its code is written
                // into openAccountBankInfo, and branchSelected is set so updateNextButtonState can
                // enable next.
                bankCardView.clearFocus();
                phoneEdit.clearFocus();
                messageHandler.sendEmptyMessage(MSG_HIDE_CLEAR_ICON);
                bankBranchInfo = (BankBranchInfo) intent.getSerializableExtra("BankBranchInfo");
                branchNameView.setText(bankBranchInfo.getBranchName());
                branchNameView.setTextColor(Color.parseColor("#000000"));
                openAccountBankInfo.setBankBranch(bankBranchInfo.getBranchCode());
                branchSelected = true;
                updateNextButtonState();
            }
        }
    }

    /**
     * Posts the card details under request id 20098, answered in handleVerifyResponse. The bank
     * name is URL-encoded in upper case and BranchBankNo is empty without a branch. The customer
     * number fills both CustomerNo and UserId, and MobilePhone is empty unless a phone channel
     * captured it.
     */
    private void requestCardVerify() {
        TextRequest textRequest = new TextRequest(FundApiUrls.certificateCardAddUrl);
        Hashtable<String, String> params = new Hashtable<String, String>();
        String bankName = urlEncodeUpper(openAccountBankInfo.getBankName());
        params.put(EXTRA_BANK_CARD_NO, bankCardNo);
        params.put("BankCode", openAccountBankInfo.getBankCode());
        params.put("BankName", bankName);
        params.put("BranchBankNo", bankBranchInfo != null ? bankBranchInfo.getBranchCode() : "");
        params.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("MobilePhone", mobilePhone);
        params.put("PayChannelNo", openAccountBankInfo.getSelectedPayChannel().getPayChannel());
        params.put("Sponsor", openAccountBankInfo.getSelectedPayChannel().getSponsor());
        textRequest.body = TradeUrlUtil.toQueryStringForContext(this, params);
        textRequest.requestId = 20098;
        sendRequest(textRequest);
    }

    /**
     * Asks for the verify result of contextId under request id 29860, answered in
     * handleVerifyResult. It is sent 5000 ms after some verify responses.
     */
    protected void requestVerifyResult() {
        TextRequest textRequest = new TextRequest(FundApiUrls.certificateCheckAddUrl);
        textRequest.requestId = 29860;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("ContextID", contextId);
        textRequest.body = TradeUrlUtil.toQueryStringForContext(this, params);
        sendRequest(textRequest);
    }

    /**
     * Requests an SMS code for contextId under request id 20088, answered in
     * handleSmsCodeResponse. It is reached from the confirm button of the smsConfirmHandler
     * dialog.
     */
    protected void requestSmsCode() {
        String url = FundApiUrls.replaceParams(FundApiUrls.sendPhoneCodeBindBankUrl, null);
        TextRequest textRequest = new TextRequest(url);
        textRequest.requestId = 20088;

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("ContextID", contextId);
        textRequest.body = TradeUrlUtil.toQueryStringForContext(this, params);
        addRequest(textRequest);
    }

    /**
     * Upper-cases the whole encoded string, letters included: "ab c" encodes to "ab+c" and is
     * returned as "AB+C". If the encoding is unsupported, the result is an empty string.
     */
    public String urlEncodeUpper(String target) {
        String ret = "";
        try {
            ret = URLEncoder.encode(target, ENCODING_UTF8).toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void httpCompleted(ResponseHandler responseHandler) throws Exception {
        if (responseHandler != null) {
            closeProgress();
            if (responseHandler instanceof NetworkResponse) {
                NetworkResponse response = (NetworkResponse) responseHandler;
                // The flag is a short, so request ids must stay at or below 32767; the three
                // used here fit. Unknown flags are ignored.
                short flag = response.flags;
                switch (flag) {
                    case 20098:
                        handleVerifyResponse(response.content);
                        break;
                    case 29860:
                        handleVerifyResult(response.content);
                        break;
                    case 20088:
                        handleSmsCodeResponse(response.content);
                        break;
                }
            }
        }
    }

    /**
     * On Success, it reads FormContent and a new ContextID, then picks one of four paths from the
     * pay channel and the optional flags ShouldJumpToBankPage and WhoSendVerifyCode. If none
     * matches, no next step starts here. A missing Success, Data, FormContent or ContextID key
     * throws out of httpCompleted.
     */
    private void handleVerifyResponse(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject.getBoolean("Success")) {
            JSONObject dataObj = jsonObject.getJSONObject("Data");
            String content = dataObj.getString("FormContent");
            contextId = dataObj.getString("ContextID");

            // On the channel where isPayChannel_NHHUIFU() is true, the form is loaded into the
            // WebView and the result is polled once, 5000 ms later, through MSG_SEND_REQUEST.
            if (openAccountBankInfo.getSelectedPayChannel().isPayChannel_NHHUIFU()) {
                Message msg1 = new Message();
                msg1.obj = content;
                msg1.what = MSG_LOAD_HTML_FORM;
                messageHandler.sendMessage(msg1);
                messageHandler.sendEmptyMessageDelayed(MSG_SEND_REQUEST, 5000);

            } else if (openAccountBankInfo.getSelectedPayChannel().isNeedMobilePhone()
                    && !dataObj.optBoolean("ShouldJumpToBankPage") && dataObj.optInt("WhoSendVerifyCode") == 2) {

                // With a phone needed, no bank page and WhoSendVerifyCode 2, the SMS notice dialog
                // in obtainMsg takes over.
                closeProgressDialog();
                messageHandler.sendEmptyMessage(MSG_SHOW_SMS_DIALOG);

            } else if (!openAccountBankInfo.getSelectedPayChannel().isNeedMobilePhone()
                    && dataObj.optBoolean("ShouldJumpToBankPage")) {

                // With no phone needed and ShouldJumpToBankPage set, the form content opens in the
                // bank web screen. mobilePhone is passed under real_name and contextId under
                // contextID.
                closeProgressDialog();
                messageHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
                pushBackRecord();
                Intent tosf = new Intent(this, FundOpenAccountBankCardAddJHWebActivity.class);
                tosf.putExtra("real_name", mobilePhone)
                        .putExtra("contextID", contextId)
                        .putExtra(EXTRA_CONTENT, content)
                        .putExtra(EXTRA_BANK_CARD_NO, bankCardNo)
                        .putExtra(CashCache.EXTRA_ADD_CARD, true)
                        .putExtra("OpenAccountBankInfo", openAccountBankInfo)
                        .putExtra(EXTRA_BANK_CODE, openAccountBankInfo.getBankCode());
                startActivity(tosf);

            } else if (openAccountBankInfo.getSelectedPayChannel().isNeedMobilePhone()
                    && !dataObj.optBoolean("ShouldJumpToBankPage") && dataObj.optInt("WhoSendVerifyCode") == 1) {

                // 5秒后调用校验接口
                messageHandler.sendEmptyMessageDelayed(MSG_REQUEST_AGAIN, 5000);
            }

        } else {
            // On failure, FirstError is shown through MSG_SHOW_ERROR, which also restores the
            // submit button.
            closeProgressDialog();
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ERROR;
            msg.obj = jsonObject.getString("FirstError");
            messageHandler.sendMessage(msg);
        }
    }

    private void handleVerifyResult(String data) throws Exception {
        FundLogger.debug("验卡结果>>>>>", data);
        JSONObject jsonObject = new JSONObject(data);
        // Success is read with getString and compared to "true", so both a JSON boolean and the
        // string "true" pass. On success, the SMS confirmation dialog for mobilePhone is shown.
        if (jsonObject.getString("Success").equals("true")) {
            closeProgressDialog();
            Message msg = new Message();
            msg.obj = mobilePhone;
            smsConfirmHandler.sendMessage(msg);
        } else {
            closeProgressDialog();
            // Uses a pre-increment: failures one to four (errorCount 1 to 4) offer a retry dialog.
            // The fifth failure shows retryExceededMessage, whose button only restores the submit
            // button.
            if (++errorCount < 5) {
                FundLogger.debug("errorTimes>>>>>>>>>>>", "" + errorCount);
                showVerifyFailedDialog(verifyFailedHint);
            } else {
                Message msg = new Message();
                Bundle data1 = new Bundle();
                data1.putString("content", retryExceededMessage);
                data1.putString("title", "验卡失败");
                data1.putString("btnPositiveContent", "我知道了");
                msg.setData(data1);
                networkErrorHandler.sendMessage(msg);
            }
        }
    }

    private final Handler verifyFailedHandler = new Handler() {
        // A non-cancelable dialog. Close restores the submit button. Retry switches to the next
        // pay channel when the bank has several and verifies again; errorCount is kept, so the
        // limit of five spans retries.
        public void handleMessage(Message msg) {
            requestSuccess = false;
            String content = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(FundAddCardRelevanceBankCardActivity.this);
            builder.setMessage(content).setTitle("验卡失败").setCancelable(false).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    closeProgressDialog();
                    resetSubmitButton();
                }
            }).setNegativeButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (openAccountBankInfo.hasMultiplePayChannels()) {
                        openAccountBankInfo.changeSelectedPayChannel();
                    }
                    startVerification();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts to verifyFailedHandler so the dialog is built in its handleMessage.
     */
    private void showVerifyFailedDialog(String errorMessage) {
        Message msg = new Message();
        msg.obj = errorMessage;
        verifyFailedHandler.sendMessage(msg);
    }

    private final Handler smsConfirmHandler = new Handler() {
        // Shows the number the code will go to. The positive button is labelled cancel and only
        // restores the submit button; the negative button confirms, restores the button and calls
        // requestSmsCode.
        public void handleMessage(Message msg) {
            requestSuccess = false;
            String phoneNumber = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(FundAddCardRelevanceBankCardActivity.this);
            builder.setMessage("天天基金将发送验证短信至:\n" + phoneNumber).setCancelable(false).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    resetSubmitButton();
                }
            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    resetSubmitButton();
                    requestSmsCode();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * On Success, it opens the SMS step screen (not for a result) with MobilePhone and
     * RemainSeconds from Data, plus the current contextId, card number and bank. On failure, it
     * shows FirstError. Progress is closed in both cases.
     */
    private void handleSmsCodeResponse(String data) throws Exception {
        closeProgressDialog();
        FundLogger.debug(">>>>>>>>>>农行验证码>>>>>", data);
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject.getBoolean("Success")) {
            JSONObject dataObj = jsonObject.optJSONObject("Data");

            pushBackRecord();
            Intent intent = new Intent(this, VerifySmsStep2.class);
            intent.putExtra("step", 2)
                    .putExtra("newVerifyUI", true)
                    .putExtra("real_name", mobilePhone)
                    .putExtra("nonghang_comfirm", true)
                    .putExtra(EXTRA_ADD_CARD_NOHANG_CONFIRM, true)
                    .putExtra("contextID", contextId)
                    .putExtra("phone_number", dataObj.getString("MobilePhone"))
                    .putExtra("BankCardNo", bankCardNo)
                    .putExtra("OpenAccountBankInfo", openAccountBankInfo)
                    .putExtra(EXTRA_NONG_HANG_CODE, dataObj.getString("RemainSeconds"));
            startActivity(intent);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ERROR;
            msg.obj = jsonObject.getString("FirstError");
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Enables next from the two channel needs. Phone and branch both needed requires a non-empty
     * phone field and branchSelected. Phone only requires the phone field; branch only requires
     * branchSelected; neither enables it at once. The phone length and the card number are checked
     * later, on click.
     */
    private void updateNextButtonState() {
        if (openAccountBankInfo.getSelectedPayChannel().isNeedMobilePhone() && openAccountBankInfo.isNeedBranch()) {
            if (phoneEdit.getText().length() > 0 && branchSelected) {
                nextButton.setEnabled(true);
                nextStepLayout.setEnabled(true);
                nextButton.setTextColor(0xffffffff);
            } else {
                nextButton.setEnabled(false);
                nextStepLayout.setEnabled(false);
                nextButton.setTextColor(0xffffa180);
            }
        } else if (openAccountBankInfo.getSelectedPayChannel().isNeedMobilePhone() && !openAccountBankInfo.isNeedBranch()) {
            if (phoneEdit.getText().length() > 0) {
                nextButton.setEnabled(true);
                nextStepLayout.setEnabled(true);
                nextButton.setTextColor(0xffffffff);
            } else {
                nextButton.setEnabled(false);
                nextStepLayout.setEnabled(false);
                nextButton.setTextColor(0xffffa180);
            }
        } else if (!openAccountBankInfo.getSelectedPayChannel().isNeedMobilePhone() && openAccountBankInfo.isNeedBranch()) {
            if (branchSelected) {
                nextButton.setEnabled(true);
                nextStepLayout.setEnabled(true);
                nextButton.setTextColor(0xffffffff);
            } else {
                nextButton.setEnabled(false);
                nextStepLayout.setEnabled(false);
                nextButton.setTextColor(0xffffa180);
            }
        } else {
            nextButton.setEnabled(true);
            nextStepLayout.setEnabled(true);
            nextButton.setTextColor(0xffffffff);
        }
    }

    private boolean isInputComplete() {
        if (!openAccountBankInfo.getSelectedPayChannel().isNeedMobilePhone())
            return !bankCardView.getText().toString().trim().replaceAll(" ", "").equals("");

        return !bankCardView.getText().toString().trim().replaceAll(" ", "").equals("")
                && !phoneEdit.getText().toString().trim().replaceAll(" ", "").equals("");
    }

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                ((ClearEditText) view).setClearIconVisible(false);
            } else {
                ((ClearEditText) view).setClearIconVisible(true);
            }
        }
    };

    // 手机号码监听
    private ClearEditText.ClearEditTextWatcher phoneTextWatcher = new ClearEditText.ClearEditTextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable obj) {
            try {
                StringBuilder formatBuilder = new StringBuilder(obj.toString());
                boolean viewChanged = false;
                for (int i = 0; i < formatBuilder.length(); i++) {
                    char currentChar = formatBuilder.charAt(i);
                    if ((currentChar != ' ' || (i != 3 && i != 8))
                            && (currentChar < '0' || currentChar > '9')) {
                        formatBuilder.deleteCharAt(i);
                        // Steps back so the character that moved into index i is checked too.
                        i--;
                        viewChanged = true;
                    }
                }
                if (formatBuilder.length() > 3 && !formatBuilder.subSequence(3, 4).equals(" ")) {
                    formatBuilder.insert(3, " ");
                    viewChanged = true;
                }
                if (formatBuilder.length() > 8 && !formatBuilder.subSequence(8, 9).equals(" ")) {
                    formatBuilder.insert(8, " ");
                    viewChanged = true;
                }
                if (viewChanged) {
                    // The watcher is detached while the text is replaced, so the replace does not
                    // call back into this method, and then it is reattached.
                    phoneEdit.removeClearEditTextWatcher();
                    obj.replace(0, obj.length(), formatBuilder.toString());
                    phoneEdit.addClearEditTextWatcher(this);
                }
                // Runs after every edit, changed or not, so the button follows the field.
                updateNextButtonState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Presses that come too close together are dropped before any branch runs.
            if (CommonUtils.isRapidClick()) {
                return;
            }

            if (view.getId() == R.id.bank_select_btn) {
                EventLogger.logClick(FundAddCardRelevanceBankCardActivity.this, "bk.yhkxx.name");

                ActivityBackStack.gotoActivity(FundAddCardRelevanceBankCardActivity.this, FundBankCardListActivity.class);

            } else if (view.getId() == R.id.bank_location_layout) {
                // The branch picker opens only when a card number and a holder are present. The
                // card number goes in without spaces, and a branch already chosen is passed along.
                if (validateInputs()) {
                    EventLogger.logClick(FundAddCardRelevanceBankCardActivity.this, "bk.yhkxx.khzh");

                    bankCardNo = bankCardView.getText().toString().trim().replaceAll(" ", "");

                    pushBackRecord();
                    BankInfo bankInfo = new BankInfo();
                    bankInfo.setBankCardNo(bankCardNo);
                    bankInfo.setBankName(openAccountBankInfo.getBankName());
                    bankInfo.setBankCode(openAccountBankInfo.getBankCode());

                    Intent intent = new Intent(FundAddCardRelevanceBankCardActivity.this, FundBankBranchValidateActivity.class);
                    intent.putExtra(BankInfo.CLASSNAME, bankInfo);
                    intent.putExtra(EXTRA_IS_ADD_CARD, true);
                    if (bankBranchInfo != null) {
                        intent.putExtra("BankBranchInfo", bankBranchInfo);
                    }
                    // The result comes back to onActivityResult under REQUEST_CODE_BANK_BRANCH.
                    startActivityForResult(intent, REQUEST_CODE_BANK_BRANCH);
                }

            } else if (view.getId() == R.id.protocal_text) {
                EventLogger.logClick(FundAddCardRelevanceBankCardActivity.this, "bk.yhkxx.zzsq");
                pushBackRecord();

                // Opens the transfer protocol page with the data from createProtocolBean and a
                // slide animation.
                Intent i = new Intent(FundAddCardRelevanceBankCardActivity.this, FundOpenAccountProtocolActivity.class);
                i.putExtra("goto_url", "transfer_account");
                i.putExtra("protocolBean", createProtocolBean());
                startActivity(i);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            } else if (view.getId() == R.id.rale_text) {
                EventLogger.logClick(FundAddCardRelevanceBankCardActivity.this, "bk.yhkxx.tip");
                fundDialogUtil.showDialogNotCancelable(fundDialogUtil.showSingleButtonTextDialog("安全提示", "为了保障投资者的资金安全,只允许绑定开户人本人的银行卡", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fundDialogUtil.dismissCurrentDialog();
                    }
                }));

            } else if (view.getId() == R.id.rl_nextstep || view.getId() == R.id.btn_nextstep) {
                // The phone check runs first: with spaces removed, it must be exactly 11
                // characters. Otherwise a toast appears and no request is sent.
                if (openAccountBankInfo.getSelectedPayChannel().isNeedMobilePhone()
                        && phoneEdit.getText().toString().trim().replaceAll(" ", "").length() != 11) {
                    ToastUtil.showToast(FundAddCardRelevanceBankCardActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT);
                    return;
                }

                if (validateInputs()) {
                    EventLogger.logClick(FundAddCardRelevanceBankCardActivity.this, "bk.yhkxx.next");
                    // Even with the button enabled, a bank that needs a branch stops here while
                    // bankBranchInfo is null.
                    if (openAccountBankInfo.isNeedBranch() && bankBranchInfo == null) {
                        fundDialogUtil.showMessageDialog("请选择支行!");
                        return;
                    }

                    bankCardNo = bankCardView.getText().toString().trim().replaceAll(" ", "");
                    holderName = holderNameView.getText().toString().trim();

                    if (openAccountBankInfo.getSelectedPayChannel().isNeedMobilePhone()) {
                        mobilePhone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                    }
                    // Each press starts a fresh count of five verify failures.
                    errorCount = 0;
                    if (progressView != null && progressView.getVisibility() != View.VISIBLE) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    // The label and disabled state stay until resetSubmitButton runs after an
                    // error, a dialog choice or a hand-off.
                    nextButton.setText("校验中");
                    nextButton.setEnabled(false);
                    nextStepLayout.setEnabled(false);
                    startVerification();
                }

            } else if (view.getId() == bankCardView.getId()) {
                // Taps on the card and phone fields are only logged.
                EventLogger.logClick(FundAddCardRelevanceBankCardActivity.this, "bk.yhkxx.txyhk");

            } else if (view.getId() == phoneEdit.getId()) {
                EventLogger.logClick(FundAddCardRelevanceBankCardActivity.this, "bk.yhkxx.ylsjh");
            }
        }
    };

    @Override
    public void obtainMsg(Message msg) {
        // Runs the UI steps posted through messageHandler. The error, SMS-dialog and dismiss codes
        // also restore the submit button.
        switch (msg.what) {
            case MSG_SHOW_ERROR:
                fundDialogUtil.showMessageDialog((String) msg.obj);
                resetSubmitButton();
                break;
            case MSG_SEND_REQUEST:
                requestVerifyResult();
                break;
            case MSG_LOAD_HTML_FORM:
                loadContent(webView, (String) msg.obj);
                break;
            case MSG_REQUEST_AGAIN:
                requestVerifyResult();
                break;
            case MSG_HIDE_CLEAR_ICON:
                phoneEdit.setClearIconVisible(false);
                break;
            case MSG_SHOW_SMS_DIALOG:
                // Confirming opens the SMS verify screen for REQUEST_CODE_VERIFY. It passes the
                // phone and card number re-read from the views without spaces, holderName,
                // certificateNo, the branch code or an empty string, and from set to add. The
                // submit button is restored right after the screen starts.
                dialogHelper.showDialogNotCancelable(
                        dialogHelper.showSingleButtonTextDialog(
                                getString(R.string.dialog_title),
                                openAccountBankInfo.getBankName() + "将发送验证短信至：\n" + phoneEdit.getText().toString().trim().replaceAll(" ", ""),
                                "确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        closeProgressDialog();
                                        dialog.cancel();

                                        pushBackRecord();
                                        startActivityForResult(
                                                new Intent(FundAddCardRelevanceBankCardActivity.this, VerifySmsStep2.class)
                                                        .putExtra("contextID", contextId)
                                                        .putExtra("newVerifyUI", true)
                                                        .putExtra("OpenAccountBankInfo", openAccountBankInfo)
                                                        .putExtra("phone_number",
                                                                phoneEdit.getText().toString().trim().replaceAll(" ", ""))
                                                        .putExtra("real_name", holderName)
                                                        .putExtra("certNo", certificateNo)
                                                        .putExtra("bankCardNo", bankCardView.getText().toString().trim().replaceAll(" ", ""))
                                                        .putExtra("branchNo", bankBranchInfo != null ? bankBranchInfo.getBranchCode() : "")
                                                        .putExtra("from", "add"),
                                                REQUEST_CODE_VERIFY);

                                        resetSubmitButton();
                                    }
                                }));
                break;
            case MSG_DISMISS_PROGRESS:
                resetSubmitButton();
                break;
        }
    }

    /**
     * Callback pair used by setOnSingleOrDoubleClickListener.
     */
    public interface OnSingleOrDoubleClickListener {
        void onSingleClick(View view);

        void onDoubleClick(View view);
    }

    /**
     * Tells a single tap from a double tap by timing. The first tap starts a 350 ms wait on a
     * background thread. A second tap before the wait ends fires onDoubleClick; otherwise the
     * wait's message fires onSingleClick. A null listener leaves the view untouched, and a
     * non-null one replaces the view's click listener.
     */
    public static void setOnSingleOrDoubleClickListener(View v, OnSingleOrDoubleClickListener listener) {
        if (null == listener)
            return;
        v.setOnClickListener(new View.OnClickListener() {
            private static final int CLICK_INTERVAL = 350;
            // True while idle, false while a first tap waits for a possible second.
            private boolean canClick = true;

            // Created on the thread that installs the listener, so the wait's message and
            // onSingleClick run on that thread's looper. A message arriving after a double tap
            // finds canClick true and does nothing.
            private Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (!canClick) {
                        canClick = true;
                        listener.onSingleClick((View) msg.obj);
                    }
                }
            };

            @Override
            public void onClick(final View v) {
                if (canClick) {
                    canClick = false;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The sleep happens on the new thread, so the first tap does not
                                // block the UI while it waits.
                                sleep(CLICK_INTERVAL);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message message = mHandler.obtainMessage();
                            message.obj = v;
                            mHandler.sendMessage(message);
                        }
                    }.start();
                } else {
                    // A second tap inside the window resets canClick first, which also turns the
                    // pending message into a no-op.
                    canClick = true;
                    listener.onDoubleClick(v);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is logged with the same event as the title-bar back and then handled as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventLogger.logClick(this, "bk.yhkxx.return");
        }
        return super.onKeyDown(keyCode, event);
    }

    private void resetSubmitButton() {
        // Acts only while the progress view is visible, so a call with no request in progress
        // changes nothing. The button is enabled outright, not through updateNextButtonState.
        if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.INVISIBLE);
            nextButton.setText("下一步");
            nextButton.setEnabled(true);
            nextStepLayout.setEnabled(true);
        }
    }

    @Override
    public void onLeftButtonClick() {
        // Logs the back event, then leaves through ActivityBackStack.goBack.
        EventLogger.logClick(this, "bk.yhkxx.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public void toNeedFake() {
    }
}
