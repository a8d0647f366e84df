/*
 * Hosts a screen for switching money between two cash-fund holdings: the user picks an account,
 * types an amount, and confirms. On creation it reads the outgoing and incoming funds from the
 * intent, builds the views and starts three loads: transfer limits, the notice text and a taxpayer
 * check. The limits reply always triggers the bank-list load, whose reply closes the loading
 * dialog and fills the account picker. Every edit and every account change re-checks the amount
 * against minLimit and the smaller of the account balance and maxLimit. Confirming then runs
 * fingerprint or password verification before the transfer request is sent through
 * CashTransferBiz.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.api.CashPalmApi;
import com.elveza.android.fund.cashpalm.bean.FundCashBankData;
import com.elveza.android.fund.cashpalm.bean.FundCashBanksResult;
import com.elveza.android.fund.cashpalm.bean.RedemptionRateApi;
import com.elveza.android.fund.cashpalm.util.FundBiz.CashTransferBiz;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.RateV2;
import com.elveza.android.fund.retrofit.bean.RedemptionFundRate;
import com.elveza.android.fund.ui.FundTopTipView;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.dialog.PurchasePayTypeDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.TaxpayerValidator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

/**
 * Besides being the screen, the activity serves as the loading callback for purchases, the
 * back-stack record source and the receiver of fingerprint verification results.
 */
