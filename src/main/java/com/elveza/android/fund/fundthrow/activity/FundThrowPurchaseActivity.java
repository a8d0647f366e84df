/*
 * Lets the user set up a recurring fund purchase. The user picks a cycle (monthly, weekly or every
 * two weeks) and a day, types an amount, chooses a payment source, and then goes on to a password
 * screen. onCreate reads the fund from the intent, loads the fund's stored details, and asks the
 * server whether the fund allows recurring purchases. Each onResume, while needRefresh is true, it
 * loads the risk level, the bank list and the next debit date. Responses return through
 * httpCompleted by request id and set the hasBankList, hasFeeLoaded and hasDebitDate flags, which
 * checkAndSubmit checks in order before continuing. Every edit to the amount recomputes the fee
 * estimate from the tiered fee list.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.Fee;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundCashpalmBalanceUnavaliBean;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.ui.FundTopTipView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.AmountFormatter;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundlist.cache.FundListCache;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.tradeutil.FundListManager;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.util.helper.DebugLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金定投（买入界面）
 */
public class FundThrowPurchaseActivity extends HttpListenerActivity {

    /**
     * Holds this class's fully qualified name as a plain string constant.
     */
    public static final String activityClassName = "com.elveza.android.fund.fundthrow.activity.FundThrowPurchaseActivity";

    private TextView currentBuyDateView;
    /**
     * Set to true only by a successful bank list response. While it is false, the bank button and
     * checkAndSubmit send the request again and show a tip instead of going on.
     */
    private boolean hasBankList = false;
    /**
     * Set to true as soon as any fee response arrives, before its Success field is read.
     * checkAndSubmit uses it only to know that a fee answer came back.
     */
    private boolean hasFeeLoaded = false;
    /**
     * Set to true when any debit date response arrives, whatever its Success value. It stays true
     * when later date requests are sent.
     */
    private boolean hasDebitDate = false;
    /**
     * Fee tiers parsed from DiscountRateList. The list is replaced whole on each fee response, but
     * only when chargeType is "0". An empty list makes the estimate read zeroAmountText, and in
     * onActivityResult it forces a new fee request.
     */
    private ArrayList<Fee> fees = new ArrayList<Fee>();
    /**
     * Comes from the stored fund info, or from preferences when no intent is present. Only the
     * value "0" turns on tier parsing and the tiered fee estimate.
     */
    private String chargeType = "";
    /**
     * Stays zero until a successful fee response sets it from MinBusinLimit. Until then, the lower
     * bound check in checkAndSubmit passes any non-negative amount.
     */
    private double minBuyAmount = 0;
    /**
     * Upper bound enforced in two places: while typing in amountWatcher, and again in
     * checkAndSubmit.
     */
    private final double maxBuyAmount = 99999999.99;
    private Fund fund;
    private TextView monthSelectTxt;
    private TextView daySelectTxt;
    private EditText moneyInput;
    private TextView nextDebitDateView;
    private CheckBox nextDebitCheckBox;
    private TextView moneyAlertView;
    private Button bankSelectBtn;
    private Button nextButton;
    private LinearLayout monthLayout;
    private LinearLayout dateLayout, payDateLayout;
    private TextView estimateFeesView;
    private TextView chineseAmountView;
    private FundInfo fundInfo = new FundInfo();
    private TextView fundMsgView;

    private BankInfo bankInfo;

    /**
     * Used as a DecimalFormat pattern, so #0.00 formats the minimum with two decimals (10 becomes
     * 10.00). onFeeResponse then passes the result through stripBrackets and Html.fromHtml.
     */
    private final String minAmountTip = "购买金额不能低于<font color='#dc0000'>#0.00</font>元";
    /**
     * DecimalFormat pattern for the over-limit tip. Formatting maxBuyAmount inserts 99999999.99 in
     * place of #0.00.
     */
    private final String maxAmountTip = "购买金额不能高于 #0.00 元";

    /**
     * The NextDay string from the last successful debit date response. It is shown on screen and
     * passed to the password screen as key_pay_date.
     */
    private String payDate;
    /**
     * The IsToday flag from the last debit date response. It decides whether the today-debit row
     * is shown, and it goes to the password screen as key_totay_pay.
     */
    private boolean isTodayDebit;
    /** 是否是定期充值标识. */
    private boolean isRegularRecharge;

    /** 最大输入金额提醒 */
    private final String inputMaxTip = "输入金额不能大于 #0.00";
    /**
     * Shown as the fee when there are no fee tiers or the computed discounted fee is exactly zero.
     */
    private final String zeroAmountText = "0.00元";

    /**
     * Indexes 0, 1 and 2 map to periodType 3, 1 and 2 in itemClickListener, not to 1, 2, 3.
     */
    private String[] cycleItems = {"每月", "每周", "双周"};
    /**
     * Days of the month for the monthly cycle. The chosen index plus one is sent as RationDate, so
     * index 14 sends 15.
     */
    private String[] dayItems = { "1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日",
            "15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日" };
    /**
     * Weekdays shared by the weekly and two-week cycles. Index plus one is sent, so Wednesday at
     * index 2 sends 3.
     */
    private String[] weekItems = {"星期一", "星期二", "星期三", "星期四", "星期五"};
    private AlertDialog cycleDialog;
    private AlertDialog dayDialog;
    private AlertDialog weekDialog;

    /**
     * One builder is reused for all three pickers. Each click resets its icon, title and items
     * before create(), so every dialog is a new instance. itemClickListener tells them apart by
     * reference.
     */
    private AlertDialog.Builder dialogBuilder;
    private boolean riskExceeded = false;
    private AlertDialog riskDialog;
    /**
     * Cleared once the bank selection screen returns a choice, and never set back to true here.
     * After that, onResume stops reloading the bank list and debit date, which would reset the
     * bank button's text.
     */
    private boolean needRefresh = true ;
    /**
     * Stops checkAndSubmit from sending a second risk request while one is pending. onRiskResponse
     * clears it.
     */
    private boolean isRiskRequesting = false;

    private FundTopTipView topTipView;
    private TextView cashpalmHintText;
    private TextView nextPayDayView;
    private LinearLayout cashpalmHintLayout;
    
    /**
     * Asks again for the debit date whenever the checkbox changes, sending its checked state as
     * IsCurworkdayEffect along with the current cycle and day. onDebitDateResponse calls
     * setChecked(true), and that fires this listener once more if the box was unchecked.
     */
    CompoundButton.OnCheckedChangeListener debitCheckListener = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            boolean isCurworkdayEffect = isChecked;
            