public class FundCashTransferMainActivity extends BaseActivity implements PurchaseHelper.LoadingCallback, GoBackListener, FingerprintTradeController.VerifyResultCallback {
    /**
     * Set when a transfer request is sent and cleared when loading ends, so a second
     * authentication cannot send a duplicate request.
     */
    private boolean submitting;
    private TaxpayerValidator verifyHelper;
    private FundInfo outFund;
    private FundInfo inFund;
    private PurchasePayTypeDialog payDialog;
    private BaseBankInfo selectedBank;
    /**
     * Balance of the chosen account, refreshed from its BankAvaVol. Until an account is chosen it
     * holds the same large starting cap as maxLimit.
     */
    private double maxAvailable = 9.9999997952E10;
    /**
     * Per-transaction maximum taken from the rate reply. It keeps its large starting value if that
     * request fails.
     */
    private double maxLimit = 9.9999997952E10;
    /**
     * Per-transaction minimum from the rate reply, never below 0.01.
     */
    private double minLimit = 0.01;
    private GTitleBar titleBar;
    private LinearLayout contentLayout;
    private FrameLayout payWayLayout;
    private LinearLayout transferOutLayout;
    private TextView outCodeText;
    private TextView outNameText;
    private LinearLayout transferInLayout;
    private TextView inCodeText;
    private TextView inNameText;
    private LinearLayout inputErrorLayout;
    private TextView inputErrorText;
    private EditText amountInput;
    private LinearLayout deleteLayout;
    private TextView selectAllText;
    private TextView amountTipsText;
    private TextView bottomTipsText;
    private TextView confirmButton;
    private FundTradeNoticeView noticeView;
    /**
     * Created in onCreate after initView; first used when the user confirms.
     */
    private FingerprintTradeController transferHelper;
    private ProgressDialog progressDialog;
    private FundTopTipView topTipView;
    /**
     * Built at field initialisation with this activity, so it exists before onCreate runs.
     */
    private CashTransferBiz fundBiz = new CashTransferBiz(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_cash_transfer_main);
        // The funds must be read before initView, which writes their codes and names into the
        // views and passes inFund to the account picker.
        parseIntent();
        initView();
        // The controller takes fundDialogUtil, which must already be available from the base
        // activity at this point.
        transferHelper = new FingerprintTradeController(this, fundDialogUtil);
    }

    /**
     * If the intent or either extra is missing, the matching fund stays null. initView and the
     * requests later call methods on both funds without a null check.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            inFund = intent.getParcelableExtra(FundConst.SelectedTypeKeys.IN_FUND);
            outFund = intent.getParcelableExtra(FundConst.SelectedTypeKeys.OUT_FUND);
        }
    }

    /**
     * Binds views and wires listeners, then starts the network loads, so every view field is set
     * before any reply can arrive.
     */
    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.tittlebar);
        TitleBarHelper.setup(this, titleBar, 77, "活期宝互转");
        titleBar.getSecondRightBtn().setVisibility(View.GONE);
        titleBar.getRightButton().setText("说明");
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                openHelp();
            }
        });


        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        transferOutLayout = (LinearLayout) findViewById(R.id.f_transfer_out_layout);
        outCodeText = (TextView) findViewById(R.id.fund_out_code);
        outNameText = (TextView) findViewById(R.id.fund_out_name);
        transferInLayout = (LinearLayout) findViewById(R.id.f_transfer_in_layout);
        inCodeText = (TextView) findViewById(R.id.fund_in_code);
        inNameText = (TextView) findViewById(R.id.fund_in_name);
        payWayLayout = (FrameLayout) findViewById(R.id.flPayWay);

        // The dialog is attached to payWayLayout, so the account choice is shown inside the page
        // and not as a separate pop-up.
        payDialog = new PurchasePayTypeDialog(this);
        payDialog.setMode(3);
        payDialog.attachContainer(payWayLayout);
        payDialog.setTitleText("请选择关联账户");
        payDialog.setSubtitleHtml("组合宝、第三方渠道所属份额");
        payDialog.setHintText("暂不可操作");
        // Set here with the intent value, and set again after the rate and bank-list replies once
        // minLimit is known.
        payDialog.setSelectedFund(inFund);


        if (outFund != null) {
            outCodeText.setText(outFund.getCode());
            outNameText.setText(outFund.getName());
        }
        if (inFund != null) {
            inCodeText.setText(inFund.getCode());
            inNameText.setText(inFund.getName());
        }

        inputErrorLayout = (LinearLayout) findViewById(R.id.input_error_layout);
        inputErrorText = (TextView) findViewById(R.id.input_errot_text);
        amountInput = (EditText) findViewById(R.id.f_num_input);
        deleteLayout = (LinearLayout) findViewById(R.id.f_delete_layout);
        selectAllText = (TextView) findViewById(R.id.f_rigth_all);
        amountTipsText = (TextView) findViewById(R.id.f_num_tips);
        bottomTipsText = (TextView) findViewById(R.id.f_bottom_tips);

        // An absolute 20dp size is set on the hint only, so the hint text does not take the size
        // of the typed amount.
        SpannableString span = new SpannableString("请输入转入金额");
        span.setSpan(new AbsoluteSizeSpan(20, true), 0, span.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountInput.setHint(new SpannedString(span));

        confirmButton = (TextView) findViewById(R.id.yes_btn);
        // Only recolours the button text; clicks still reach onConfirm, which repeats every check
        // before going on.
        setConfirmEnabled(false);
        noticeView = (FundTradeNoticeView) findViewById(R.id.fundTradeNoticeView);
        noticeView.setTitleName("互转说明");


        // Runs when the picker reports a choice. It records the account and re-checks any amount
        // already typed against the new balance.
        payDialog.setBankSelectedListener(new PurchasePayTypeDialog.OnBankSelectedListener() {
            @Override
            public void onBankSelected(BaseBankInfo bank) {
                selectedBank = bank;
                // A null account or one with no balance is still stored in selectedBank, but
                // maxAvailable keeps its previous value.
                if (bank == null || DisplayFormatUtil.isEmptyValue(bank.getBankAvaVol())) {
                    return;
                }
                maxAvailable = Double.valueOf(bank.getBankAvaVol());

                // Example: the field holds 800 and the new account has 500 available with maxLimit
                // 100000, so getMaxAllowed gives 500 and the field turns red.
                if (amountInput != null && amountInput.getText() != null && amountInput.getText().length() > 0) {
                    if (Double.valueOf(amountInput.getText().toString()) > getMaxAllowed()) {
                        inputErrorText.setText("不能超过" + getMaxAmountText() + "元");
                        inputErrorLayout.setVisibility(View.VISIBLE);
                        amountInput.setTextColor(Color.parseColor("#FF4400"));
                        setConfirmEnabled(false);
                    } else {
                        setConfirmEnabled(true);
                    }
                }
            }
        });

        bottomTipsText.setText(Html.fromHtml("转入基金<font color=\"#ff4400\">明天开始</font>计算收益，互转期间收益不间断"));

        // Re-validates after every edit. Only afterTextChanged does work, because it may change
        // the Editable itself.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Normalises the text before parsing, so the Double.valueOf below reads the
                // cleaned digits from the same Editable.
                DisplayFormatUtil.removeLeadingZero(s);
                DisplayFormatUtil.prefixZeroForDot(s);
                DisplayFormatUtil.trimDecimalDigits(s);
                if (!TextUtils.isEmpty(s)) {


                    double num = Double.valueOf(amountInput.getText().toString());

                    // With an account chosen, its balance is re-read on each edit so the cap
                    // follows the latest value from the picker.
                    if (selectedBank != null) {
                        if (!DisplayFormatUtil.isEmptyValue(selectedBank.getBankAvaVol())) {
                            maxAvailable = Double.valueOf(selectedBank.getBankAvaVol());
                        }
                        // Example: balance 3000, maxLimit 50000, typed 3500; getMaxAllowed returns
                        // 3000, so the error shows the 3000 limit.
                        if (num > getMaxAllowed()) {//超限
                            inputErrorLayout.setVisibility(View.VISIBLE);
                            if (selectedBank != null) {
                                inputErrorText.setText("不能超过" + getMaxAmountText() + "元");
                            }
                            amountInput.setTextColor(Color.parseColor("#FF4400"));
                            setConfirmEnabled(false);
                        }else if (num < minLimit) {
                            inputErrorLayout.setVisibility(View.VISIBLE);
                            inputErrorText.setText("转入金额不得低于" + getMinAmountText() + "元");
                            amountInput.setTextColor(Color.parseColor("#FF4400"));
                            setConfirmEnabled(false);
                        } else {
                            amountInput.setTextColor(Color.parseColor("#000000"));
                            inputErrorLayout.setVisibility(View.GONE);
                            setConfirmEnabled(true);
                        }
                    } else {
                        if (num > getMaxAllowed()) {//超限
                            inputErrorLayout.setVisibility(View.VISIBLE);
                            inputErrorText.setText("不能超过" + getMaxAmountText() + "元");
                            amountInput.setTextColor(Color.parseColor("#FF4400"));
                            setConfirmEnabled(false);
                        } else if (num < minLimit) {
                            inputErrorLayout.setVisibility(View.VISIBLE);
                            inputErrorText.setText("转入金额不得低于" + getMinAmountText() + "元");
                            amountInput.setTextColor(Color.parseColor("#FF4400"));
                            setConfirmEnabled(false);
                        } else {
                            amountInput.setTextColor(Color.parseColor("#000000"));
                            inputErrorLayout.setVisibility(View.GONE);
                            setConfirmEnabled(false);
                        }
                    }

                    // Shows the magnitude label for the integer part. For instance 25000 falls in
                    // the 10000 to 100000 tier, while amounts below 10000 or at 1e9 and above hide
                    // the label.
                    if (num >= 10000 && num < 100000) {
                        amountTipsText.setText("| 万");
                        amountTipsText.setVisibility(View.VISIBLE);
                    } else if (num >= 100000 && num < 1000000) {
                        amountTipsText.setText("| 十万");
                        amountTipsText.setVisibility(View.VISIBLE);
                    } else if (num >= 1000000 && num < 10000000) {
                        amountTipsText.setText("| 百万");
                        amountTipsText.setVisibility(View.VISIBLE);
                    } else if (num >= 10000000 && num < 100000000) {
                        amountTipsText.setText("| 千万");
                        amountTipsText.setVisibility(View.VISIBLE);
                    } else if (num >= 100000000 && num < 1000000000) {
                        amountTipsText.setText("| 亿");
                        amountTipsText.setVisibility(View.VISIBLE);
                    } else {
                        amountTipsText.setVisibility(View.GONE);
                    }
                    // Any value of 1e12 or more loses its last typed character. Changing the
                    // Editable here runs afterTextChanged again on the shorter text, which is then
                    // checked normally.
                    if (num >= Double.valueOf("1000000000000")) {
                        s.delete(s.length() - 1, s.length());
                    }


                    // Checked again after the deletion above, because the field may have changed.
                    if (amountInput.getText().toString().length() > 0) {
                        deleteLayout.setVisibility(View.VISIBLE);
                    } else {
                        deleteLayout.setVisibility(View.GONE);
                    }
                } else {
                    // An empty field hides the clear button and the error and greys the button.
                    // The text colour is not reset here; the clear button resets it.
                    deleteLayout.setVisibility(View.GONE);
                    inputErrorLayout.setVisibility(View.GONE);
                    setConfirmEnabled(false);
                }
            }
        });


        topTipView = (FundTopTipView) findViewById(R.id.fundTopTipView);
        topTipView.setViewBelow(findViewById(R.id.scrollview));

        // Keeps the field unfocused at first so the keyboard does not open before the data has
        // loaded.
        amountInput.clearFocus();

        amountInput.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        selectAllText.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        payWayLayout.setOnClickListener(clickListener);

        // The dialog stays up until bankCallBack answers. Cancelling it leaves the screen through
        // ActivityBackStack.goBack.
        showProgress();
        requestTransferRate();
        requestNotice();

        // Needs a non-null outFund. The taxpayer status it loads is read later by checkVerify
        // during confirmation.
        startVerify(outFund.getCode());

        topTipView.sendTopTipRequest(this, "活期宝互转", null);

    }


    /**
     * Loads min and max limits for buying inFund. Both outcomes go on to requestBankList, so the
     * account list loads even without limits.
     */
    private void requestTransferRate() {

        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);

        Hashtable<String, String> map = new Hashtable<String, String>();
        map.put("UserId", customerNo);
        map.put("customerNo", customerNo);
        map.put("Uid", customerNo);
        map.put("CustomerNo", customerNo);
        map.put("FundCode", inFund.getCode());
        // Fixed codes for the trade and pay type expected by the rate service, sent with the
        // customer number under four key spellings.
        map.put("TradeType", "3");
        map.put("PayType", "2");

        // Adds the shared trade parameters to the same map before the request is built.
        TradeUrlUtil.fillParamsMap(this, map);

        addRequest(FundRetrofit.getService(CashPalmApi.class).rate(FundApiUrls.rateV2Url, map), new FundCallBack<BaseTradeBean<RateV2>>() {
            @Override
            public void onError(Response call, Throwable t) {
                // On failure minLimit stays 0.01 and maxLimit keeps its large starting value.
                requestBankList();

            }

            @Override
            public void onSuccess(BaseTradeBean<RateV2> data) {
                // Issued before the limits below are applied. The limits are stored in this same
                // callback, and the bank-list reply reads them later.
                requestBankList();
                if (data.isSuccess() && data.getData() != null) {
                    inFund.setCanShengou(true);
                    minLimit = data.getData().getMinBusinLimit();
                    // Example: a server minimum of 0 becomes 0.01, so an amount of 0 is still
                    // rejected.
                    if (minLimit < 0.01) {
                        minLimit = 0.01;
                    }
                    inFund.setMinShengou(minLimit);
                    maxLimit = data.getData().getMaxBusinLimit();

                    // If the picker already holds accounts, it is given the updated fund and asked
                    // to choose its default account again.
                    if (payDialog != null) {//尝试刷新一下
                        payDialog.setSelectedFund(inFund);
                        if (payDialog.getDisplayList() != null
                                && payDialog.getDisplayList().size() > 0) {
                            payDialog.findDefaultBank();
                        }
                    }
                }

            }

            @Override
            public void beforeRequest() {

            }
        });

    }


    /**
     * Sets only the text colour, white for ready and light for not ready; the click listener stays
     * active either way.
     */
    private void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            confirmButton.setTextColor(Color.parseColor("#FFA180"));
        }
    }

    /**
     * Loads the notice text for inFund and does nothing when inFund is null.
     */
    private void requestNotice() {
        Hashtable<String, String> map = new Hashtable<String, String>();
        if (inFund == null) {
            return;
        }
        map.put("FundCode", inFund.getCode());
        TradeUrlUtil.fillParamsMap(this, map);

        addRequest(FundRetrofit.getService(RedemptionRateApi.class).postRedemptionRate(FundApiUrls.redemptionFundRateUrl, map), noticeCallBack);
    }

    /**
     * Fills the notice panel. When the reply has extra text it is added first and the fixed risk
     * sentence second; otherwise only the risk sentence is added. The panel is made visible in
     * both cases.
     */
    FundProgressCallBack<BaseTradeBean<RedemptionFundRate>> noticeCallBack = new FundProgressCallBack<BaseTradeBean<RedemptionFundRate>>() {

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
        }

        @Override
        public void onSuccess(BaseTradeBean<RedemptionFundRate> data) {

            if (data != null && data.isSuccess() && data.getData() != null && data.getData().getOtherMessage() != null && data.getData().getOtherMessage().length() > 0) {
                noticeView.addNotice(data.getData().getOtherMessage(), 0);
                noticeView.addNotice("购买货币市场基金并不等于将资金作为存款存放在银行或者存款类金融机构，不保证基金一定盈利，也不保证最低收益。", 1);
            } else {
                noticeView.addNotice("购买货币市场基金并不等于将资金作为存款存放在银行或者存款类金融机构，不保证基金一定盈利，也不保证最低收益。", 0);
            }

            noticeView.setVisibility(View.VISIBLE);
        }
    };


    /**
     * One listener handles every clickable view by comparing view ids. Only the field, clear
     * button, select-all, confirm and pay-way views are registered with it in this file.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records this screen on the back stack before leaving it, so returning can find this
            // activity.
            if (v.getId() == transferOutLayout.getId()) {
                setGoBack();

            } else if (v.getId() == transferInLayout.getId()) {
                Intent intent = new Intent(FundCashTransferMainActivity.this, FundCashTransferInActivity.class);
                setGoBack();
                startActivity(intent);

            } else if (v.getId() == payWayLayout.getId()) {
                EventLogger.logClick(FundCashTransferMainActivity.this, "hqb.conversion.queren.glzhxz");
                if (payDialog.isShowing()) {

                } else {
                    // When the picker is closed, it is given the typed amount (or an empty string)
                    // so it can compare it with the balances.
                    payDialog.setAmountFromString(amountInput.getText() != null ? amountInput.getText().toString() : "");
                }

            } else if (v.getId() == amountInput.getId()) {
                EventLogger.logClick(FundCashTransferMainActivity.this, "hqb.conversion.queren.jine");

            } else if (v.getId() == deleteLayout.getId()) {
                // Clearing the text runs afterTextChanged, which greys the button. The colour,
                // error and label are then reset here too.
                amountInput.setText("");
                inputErrorLayout.setVisibility(View.GONE);
                amountTipsText.setVisibility(View.GONE);
                amountInput.setTextColor(Color.parseColor("#000000"));
            } else if (v.getId() == selectAllText.getId()) {
                // Select-all copies the chosen account's whole balance into the field; this runs
                // the text watcher, which validates it.
                EventLogger.logClick(FundCashTransferMainActivity.this, "hqb.conversion.queren.qbfe");
                if (payDialog.isNoPayable()) {
                    Toast.makeText(FundCashTransferMainActivity.this, "暂无可用余额", Toast.LENGTH_SHORT).show();
                } else  if (payDialog.getSelectedBank() != null) {
                    if (payDialog.getSelectedBank().getBankAvaVol() != null) {
                        try {
                            // A balance that cannot be parsed ends the click without touching the
                            // field or maxAvailable.
                            maxAvailable = Double.valueOf(payDialog.getSelectedBank().getBankAvaVol());
                        } catch (Exception e) {
                            return;
                        }
                        amountInput.setText(DisplayFormatUtil.formatDoubleString("" + payDialog.getSelectedBank().getBankAvaVol()));
                        // Moves the cursor to the end so further typing appends to the filled
                        // value.
                        amountInput.setSelection(amountInput.getText().toString().length());
                    }
                } else {//未选中银行

                    Toast.makeText(FundCashTransferMainActivity.this, "请选择关联账户", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == confirmButton.getId()) {
                // Ignores quick repeated taps, so one press cannot start verification twice.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                EventLogger.logClick(FundCashTransferMainActivity.this, "hqb.conversion.queren.qd");

                onConfirm();
            }
        }
    };


    /**
     * Builds the dialog once and reuses it. Calling this while it is showing has no effect.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            // Cancelling during loading leaves the screen, since without the bank list no transfer
            // can be made.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ActivityBackStack.goBack(FundCashTransferMainActivity.this);
                }
            });
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Text for the upper limit. It reads the picker's current account, not the selectedBank field.
     * Example: balance 3000.5 below maxLimit 50000 gives the two-decimal balance; a balance of
     * 60000 or no balance gives maxLimit's text.
     */
    private String getMaxAmountText() {
        if (payDialog.getSelectedBank() == null || payDialog.getSelectedBank().getBankAvaVol() == null) {
            return formatAmount(maxLimit);
        }
        double ava = Double.valueOf(payDialog.getSelectedBank().getBankAvaVol());
        if (ava >= maxLimit) {
            return formatAmount(maxLimit);
        } else {
            return DisplayFormatUtil.formatTwoDecimalsDouble(ava);
        }

    }

    /**
     * Formats minLimit with formatAmount.
     */
    private String getMinAmountText() {
        return formatAmount(minLimit);
    }

    /**
     * Uses ten-thousand units only for amounts above 10000 that are exact multiples of it.
     * Example: 50000 goes to formatWanUnit, while 10000 and 12345 go to formatDoubleString.
     */
    private String formatAmount(Double amount) {
        if (amount <= 10000) {
            return DisplayFormatUtil.formatDoubleString("" + amount);
        } else if (amount % 10000 == 0) {
            return DisplayFormatUtil.formatWanUnit("" + amount);
        } else {
            return DisplayFormatUtil.formatDoubleString("" + amount);
        }
    }

    /**
     * Creates a new validator for the given fund and starts loading its taxpayer information.
     */
    public void startVerify(String fundToBuy) {
        verifyHelper = new TaxpayerValidator(this, fundToBuy);
        verifyHelper.requestTaxpayerInfo();
    }

    /**
     * Returns false when no validator exists; otherwise passes on the validator's own status check
     * for this activity.
     */
    public boolean checkVerify() {
        if (verifyHelper != null) {
            return verifyHelper.checkTaxpayerStatus(this);
        }
        return false;
    }

    /**
     * Checks run in order: a payable balance exists, an account is chosen, an amount is typed, it
     * is not below minLimit and not above getMaxAllowed. The first failing check shows its message
     * and stops.
     */
    private void onConfirm() {
        if (payDialog.isNoPayable()) {
            Toast.makeText(FundCashTransferMainActivity.this, "暂无可用余额", Toast.LENGTH_SHORT).show();
        } else if (payDialog.getSelectedBank() == null) {
            Toast.makeText(FundCashTransferMainActivity.this, "请选择关联账户", Toast.LENGTH_SHORT).show();
        } else if (amountInput.getText() == null || amountInput.getText().length() == 0) {
            Toast.makeText(FundCashTransferMainActivity.this, "请输入转入金额", Toast.LENGTH_SHORT).show();
        } else if (amountInput.getText() != null && amountInput.getText().length() > 0 && Double.valueOf(amountInput.getText().toString()) < minLimit) {
            Toast.makeText(FundCashTransferMainActivity.this, "转入金额不得低于" + getMinAmountText() + "元", Toast.LENGTH_SHORT).show();
        } else if (Double.valueOf(amountInput.getText().toString()) > getMaxAllowed()) {
            Toast.makeText(FundCashTransferMainActivity.this, "不能超过" + getMaxAmountText() + "元", Toast.LENGTH_SHORT).show();
        } else if (checkVerify()) {

        } else {//生物识别
            // When the taxpayer check returns false, the fingerprint controller decides by amount.
            // If it returns false the password screen opens at once; otherwise the result comes
            // back through onAuthenticated or onCleared.
            if (!transferHelper.shouldVerifyFingerprint(getInputAmount())) {
                goToPassword();
            }
        }
    }


    /**
     * Returns 0.0 if the text cannot be parsed as a number.
     */
    private double getInputAmount() {
        double amount = 0.0;
        try {
            amount = Double.parseDouble(amountInput.getText().toString());
        } catch (Exception ignored) {
        }
        return amount;
    }

    /**
     * Opens the password screen with both fund codes and names, the picker's account and its
     * account number, and the amount as typed.
     */
    private void goToPassword() {
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(this, FundCashTransferPwdActivity.class.getName());
        intent.putExtra("FundIn", inFund.getCode());
        intent.putExtra("FundOut", outFund.getCode());
        intent.putExtra("FundInName", inFund.getName());
        intent.putExtra("FundOutName", outFund.getName());
        intent.putExtra("BankAccountNo", payDialog.getSelectedBank().getAccountNo());
        intent.putExtra("BankInfo", payDialog.getSelectedBank());
        intent.putExtra("FundAmount", amountInput.getText().toString());
        startActivity(intent);
    }


    /**
     * The smaller of the account balance and maxLimit. Example: 5000 and 100000 give 5000.
     */
    private double getMaxAllowed() {
        return maxAvailable > maxLimit ? maxLimit : maxAvailable;
    }

    /**
     * Requests the accounts that can fund the transfer, filtered by outFund's code when it is
     * present. Its reply is handled by bankCallBack.
     */
    private void requestBankList() {
        String url = FundApiUrls.hqbBankCardsUrl;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("IsWithdraw", "false");
        params.put("IsFast", "false");
        if (outFund != null) {
            params.put("FundCode", outFund.getCode());
        }
        // Keeps the map returned by fillParamsMap and sends that one.
        params = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(this, params);
        addRequest(FundRetrofit.getDefaultService().postForm(url, params), bankCallBack);
    }


    /**
     * The reply comes as an untyped object; its string form is parsed as JSON into
     * FundCashBanksResult. Both success and failure close the loading dialog.
     */
    private FundProgressCallBack bankCallBack = new FundProgressCallBack() {
        @Override
        public void onSuccess(Object data) {
            dismissProgress();
            if (data != null) {
                contentLayout.setVisibility(View.VISIBLE);
                amountInput.clearFocus();
                // The content is shown for any non-null reply, even if parsing fails or the result
                // is not a success.
                FundCashBanksResult jao = JsonUtil.fromJson(data.toString(), FundCashBanksResult.class);
                if (jao != null && jao.isSuccess() && jao.getData() != null) {
                    FundCashBankData d = jao.getData();


                    if (d.getTransferTip() != null) {
                        bottomTipsText.setText(Html.fromHtml(d.getTransferTip()));

                    }

                    // Copies into a BaseBankInfo list so it can be passed to setHqbList; an empty
                    // or missing card list becomes an empty list.
                    ArrayList<BaseBankInfo> list = new ArrayList<>();
                    if (d.getHqbBankCards() != null && d.getHqbBankCards().size() > 0) {
                        for (BankInfo b : d.getHqbBankCards()) {
                            list.add(b);
                        }
                    }
                    // Sets minLimit on the fund again, since the rate reply may have changed it
                    // after the first setSelectedFund call.
                    inFund.setCanShengou(true);
                    inFund.setMinShengou(minLimit);
                    payDialog.setSelectedFund(inFund);
                    payDialog.setHqbList(list);
                    payDialog.attachContainer(payWayLayout);
                    payDialog.setUnavailableBalances(d.getHqbUnavailableVols());
                    // Run after the list, the unavailable balances and the fund are all set, so
                    // the default choice is made from complete data.
                    payDialog.findDefaultBank();
                }
            }
        }

        @Override
        public void beforeRequest() {

        }

        @Override
        public void onError(Response call, Throwable t) {
            dismissProgress();

        }
    };


    /**
     * Records this screen on the back stack, then opens the help page in a web screen, naming the
     * target activity by its class name.
     */
    private void openHelp() {
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 6);
        intent.putExtra("title", "帮助中心");
        intent.putExtra("url", FundApiUrls.helpMobUrl + "m/DataCenterSubClass.aspx?type=5&tid=629");
        intent.putExtra("style", 17);
        startActivity(intent);
    }


    /**
     * Checks the login state each time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
    }


    /**
     * Pushes a record holding this class name under the key back2, which the back-stack helper
     * uses to return here.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Called when the transfer request's loading state changes. It clears submitting and closes
     * the base activity's progress dialog, so another attempt can be made.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        submitting = false;
        closeProgressDialog();
    }

    /**
     * Goes on to the password screen, with the same extras as the direct path from onConfirm.
     */
    @Override
    public void onCleared() {

        goToPassword();
    }

    /**
     * Sends the transfer once verification succeeds. The submitting flag drops repeat calls until
     * onLoadingChanged clears it.
     */
    @Override
    public void onAuthenticated() {
        if (submitting) {
            return;
        }
        submitting = true;
        showProgressDialog("请稍候", true);
        // The biz object gets the selectedBank field, while the account number below comes from
        // the picker's current selection.
        fundBiz.setBankInfo(selectedBank, inFund.getName(), outFund.getName());
        fundBiz.requestTransfer(payDialog.getSelectedBank().getAccountNo(), getInputAmount(), inFund.getCode(), outFund.getCode(), null, FundApiUrls.hqbTransferNpUrl);

    }

    @Override
    public void toNeedFake() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for this request code go to the validator, which was created in initView.
        if (requestCode == 13666) {
            verifyHelper.handleTaxpayerResult(data);
        }
    }


}