            showProgressDialog("扣款日期获取中...", true);
            requestDebitDate(isCurworkdayEffect, String.valueOf(periodType), String.valueOf(dayIndex+1));
        }
    };
    
    /**
     * Sends each tap to its action by view id. The tap is logged before the action runs.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.month_layout) {
                EventLogger.logClick(FundThrowPurchaseActivity.this, "zsb.regular.set.kkzq");
                cycleDialog = dialogBuilder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择周期").setItems(cycleItems, itemClickListener).create();
                cycleDialog.show();
            } else if (id == R.id.date_layout) {
                EventLogger.logClick(FundThrowPurchaseActivity.this, "zsb.regular.set.kkrq");
                // cycleIndex 0 (monthly) shows the day-of-month list. The weekly and two-week
                // cycles share the weekday list, which is shown as weekDialog.
                if (cycleIndex == 0) {
                    dayDialog = dialogBuilder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择日期").setItems(dayItems, itemClickListener).create();
                    dayDialog.show();
                } else
                    {
                    weekDialog = dialogBuilder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择日期").setItems(weekItems, itemClickListener).create();
                    weekDialog.show();
                     }
            } else if (id == R.id.bank_select_btn) {
                EventLogger.logClick(FundThrowPurchaseActivity.this, "zsb.regular.set.yhk");
                // If the bank list has not arrived yet, this tap only starts loading it. The user
                // must tap again once the list is loaded.
                if (!hasBankList) {
                    requestBankList();
                    fundDialogUtil.showTip("获取银行卡中...");
                    return;
                }
                pushBackRecord();
                Intent intent = new Intent();
                intent.setClass(FundThrowPurchaseActivity.this, FundThrowSelectBankListActivity.class);
                // Hands the loaded lists and the current choice to the selection screen. Its
                // result returns under request code 170 and is accepted in onActivityResult only
                // with result code 187.
                intent.putExtra("key_bank_list", bankList);
                intent.putExtra("key_hqb_bank_list", hqbBankList);
                intent.putExtra("key_hqb_pay_text", hqbPayText);
                intent.putExtra("THIRDANDZHVOLTITLE", thirdAndZhVolTitle);
                intent.putExtra("popwindow_data", cashpalmList);
                intent.putExtra("item_select", selectedItem);
                intent.putExtra("payWay", payWay);
                intent.putExtra("isthrowhqb",
                        FundListCache.getInstance(FundThrowPurchaseActivity.this).containsXjbCode(fund.getmFundCode()));
                startActivityForResult(intent, 170);
            } else if (id == R.id.button_next) {
                EventLogger.logClick(FundThrowPurchaseActivity.this, "zsb.regular.set.next");
                checkAndSubmit();
            } else if (id == R.id.money_input) {
                EventLogger.logClick(FundThrowPurchaseActivity.this, "zsb.regular.set.shuru");
            } else if (id == R.id.textview_nextPayDay) {
                pushBackRecord();
                Intent intent = new Intent();
                intent.setClassName(FundThrowPurchaseActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("html5type", 6);
                intent.putExtra("title", "帮助中心");
                // Adds the app version, the OS and the current time in milliseconds to the help
                // URL. The time makes each opened URL different.
                intent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_375.html?version=" + CommonUtils.getAppVersionName(FundThrowPurchaseActivity.this) + "&os=android&random=" + System.currentTimeMillis());
                intent.putExtra("style", 11);
                startActivity(intent);
            }
        }
    };

    /**
     * Index into cycleItems. It is kept so the same cycle can be recognized when picked again.
     */
    private int cycleIndex = 0;
    /**
     * Zero-based index into dayItems or weekItems, depending on the cycle. The server and the
     * password screen always receive dayIndex + 1.
     */
    private int dayIndex = 0;
    private int periodType = 3;//周期类型：3：每月，  2：每双周 1：每周
    /**
     * Maps a periodType string to the day index last picked for that cycle, so switching cycles
     * brings back the earlier day. For example, pick monthly day 15 (index 14), switch to weekly,
     * then back to monthly: "15日" is shown again.
     */
    private HashMap<String, String> selectedDayMap = new HashMap<String, String>();

    /**
     * Handles all three pickers. It identifies the source by comparing the dialog with the stored
     * cycle, day and week dialogs.
     */
    DialogInterface.OnClickListener itemClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog == cycleDialog) {
                // A new cycle hides the today-debit row and gives the date row its bottom
                // background. Only a later IsToday response shows the row again.
                if (which != cycleIndex) {
                    payDateLayout.setVisibility(View.GONE);
                    dateLayout.setBackgroundResource(R.drawable.fixed_home_item_down_bg_selector);
                }
                cycleIndex = which;
                // 恢复该周期上次选择的扣款日
                int dayPosition = 0;
                // Maps the list position to the server's period code: 0 becomes 3 (monthly), 1
                // becomes 1 (weekly), anything else becomes 2 (two weeks). It then restores the
                // day index saved for that code, or 0 if none was saved.
                if (which == 0) {
                    periodType = 3;
                    if (selectedDayMap.containsKey(String.valueOf(periodType))) {
                        dayPosition = Integer.parseInt(selectedDayMap.get(String.valueOf(periodType)));
                    }
                    daySelectTxt.setText(dayItems[dayPosition]);
                } else if (which == 1) {
                    periodType = 1;
                    if (selectedDayMap.containsKey(String.valueOf(periodType))) {
                        dayPosition = Integer.parseInt(selectedDayMap.get(String.valueOf(periodType)));
                    }
                    daySelectTxt.setText(weekItems[dayPosition]);
                } else {
                    periodType = 2;
                    if (selectedDayMap.containsKey(String.valueOf(periodType))) {
                        dayPosition = Integer.parseInt(selectedDayMap.get(String.valueOf(periodType)));
                    }
                    daySelectTxt.setText(weekItems[dayPosition]);
                }
                dayIndex = dayPosition;
                // Always sends IsCurworkdayEffect true, whatever the checkbox shows, using the
                // restored day plus one.
                requestDebitDate(true, String.valueOf(periodType), String.valueOf(dayPosition + 1));
                monthSelectTxt.setText(cycleItems[which]);
            } else if (dialog == dayDialog) {
                // Saves the day under the current periodType before the request, so a later cycle
                // switch can restore it.
                selectedDayMap.put(String.valueOf(periodType), String.valueOf(which));
                if (dayIndex != which) {
                    payDateLayout.setVisibility(View.GONE);
                    dateLayout.setBackgroundResource(R.drawable.fixed_home_item_down_bg_selector);
                }
                dayIndex = which;
                requestDebitDate(true, String.valueOf(periodType), String.valueOf(which + 1));
                daySelectTxt.setText(dayItems[which]);
            } else if (dialog == weekDialog) {
                // Weekdays are saved under periodType, so weekly and two-week cycles each keep
                // their own weekday.
                selectedDayMap.put(String.valueOf(periodType), String.valueOf(which));
                if (dayIndex != which) {
                    payDateLayout.setVisibility(View.GONE);
                    dateLayout.setBackgroundResource(R.drawable.fixed_home_item_down_bg_selector);
                }
                dayIndex = which;
                requestDebitDate(true, String.valueOf(periodType), String.valueOf(which + 1));
                daySelectTxt.setText(weekItems[which]);
            }
        }
    };

    /**
     * The order matters. getIntentData must run before initView, because initView reads fund and
     * isRegularRecharge. requestFundInfo runs last; if the fund does not allow recurring
     * purchases, its response shows a dialog that leaves the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundthrow_purchase_layout);
        FundDatabase.closeDatabase(this);
        getIntentData();
        initView();
        requestFundInfo(fund.getmFundCode());
    }
    
    
    private TextView fundNameView;

    /**
     * Finds and wires up the views. setOnClickListener replaces any earlier listener, so binding
     * nextButton here and again in bindNextButton does no harm.
     */
    @Override
    protected void initView() {
        if (isRegularRecharge) {
            TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10, "定期充值");
        } else {
            TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10, "基金定投");
        }

        // 基金名称+代码
        fundNameView = (TextView) findViewById(R.id.fund_name);
        // Shows the fund name followed by its code in parentheses.
        fundNameView.setText(fund.getmFundName() + "(" + fund.getmFundCode() + ")");

        // 月
        monthSelectTxt = (TextView) findViewById(R.id.buy_month_select_txt);
        // 日
        daySelectTxt = (TextView) findViewById(R.id.buy_day_select_txt);
        // 输入框
        moneyInput = (EditText) findViewById(R.id.money_input);
        // amountWatcher normalizes the amount, then refreshes the Chinese amount text and the fee
        // estimate after each edit.
        moneyInput.setOnClickListener(clickListener);
        moneyInput.addTextChangedListener(amountWatcher);

        // 下一次扣款日期
        nextDebitDateView = (TextView) findViewById(R.id.next_debit_date);
        nextDebitCheckBox = (CheckBox) findViewById(R.id.radio_next_debit_date);
        nextDebitCheckBox.setOnCheckedChangeListener(debitCheckListener);

        moneyAlertView = (TextView) findViewById(R.id.money_alert);
        // 预估手续费，折扣金额
        estimateFeesView = (TextView) findViewById(R.id.textview_estimateFees);
        // 中文金额
        chineseAmountView = (TextView) findViewById(R.id.textview_chineseAmount);
        // 基金信息简介
        fundMsgView = (TextView) findViewById(R.id.fund_msg);
        // Built from the fund info held at this point: from the intent lookup, or a fresh FundInfo
        // when no intent was present.
        fundMsgView.setText(buildFundDesc(fundInfo));

        // 银行选择按钮
        bankSelectBtn = (Button) findViewById(R.id.bank_select_btn);
        bankSelectBtn.setOnClickListener(clickListener);
        // 下一步按钮
        nextButton = (Button) findViewById(R.id.button_next);

        monthLayout = (LinearLayout) findViewById(R.id.month_layout);
        monthLayout.setOnClickListener(clickListener);
        dateLayout = (LinearLayout) findViewById(R.id.date_layout);

        dateLayout.setOnClickListener(clickListener);
        payDateLayout = (LinearLayout) findViewById(R.id.curent_pay_date_layout);
        nextButton.setOnClickListener(clickListener);
        currentBuyDateView = (TextView) findViewById(R.id.current_buy_date);
        dialogBuilder = new AlertDialog.Builder(this);
        cashpalmHintLayout = (LinearLayout) findViewById(R.id.ll_cashpalm_hint);
        cashpalmHintText = (TextView) findViewById(R.id.tv_cashpalm_hint);
        
        // 下一次扣款日
        nextPayDayView = (TextView) findViewById(R.id.textview_nextPayDay);
        nextPayDayView.setOnClickListener(clickListener);
        // The label is drawn in blue HTML. Tapping it opens the help page through clickListener.
        nextPayDayView.setText(Html.fromHtml("<font color='#0066bb'>下一次扣款日</font>: "));
        topTipView = (FundTopTipView) findViewById(R.id.fundTopTipView);
        // Tells the top tip view which scroll view sits below it.
        topTipView.setViewBelow(findViewById(R.id.scrollview));
    }

    /**
     * Returns at once when the login check redirects. The risk level is requested only when
     * GlobalDataHolder has no mRiskName, so one answer serves every screen that reads that holder.
     * The bank list and debit date are reloaded for the current cycle and day.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!AppStatusHelper.checkLoginAndRedirect(this)) {
            return;
        }
        if (AccountManager.getInstance().hasLogined(this) && needRefresh) {
            if (GlobalDataHolder.getInstance().getDataMap().get("mRiskName") == null) {
                requestRiskLevel();
            }
            requestBankList();
            requestDebitDate(true, String.valueOf(periodType), String.valueOf(dayIndex + 1));
        }
    }

    /**
     * With an intent, the fund comes from the "fund" extra, and its details are looked up locally
     * by code. Without one, the name, code and charge type come from default preferences; fundInfo
     * then keeps its empty default and isRegularRecharge stays false.
     */
    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            fund = (Fund) intent.getSerializableExtra("fund");
            FundLogger.verbose("AAA", "wddd:::::" + fund.getmFundCode());
            fundInfo = FundListManager.getFund(this, fund.getmFundCode());
            chargeType = fundInfo.getChargeType();
            isRegularRecharge = intent.getBooleanExtra(FundThrowFundSelectActivity.KEY_IS_REGULAR_RECHARGE, false);
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            String fundName = sp.getString("FP_FUND_NAME", "");
            String fundCode = sp.getString("FP_FUND_CODE", "");

            fund = new Fund(fundName, fundCode);
            chargeType = sp.getString("CHARGE", "");
        }
    }

    /**
     * Passes through a fixed chain of gates: bank list loaded, payment source chosen, fees loaded,
     * debit date loaded, amount present, minimum, maximum, branch info, risk level known, risk
     * check. Each failing gate shows a tip or dialog and returns. Gates that start loading do not
     * retry on their own; the user taps again.
     */
    private void checkAndSubmit() {
        if (!hasBankList) {
            requestBankList();
            fundDialogUtil.showTip("获取银行卡中...");
            return;
        }
        if (bankInfo == null) {
            fundDialogUtil.showTip("请选择支付/转入方式");
            return;
        }
        if (!hasFeeLoaded) {
            requestFeeInfo();
            fundDialogUtil.showTip("获取费率中...");
            return;
        }

        if (!hasDebitDate) {
            fundDialogUtil.showTip("扣款日期获取中...");
            return;
        }
        if (moneyInput.length() == 0) {
            fundDialogUtil.showTip("请输入买入金额");
            return;
        }

        // Compares against minBuyAmount from the fee response. For example, a minimum of 10 with
        // "5" typed shows the below-minimum tip.
        if (Double.parseDouble(moneyInput.getText().toString()) < minBuyAmount) {
            fundDialogUtil.showTip("不允许小于最低购买金额");
            return;
        }
        // Formats the maximum into the tip with the maxAmountTip pattern, giving 99999999.99.
        if (Double.parseDouble(moneyInput.getText().toString()) > maxBuyAmount) {
            fundDialogUtil.showTip(new DecimalFormat(maxAmountTip).format(maxBuyAmount));
            return;
        }
        // 银行卡支行信息检查
        if (!bankInfo.getHasBranch()) {
            // Kept in a final local so the dialog callback opens the validation screen for the
            // card selected at this moment. That screen's result code 1 marks the branch as filled
            // in onActivityResult.
            final BankInfo tBankInfo = bankInfo;
            fundDialogUtil.createConfirmDialog("温馨提示", (CharSequence) "您选择的银行卡尚未填写开户支行，填写支行信息后方可进行交易。", "我知道了", "填写支行", (DialogInterface.OnClickListener) null, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pushBackRecord();
                    Intent intent = new Intent();
                    intent.setClassName(FundThrowPurchaseActivity.this, "com.elveza.android.fund.funduser.activity.usermanager.account.FundBankCardValidateActivity");
                    startActivityForResult(intent.putExtra(BankInfo.CLASSNAME, tBankInfo), 11);
                }
            }).show();

            return;
        }
        // 风险等级检查
        if (GlobalDataHolder.getInstance().getDataMap().get("mRiskName") == null && !fundInfo.getFundType().equals("货币型")) {
            // Funds of type "货币型" skip waiting for the risk level. For other types, a missing
            // mRiskName sends at most one request at a time.
            if (!isRiskRequesting)
                requestRiskLevel();
            fundDialogUtil.showTip("正在获取风险等级");
            return;
        }
        // 风险检查
        int userRiskLevel = -999;
        // Defaults to -999 when no level is cached, so any parsable fund risk level counts as
        // exceeded. A fund level that cannot be parsed leaves riskExceeded at its earlier value.
        if (GlobalDataHolder.getInstance().getDataMap().get("iRiskLevel") != null) {
            userRiskLevel = (Integer) GlobalDataHolder.getInstance().getDataMap().get("iRiskLevel");
        }
        try {
            if (fundInfo.getRiskLevel() != null) {
                riskExceeded = userRiskLevel < Integer.parseInt(fundInfo.getRiskLevel());
            }
        } catch (Exception e) {
        }

        // The "货币型" fund type never triggers the risk warning, whatever the levels are.
        if (fundInfo.getFundType().equals("货币型")) {
            riskExceeded = false;
        }

        if (riskExceeded) {
            // Closes a risk dialog that is still showing before building a new one, so repeated
            // taps do not stack dialogs.
            if (riskDialog != null && riskDialog.isShowing()) {
                riskDialog.cancel();
                riskDialog = null;
            }
            String riskTip = "当前所选基金风险等级为“" + fundInfo.getRisk() + "”，超出了您的风险承受能力。您可在账户管理修改您的风险承受能力。";
            // "继续购买" sits on the negative button and goes on to the password page. "取消" on the
            // positive button only closes. The dialog cannot be dismissed, so the user must pick
            // one.
            riskDialog = new AlertDialog.Builder(this).setTitle("风险提示").setMessage(riskTip).setNegativeButton("继续购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToPasswordPage();
                }
            }).setPositiveButton("取消", null).setCancelable(false).create();
            riskDialog.show();
            return;
        }

        goToPasswordPage();
    }

    /**
     * Pushes this class's name under the key back2 onto ActivityBackStack before another screen is
     * opened.
     */
    public void pushBackRecord() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Requires bankInfo to be non-null, which checkAndSubmit guarantees. The cycle goes out as
     * ft_pay_type and the day as dayIndex + 1; for example, weekly Wednesday sends 1 and "3".
     */
    private void goToPasswordPage() {

        pushBackRecord();
        Intent intent = new Intent(this, FundThrowPurchasePwdActivity.class);
        intent.putExtra("fund", fund);
        intent.putExtra("CODE", fund.getmFundCode());

        intent.putExtra("CHARGE", chargeType);

        intent.putExtra("BANK_CODE", bankInfo.getBankCode());
        intent.putExtra("key_pay_date", payDate);

        intent.putExtra("ACCOUNT", bankInfo.getAccountNo());
        intent.putExtra("AMOUNT", moneyInput.getText().toString());
        // Sends the Chinese uppercase amount that amountWatcher last wrote, not a freshly computed
        // one.
        intent.putExtra("CHINESE", chineseAmountView.getText());
        intent.putExtra("BANK", bankInfo.getText());
        intent.putExtra("PAYMENT", "bankcard");
        intent.putExtra("ft_pay_type", periodType);
        intent.putExtra("ft_pay_type_day",String.valueOf(dayIndex+1));
        intent.putExtra("key_totay_pay", isTodayDebit);
        intent.putExtra("ft_pay_type_day_text", daySelectTxt.getText().toString());
        intent.putExtra("key_is_from_hqb", isFromHqb);
       
        
        startActivity(intent);
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        // The codes must match the ids set on each request: 10010 fee, 10009 bank list, 10090 risk,
        // 10100 fund info, 3214 debit date. 30013 is the top tip request sent by topTipView.
        if (response instanceof NetworkResponse) {
            NetworkResponse networkResponse = (NetworkResponse) response;
            // Each handler may throw on malformed JSON or numbers, and that exception leaves
            // httpCompleted.
            switch (networkResponse.flags) {
                case 10010:
                    onFeeResponse(networkResponse);
                    break;
                case 10009:
                    onBankListResponse(networkResponse);
                    break;
                case 10090:
                    onRiskResponse(networkResponse);
                    break;
                case 10100: // 校验基金是否支持定投
                    onFundInfoResponse(networkResponse);
                    break;
                case 3214:
                    onDebitDateResponse(networkResponse);
                    break;
                case 30013:
                    topTipView.onGetResponse(networkResponse);
                    break;
                default:
                    break;
            }
        }
    }

    // 请求风险等级
    private void requestRiskLevel() {
        // Sets the in-flight flag before sending, so checkAndSubmit will not send a second risk
        // request.
        isRiskRequesting = true;
        TextRequest trade = new TextRequest((FundApiUrls.replaceParams(FundApiUrls.myAssetUserInfoUrl, null)));
        trade.requestId = 10090;
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("uid", AccountManager.getInstance().getUser().getCustomerNo(this));
        trade.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
        sendRequest(trade);
    }

    /**
     * On success, caches RiskName as mRiskName and the parsed Risk as an Integer in iRiskLevel.
     * checkAndSubmit reads both. A Risk value that is not an integer throws before iRiskLevel is
     * stored.
     */
    private void onRiskResponse(NetworkResponse networkResponse) throws Exception {
        isRiskRequesting = false;
        closeProgress();
        JSONObject result = new JSONObject(networkResponse.content);
        if (result.getBoolean("Success")) {
            JSONObject data = result.getJSONObject("Data");
            GlobalDataHolder.getInstance().getDataMap().put("mRiskName", data.getString("RiskName"));
            GlobalDataHolder.getInstance().getDataMap().put("iRiskLevel", Integer.parseInt(data.getString("Risk")));
        } else {
            fundDialogUtil.showAlert(result.getString("FirstError"));
        }
    }

    // 定投账户的银行卡
    private void requestBankList() {
        // Sends the customer number as Uid. The response arrives as id 10009.
        String uid = AccountManager.getInstance().getUser().getCustomerNo(this);
        TextRequest request = new TextRequest(FundApiUrls.bankWithHqbUrl);
        request.requestId = 10009;
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("Uid", uid);
        request.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
        addRequest(request);
    }

    /**
     * Sends the fund code. The response comes back as id 10100 and is checked for EnableDt.
     */
    private void requestFundInfo(String fundcode) {
        TextRequest trade = new TextRequest((FundApiUrls.replaceParams(FundApiUrls.fundInfoUrl, null)));
        trade.requestId = 10100;
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("fundCode", fundcode);

        trade.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
        sendRequest(trade);
    }

    /**
     * Three cases show the blocking leave-screen dialog: EnableDt is false, the server reports
     * failure, or the JSON cannot be parsed. When EnableDt is true, nothing happens.
     */
    private void onFundInfoResponse(NetworkResponse response) {
        try {
            JSONObject result = new JSONObject(response.content);

            DebugLog.debug("AAA", "fundinfo:" + response.content);
            if (result.getBoolean("Success")) {
                JSONObject data = result.getJSONObject("Data");
                if (!data.getBoolean("EnableDt")) {
                    showErrorDialog4("该基金暂不支持定投，请重新选择");
                }
            } else {
                showErrorDialog4(result.getString("FirstError"));
            }

        } catch (JSONException e) {
            showErrorDialog4(e.getMessage());
        }
    }

    /**
     * Builds the dialog on the UI thread and makes it non-cancelable. Its single button goes back
     * through ActivityBackStack, so the user cannot stay on this screen.
     */
    private void showErrorDialog4(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fundDialogUtil.showDialogNotCancelable(fundDialogUtil.showSingleButtonDialog(null, msg, "知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityBackStack.goBack(FundThrowPurchaseActivity.this);
                    }
                }));
            }
        });
    }

    /**
     * Joins HqbPayText and HqbPayNotUsedText, dropping whichever is empty. For example, "A" with
     * an empty second part gives "A".
     */
    private String hqbPayText;
    private String thirdAndZhVolTitle = "";
    private ArrayList<BankInfo> bankList = new ArrayList<BankInfo>();
    private ArrayList<BankInfo> hqbBankList = new ArrayList<BankInfo>();
    private ArrayList<FundCashpalmBalanceUnavaliBean> cashpalmList = new ArrayList<FundCashpalmBalanceUnavaliBean>();
    private String[] extraItems = {};
    /**
     * Stays -1 until the selection screen returns a choice, and is passed back to that screen each
     * time.
     */
    private int selectedItem = -1;
    private String payWay = "";
    /**
     * Chooses PayType "2" instead of "1" in the fee request, and getDiscountCash instead of
     * getDiscount in the estimate.
     */
    private boolean isFromHqb = false;

    /**
     * On success, clears and rebuilds the bank list, the hqb bank list and the cashpalm list from
     * Banks, HqbBanks and the optional HqbThirdAndZhVols. When the optional array is absent, its
     * loop is skipped. Failures show FirstError as a tip.
     */
    private void onBankListResponse(NetworkResponse response) {
        try {
            JSONObject result = new JSONObject(response.content);
            FundLogger.debug("ongetBankResponse", response.content);
            if (result.getBoolean("Success")) {
                hasBankList = true;
                JSONObject data = result.getJSONObject("Data");
                JSONArray bankJson = data.getJSONArray("Banks");
                JSONArray hqbJson = data.getJSONArray("HqbBanks");
                JSONArray orgCashpalmJson = data.optJSONArray("HqbThirdAndZhVols");
                String cashDesc = data.getString("HqbPayText");
                String cardDesc = data.getString("HqbPayNotUsedText");
                thirdAndZhVolTitle = data.getString("HqbThirdAndZhVolTitle");
                hqbPayText = (DisplayFormatUtil.isEmptyValue(cashDesc) ? "" : cashDesc) + (DisplayFormatUtil.isEmptyValue(cardDesc) ? "" : cardDesc);
                bankList.clear();
                hqbBankList.clear();
                cashpalmList.clear();
                for (int i = 0; i < bankJson.length(); i++) {
                    BankInfo bank = new BankInfo(bankJson.getJSONObject(i));
                    bankList.add(bank);
                 
                }
                for (int i = 0; i < hqbJson.length(); i++) {
                    BankInfo bank = new BankInfo(hqbJson.getJSONObject(i));
                    hqbBankList.add(bank);
                 
                }
                for (int i = 0; orgCashpalmJson != null && i < orgCashpalmJson.length(); i++) {
                    FundCashpalmBalanceUnavaliBean mFb = new FundCashpalmBalanceUnavaliBean();
                    mFb.setFundCode(orgCashpalmJson.getJSONObject(i).optString("FundCode"));
                    mFb.setFundName(orgCashpalmJson.getJSONObject(i).optString("FundName"));
                    mFb.setVol(orgCashpalmJson.getJSONObject(i).optString("Vol"));
                    mFb.setVolD(orgCashpalmJson.getJSONObject(i).optDouble("VolD"));
                    mFb.setType(orgCashpalmJson.getJSONObject(i).optString("Type"));
                    mFb.setDesc(orgCashpalmJson.getJSONObject(i).optString("Desc"));
                    cashpalmList.add(mFb);
                }

                // The button changes only when at least one bank came back. If fund.isHQBFund
                // holds and there is exactly one bank, that bank is chosen and fees are requested.
                // Otherwise the button shows the choose-a-source prompt.
                if (bankList.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (fund.isHQBFund(FundThrowPurchaseActivity.this) && bankList.size() == 1) {
                                requestFeeInfo();
                              
                                // Choosing automatically bypasses the selection screen, so
                                // bankInfo is set here and the balance hint is hidden.
                                bankInfo = bankList.get(0);
                                bankSelectBtn.setText(bankInfo.getShortBankName() + " | " + bankInfo.getBankCardNoLast4Digitals());
                                bankSelectBtn.setTextColor(getResources().getColor(R.color.normal_text));
                                bankSelectBtn.setTextSize(17);
                                // 修改左边的银行logo
                                Drawable img = getResources().getDrawable(BankList.getBankIcon(bankInfo.getBankCode()));
                                cashpalmHintLayout.setVisibility(View.GONE);
                                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                                // 修改右边的箭头
                                Drawable arrow = getResources().getDrawable(R.drawable.arrow_trademain);
                                arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                                bankSelectBtn.setCompoundDrawables(img, null, arrow, null);
                                bankSelectBtn.setCompoundDrawablePadding(15);
                            } else {
                                bankSelectBtn.setText("请选择支付/转入方式");
                                // Gives the prompt a size of 17 dp, converted to pixels.
                                bankSelectBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayFormatUtil.dpToPx(FundThrowPurchaseActivity.this, 17));
                            }
                            bindNextButton();
                        }
                    });
                }
  
            } else {
                fundDialogUtil.showTip(result.getString("FirstError"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
           
        }
        // closeProgress is overridden in this class only to return false.
        closeProgress();
    }

    private void bindNextButton() {
        nextButton.setOnClickListener(clickListener);
    }

    /**
     * Shows the progress dialog on every call. IsCurworkdayEffect, PeriodType and RationDate go
     * out as strings, and the response returns as id 3214.
     */
    private void requestDebitDate(boolean isCurworkdayEffect, String periodType, String rationDate) {
        showProgressDialog("扣款日期获取中...", true);
        TextRequest trade = new TextRequest((FundApiUrls.replaceParams(FundApiUrls.nextDateUrl, null)));
        trade.requestId = 3214;
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("IsCurworkdayEffect", String.valueOf(isCurworkdayEffect));
        hashtable.put("PeriodType", periodType);
        hashtable.put("RationDate", rationDate);
        trade.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
        addRequest(trade);
    }


    /**
     * On success, stores NextDay and IsToday. When IsToday is true, it also asks topTipView for a
     * tip (answered as id 30013), shows the today row, checks the box and gives the date row its
     * middle background so the row below joins it.
     */
    private void onDebitDateResponse(NetworkResponse response) throws Exception {
        hasDebitDate = true;
        FundLogger.debug(response.content);
        JSONObject result = new JSONObject(response.content);
        if (result.getBoolean("Success")) {
            JSONObject data = result.getJSONObject("Data");
            payDate = data.getString("NextDay");
            isTodayDebit = data.getBoolean("IsToday");
            if (isTodayDebit)
                topTipView.sendTopTipRequest(this, "定投页面", fund.getmFundCode(), true);
            
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    nextDebitDateView.setText(payDate);
                    if (isTodayDebit) {
                        currentBuyDateView.setText("(" + payDate + ")");
                        payDateLayout.setVisibility(View.VISIBLE);
                        nextDebitCheckBox.setChecked(true);
                        dateLayout.setBackgroundResource(R.drawable.fixed_home_item_middle_bg_selector);
                    } 
                }
            });
            
            
        } else {
            fundDialogUtil.showAlert(result.optString("FirstError"));
        }
        // Runs on both success and failure, so the dialog from requestDebitDate is closed either
        // way.
        closeProgressDialog();
    }

    /**
     * Asks for fees for the user and fund. TradeType is fixed at "4", and PayType follows
     * isFromHqb. The response returns as id 10010.
     */
    private void requestFeeInfo() {
        String userid = AccountManager.getInstance().getUser().getCustomerNo(this);
        String code = fund.getmFundCode();

        TextRequest trade = new TextRequest(FundApiUrls.rateV2Url);
        trade.requestId = 10010;
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("UserId", userid);
        hashtable.put("FundCode", code);
        hashtable.put("TradeType", "4");
        hashtable.put("PayType", this.isFromHqb?"2":"1");
        trade.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
        addRequest(trade);

    }

    /**
     * On success, sets minBuyAmount and shows the minimum tip, adding OtherMessage after a comma
     * when present. Only chargeType "0" rebuilds the tier list and refreshes the estimate; other
     * charge types keep the current list.
     */
    private void onFeeResponse(NetworkResponse response) throws Exception {
        hasFeeLoaded = true;
        FundLogger.debug(response.content);
        JSONObject result = new JSONObject(response.content);

        if (result.getBoolean("Success")) {

            JSONObject data = result.getJSONObject("Data");
            minBuyAmount = data.getDouble("MinBusinLimit");

            // 备注信息显示处理
            final String otherMessage = data.optString("OtherMessage");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DecimalFormat dft = new DecimalFormat(minAmountTip);
                    if (!DisplayFormatUtil.isEmptyValue(otherMessage)) {
                        // The minimum tip and OtherMessage are rendered as HTML, so any markup in
                        // OtherMessage takes effect.
                        moneyAlertView.setText(Html.fromHtml(DisplayFormatUtil.stripBrackets(dft.format(minBuyAmount)) + "," + otherMessage));
                    } else {
                        moneyAlertView.setText(Html.fromHtml(DisplayFormatUtil.stripBrackets(dft.format(minBuyAmount))));
                    }
                }
            });

            if (chargeType.equals("0")) {
                fees = new ArrayList<Fee>();
                JSONArray rates = data.getJSONArray("DiscountRateList");
                for (int i = 0; i < rates.length(); i++) {
                    fees.add(new Fee(rates.getJSONObject(i)));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateFeeDisplay();
                    }
                });
            }

        } else {
            fundDialogUtil.showAlert(result.getString("FirstError"));
        }
        closeProgressDialog();
    }

    /**
     * Early exits, in order: no list, empty input ("--"), empty list (zero text). A chargeType
     * other than "0" leaves the field unchanged. Otherwise it uses the first tier whose inclusive
     * lower and upper limits contain the amount; when no tier matches, the field stays as it was.
     */
    private void updateFeeDisplay() {
        if (fees == null) {
            return;
        } else if (moneyInput.getText().length() == 0  ) {
            estimateFeesView.setText("--");
            return;
        } else if (fees != null && fees.size() == 0) {
            estimateFeesView.setText(zeroAmountText);
            return;
        }
        if (!chargeType.equals("0")) {
            return;
        }

        double money = Double.parseDouble(moneyInput.getText().toString());
        Fee targetFee = null;

        // 取第一个覆盖该金额的费率档
        if (fees != null && fees.size() > 0) {
            for (Fee fee : fees) {
                if (money >= fee.getLowerLimit() && money <= fee.getUpperLimit()) {
                    targetFee = fee;
                    break;
                }
            }
        }

        if (targetFee != null && moneyInput.getText().length() > 0) {
            DecimalFormat df = new DecimalFormat("#0.00");
            double rates = targetFee.getRate();
            double discounts;
            if(isFromHqb){
                discounts = targetFee.getDiscountCash();
            } else {
                discounts = targetFee.getDiscount();
            }

            // A rate of at most 1 is read as a proportion. A larger rate is shown as a fixed fee
            // in 元.
            if (rates <= 1) {
                double rateDefAll = rates * discounts;
                // Treats the fee as charged inside the amount: fee = money − money/(1 + rate ×
                // discount). For example, 1000 at rate 0.015 with discount 0.1 gives 1000 −
                // 1000/1.0015 ≈ 1.50.
                double discountFee = money - money / (rateDefAll + 1);
                if (discountFee == 0) {
                    estimateFeesView.setText(zeroAmountText);
                    return;
                }
                // A discount below 1 shows three figures: the full fee struck through, the
                // discounted fee, and the saving. For 1000 at 0.015 with discount 0.1, the text
                // reads "14.78元   1.50元   (省13.28元)".
                if (discounts < 1) {
                    double feeNonDiscount = money - money / (1 + rates);
                    try {
                        // Each fee is rounded to two decimals before subtracting, so the saving
                        // equals the difference of the two figures shown (14.78 − 1.50 = 13.28).
                        Double db1 = Double.parseDouble(df.format(feeNonDiscount));
                        Double db2 = Double.parseDouble(df.format(discountFee));
                        // 原手续费（划线） 折后手续费 (省 差额)
                        String priceAllText = df.format(feeNonDiscount) + "元   " + df.format(discountFee) + "元   (省" + df.format(db1.doubleValue() - db2.doubleValue()) + "元)";
                        SpannableString spanPriceAllText = new SpannableString(priceAllText);
                        if (spanPriceAllText.length() > 1) {
                            // The strike and gray style cover the text up to and including the
                            // first "元". The red style covers the saving number, from after "省" to
                            // just before the last "元".
                            spanPriceAllText.setSpan(new StrikethroughSpan(), 0, priceAllText.indexOf("元") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            spanPriceAllText.setSpan(new TextAppearanceSpan("sans", Typeface.NORMAL, getResources().getDimensionPixelSize(R.dimen.sp_14), ColorStateList.valueOf(Color.GRAY),
                                    ColorStateList.valueOf(Color.GRAY)), 0, priceAllText.indexOf("元") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            spanPriceAllText.setSpan(new TextAppearanceSpan("sans", Typeface.NORMAL, getResources().getDimensionPixelSize(R.dimen.sp_14), ColorStateList.valueOf(Color.RED),
                                    ColorStateList.valueOf(Color.RED)), priceAllText.indexOf("省") + 1, priceAllText.lastIndexOf("元"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        estimateFeesView.setText(spanPriceAllText);

                        String rateAll = df.format(rates * 100) + "%   " + df.format(rateDefAll * 100) + "%";
                        SpannableString spanRateAll = new SpannableString(rateAll);
                        spanRateAll.setSpan(new StrikethroughSpan(), 0, rateAll.indexOf("%") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        spanRateAll.setSpan(new TextAppearanceSpan("sans", Typeface.NORMAL, getResources().getDimensionPixelSize(R.dimen.sp_14), ColorStateList.valueOf(Color.GRAY),
                                ColorStateList.valueOf(Color.GRAY)), 0, rateAll.indexOf("%") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        estimateFeesView.setText(df.format(discountFee) + "元");
                    }
                    
                } else {
                    // A discount of 1 or more falls back to the full-rate fee inside the amount,
                    // money − money/(rate + 1).
                    estimateFeesView.setText(df.format(money - money/(rates+1))+"元");
                }
            } else {
                estimateFeesView.setText(df.format(rates) + "元");
            }
        }
    }

    /**
     * Uses the same exits as updateFeeDisplay, but without breaking out of the loop, so the last
     * matching tier wins. It shows only the undiscounted fee inside the amount; for example, 1000
     * at rate 0.015 gives 14.78元.
     */
    private void updateSimpleFeeDisplay() {
        if (fees == null) {
            return;
        } else if (moneyInput.getText().length() == 0) {
            estimateFeesView.setText("--");
            return;
        } else if (fees != null && fees.size() == 0) {
            estimateFeesView.setText(zeroAmountText);
            return;
        }
        if (!chargeType.equals("0")) {
            return;
        }

        double money = Double.parseDouble(moneyInput.getText().toString());
        Fee targetFee = null;

        if (fees != null && fees.size() > 0) {
            for (Fee fee : fees) {
                if (money >= fee.getLowerLimit() && money <= fee.getUpperLimit()) {
                    targetFee = fee;
                }
            }
        }

        if (targetFee != null && moneyInput.getText().length() > 0) {
            DecimalFormat df = new DecimalFormat("#0.00");
            double fee = money - money / (targetFee.getRate() + 1.0);
            estimateFeesView.setText(df.format(fee) + "元");
        }
    }

    /**
     * 基金定投-->周开始日期
     */
    public static String getWeekStartDate() {
        // Returns the Monday of the current week as yyyy-MM-dd. DAY_OF_WEEK minus one gives Monday
        // as 1, and Sunday becomes 7 instead of 0. On a Wednesday (4 − 1 = 3) it moves back 2
        // days; on a Sunday it moves back 6.
        Calendar cal = Calendar.getInstance();// 获取当前日期
        int week = cal.get(Calendar.DAY_OF_WEEK) - 1// 一周的第几天
                == 0 ? 7 : cal.get(Calendar.DAY_OF_WEEK) - 1;// 周日时为七，被减1
        cal.add(Calendar.DATE, -week + 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String week_start_date = format.format(cal.getTime());
        return week_start_date;
    }

    /**
     * Joins the fund type, risk and charge method with " / ", skipping empty parts. A trailing
     * separator is cut, so type "A", risk "B" and an empty method give "A / B". An exception while
     * reading the charge method just leaves that part out.
     */
    private String buildFundDesc(FundInfo fundInfo) {
        StringBuilder builder = new StringBuilder();
        String fundTypeText = fundInfo.getFundType();
        if (!DisplayFormatUtil.isEmptyValue(fundTypeText)) {
            builder.append(fundTypeText + " / ");
        }
        String riskLv = fundInfo.getRisk();
        if (!DisplayFormatUtil.isEmptyValue(riskLv)) {
            builder.append(riskLv + " / ");
        }
        try {
            String chargeType = fundInfo.getChargeMethod();
            if (!DisplayFormatUtil.isEmptyValue(chargeType)) {
                builder.append(chargeType);
            }
        } catch (Exception e) {

        }
        if (builder.toString().endsWith(" / ")) {
            builder.setLength(builder.length() - 3);
        }
        return builder.toString();
    }

    /**
     * For request code 170 with result 187: stores the selection and sends a new fee request when
     * the source type changes or no tiers are held. It then updates the button text, icon and
     * balance hint, and recomputes the estimate. Result code 1 with a card present marks its
     * branch as filled in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 170 && resultCode == 187) {
        	needRefresh = false ;
            if (data == null) return;
            selectedItem = data.getIntExtra("item_select", 0);
            payWay = data.getStringExtra("payWay");
            boolean isChange = data.getBooleanExtra("isFromHQB", false);

            // For example, switching from a card to an hqb source flips isFromHqb from false to
            // true, which sends a new fee request with PayType "2".
            if (isFromHqb != isChange || (fees != null && fees.size() == 0)) {
                isFromHqb = isChange;
                showProgressDialog("费率获取中");
                requestFeeInfo();
            }

            bankInfo = (BankInfo) data.getSerializableExtra("key_bank_info");

            if (isFromHqb) {
                bankSelectBtn.setText("活期宝  " + bankInfo.getShortBankName() + " | " + bankInfo.getBankCardNoLast4Digitals());
            } else {
                bankSelectBtn.setText(bankInfo.getShortBankName() + " | " + bankInfo.getBankCardNoLast4Digitals());
            }

            bankSelectBtn.setTextColor(getResources().getColor(R.color.normal_text));
            bankSelectBtn.setTextSize(17);

            Drawable img = null;
            // 设置selectbtn的图标为活期宝
            if (R.drawable.ic_hqb == data.getIntExtra("hqbIcon", 0)) {
                // The hqb icon is chosen only when the returned hqbIcon extra equals
                // R.drawable.ic_hqb. That source also shows the card's available balance in
                // orange.
                img = getResources().getDrawable(data.getIntExtra("hqbIcon", 0));
                cashpalmHintLayout.setVisibility(View.VISIBLE);
                cashpalmHintText.setText(Html.fromHtml("<font color=#FF4400>" + bankInfo.getBankAvaVol() + "</font>"));
            } else {
                img = getResources().getDrawable(data.getIntExtra("bankIcon", 0));
                cashpalmHintLayout.setVisibility(View.GONE);
            }
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            Drawable arrow = getResources().getDrawable(R.drawable.arrow_trademain);
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            bankSelectBtn.setCompoundDrawables(img, null, arrow, null);
            bankSelectBtn.setCompoundDrawablePadding(15);
            bindNextButton();

            // Recomputes with the fees already held. A fee request sent above refreshes the
            // estimate again when its response arrives.
            updateFeeDisplay();
            return;

        } else if (resultCode == 1 && bankInfo != null) {
            bankInfo.setHasBranch(true);
        }
    }

    /**
     * Overrides a base class hook with an empty body, so it does nothing on this screen.
     */
    @Override
    public void toNeedFake() {

    }

    TextWatcher amountWatcher = new TextWatcher() {
        // Holds the text as it was before the current edit, so an over-limit edit can be undone.
        String lastPoint;

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            lastPoint = text.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs the text through three DisplayFormatUtil normalizers before checking its value.
            DisplayFormatUtil.removeLeadingZero(s);
            DisplayFormatUtil.prefixZeroForDot(s);
            DisplayFormatUtil.trimDecimalDigits(s);
            if (s.length() > 0) {
                try {
                    // Above the maximum, an alert is shown and the text is put back as it was
                    // before the edit. For example, "99999999" followed by a typed "9" is put back
                    // to "99999999".
                    if (Double.parseDouble(s.toString()) > maxBuyAmount) {
                        new AlertDialog.Builder(FundThrowPurchaseActivity.this).setTitle("温馨提示").setMessage(new DecimalFormat(inputMaxTip).format(maxBuyAmount)).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                        // 超出上限时恢复为修改前的内容
                        String text = lastPoint;
                        // Clearing and appending fire this watcher again. That nested run handles
                        // the restored text, so this pass returns early.
                        s.clear();
                        s.append(text);
                        return;
                    }
                } catch (NumberFormatException e) {
                    // Text that cannot be parsed skips the cap check and goes on to the amount
                    // text and fee update.
                    e.printStackTrace();
                }
            }
            // Writes the Chinese uppercase form of the amount with 元 as the unit. goToPasswordPage
            // sends this text along.
            chineseAmountView.setText(AmountFormatter.toChineseAmount(s.toString(), "元"));
            updateFeeDisplay();
        }
    };

    /**
     * Only returns false. The debit date and fee handlers close the progress dialog with a
     * separate closeProgressDialog call.
     */
    @Override
    public boolean closeProgress() {
        return false;
    }
}
