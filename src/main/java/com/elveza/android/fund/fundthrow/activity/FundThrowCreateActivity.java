/*
 * Drives the screen that creates a recurring fund investment plan or edits an existing one. It
 * collects an amount, a deduction cycle and day, and a payment source, then hands off to a
 * password page or to ModifyRationPlanTask. onCreate picks the mode from the launch intent: "plan"
 * means edit, "fund" means a new plan for a chosen fund, and neither means a new cash-fund plan
 * whose fund comes from the recharge list. It then fires the fee, deduction-date, bank-card,
 * deductibility and TaxpayerValidator requests, whose responses fill shared fields such as
 * minAmount, maxAmount, feeList, nextDeductDate and the bank lists. The same responses set
 * isBankLoaded, isFeeLoaded and isDateLoaded, which submitOrder checks, while afterTextChanged and
 * PeriodPickerDialog keep the fee estimate and next deduction date in step with user edits.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.Fee;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundCashpalmBalanceUnavaliBean;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.fundthrow.fundbiz.ModifyRationPlanTask;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.ui.FundNumberPicker;
import com.elveza.android.fund.ui.FundTopTipView;
import com.elveza.android.fund.ui.dialog.PurchasePayTypeDialog;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.TaxpayerValidator;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.fundlist.cache.FundListCache;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.FundListManager;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建定投 activity
 */
public class FundThrowCreateActivity extends HttpListenerActivity implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, BaseNavigationCallback, PurchasePayTypeDialog.OnBankSelectedListener,
        PurchasePayTypeDialog.OnRefreshListener, PurchaseHelper.LoadingCallback,
        GoBackListener, FundRiskHelper.TraceListener, FingerprintTradeController.VerifyResultCallback {

    /**
     * Request code for the cash transfer-in chooser opened from textview_change; onActivityResult
     * only takes its result when resultCode is 1001 and the data carries a fund.
     */
    public static final int REQUEST_CODE_TRANSFER = 2002;
    /**
     * 基本输入控件
     */
    private EditText amountEdit;
    private Button createButton;
    private ImageView clearImage;
    private TextView unitText;
    private View unitDivider;
    /**
     * 基金图标控件
     */
    private LinearLayout fundTagsLayout;
    /**
     * 基本信息控件
     */
    private TextView fundNameText;
    private ImageView infoImage;
    private TextView intelligentText;
    /**
     * 费率载入提交区域
     */
    private TextView feeText;
    private TextView changeText;
    private TextView ruleText;
    /**
     * 费率列表控件
     */
    LayoutInflater inflater;
    LinearLayout feeListLayout;
    CustomDialog fundNoticeDialog;
    /**
     * 扣款日期区域
     */
    private LinearLayout chooseDateLayout;
    private TextView chooseDateText;
    private TextView currentDayPayText;
    private LinearLayout currentPayDayLayout;
    private SwitchButton currentDaySwitch;
    /**
     * Created in initView and read by requestDeductDate, openPurchasePwd, openModifyPwd and
     * onAuthenticated through getCycleValue, so it must exist before any deduction-date request is
     * sent.
     */
    private PeriodPickerDialog periodPickerDialog;
    /**
     * 请求参数中的定投周期
     */
    final int PERIOD_PARAM_MONTHLY = 3;
    /**
     * PeriodType codes sent to the server: weekly 1, biweekly 2, monthly 3, daily 4. They differ
     * from the CYCLE_ values kept in periodType, and getCycleValue converts one numbering to the
     * other.
     */
    final int PERIOD_PARAM_WEEKLY = 1;
    final int PERIOD_PARAM_BIWEEKLY = 2;
    final int PERIOD_PARAM_DAILY = 4;
    /**
     * 定投周期类型
     */
    public final int CYCLE_MONTHLY = 1;
    /**
     * Values held in periodType and offered by cyclePicker (range 1 to 4). For example, monthly is
     * 1 here but is sent as 3; cycleFormatter turns these values into labels.
     */
    public final int CYCLE_BIWEEKLY = 2;
    public final int CYCLE_WEEKLY = 3;
    public final int CYCLE_DAILY = 4;
    /**
     * 日期选择配置
     */
    public final int DEFAULT_DAY = 1;
    /**
     * DEFAULT_DAY is what parsePeriodDay returns for an empty or unrecognised period name;
     * DAILY_VALUE is the cycle value whose label dayFormatter always shows, whatever day it is
     * given.
     */
    public final int DAILY_VALUE = 4;
    public final int FIRST_DAY = 1;
    public final int MAX_MONTH_DAY = 30;
    public final int MIN_DAY = 1;
    public final int MAX_WEEK_DAY = 5;
    /**
     * 支付信息区域
     */
    private FrameLayout payWayLayout;

    /**
     * Payment-source dialog attached to payWayLayout in initView. Its mode is 6 when there is no
     * fund or the fund is an xjb code, and 5 otherwise; it reports the chosen source through
     * onBankSelected.
     */
    private PurchasePayTypeDialog payWayDialog;
    /**
     * Risk-match presenter, used only for new plans in submitOrder; it answers through this
     * activity's TraceListener methods, where onNewSearch opens the purchase password page.
     */
    private FundRiskHelper payWayPresenter;
    /**
     * 银行卡信息区域
     */
    private LinearLayout bankInfoLayout;
    private TextView bankInfoText;
    /**
     * 扣款信息说明区域
     */
    private TextView deductTipText;
    private TextView deductNoticeText;
    /**
     * 服务协议
     */
    private TextView noticeText;

    private View centerTipView;
    private View centerChangeView;
    private ImageView bankInfoImage;
    /**
     * 错误信息控件
     */
    private LinearLayout wrongInfoLayout;
    private TextView inputTipText;

    /**
     * Fee tiers parsed from DiscountRateList. The list is rebuilt only when chargeType is "0";
     * updateFeeEstimate and showFeeRateDialog read it.
     */
    private ArrayList<Fee> feeList = new ArrayList<>();
    /**
     * Replaced by MinBusinLimit and MaxBusinLimit in parseFeeRate. Until that response arrives,
     * any amount from 0 to 99999999.99 passes checkAmountRange and submitOrder's bounds checks.
     */
    private double minAmount = 0;
    private double maxAmount = 99999999.99;

    /**
     * 0 为活期宝定投，1 为基金定投
     */
    private int fundKind = 1;

    /**
     * Stays true until the first onWindowFocusChanged, which attaches the text watcher and fills
     * the initial texts exactly once.
     */
    boolean isFirstFocus = true;
    /**
     * isEditing is set only when the screen opens with a plan. The three loaded flags gate
     * submitOrder: parseDeductDate and parseFeeRate set theirs on any reply, parseBankCards only
     * on a successful one.
     */
    private boolean isEditing;
    private boolean isDateLoaded;
    private boolean isBankLoaded;
    private boolean isFeeLoaded;
    private boolean isLoadedFlag = false;

    /**
     * 定投周期与定投日
     */
    private int periodType;
    /**
     * periodDay runs 1 to 30 for monthly, 1 to 5 (Monday to Friday) for weekly and biweekly, and
     * is 1 for daily, matching the dayPicker ranges set in initPickers.
     */
    private int periodDay;
    /**
     * chargeType comes from the cached FundInfo, and "0" turns on tier parsing and fee estimates.
     * chargeTypeName is the server's ChargeType text, which the rule link compares with the
     * front-end label to choose between the fee dialog and the buy-info page.
     */
    private String chargeType = "";
    private String chargeTypeName = "";
    private Fund fund;
    /**
     * Code of the fund taken automatically from the recharge list; onActivityResult shows
     * intelligentText only when the user later picks this same fund.
     */
    private String lastFundCode;
    private FundInfo fundInfo;
    /**
     * 定投记录（修改定投计划）
     */
    private InvestmentPlanDetail investmentPlan;

    /**
     * 交易数据与控件
     */
    private int selectedBankIndex = -1;
    /**
     * Mirrors whether selectedBank pays from the cash-fund balance. It picks PayType 2 or 1 in
     * requestFeeRate, and onBankSelected refetches fees only when it flips.
     */
    private boolean isHqbPay;
    private String hqbTitle;
    private String recommendTips;
    /**
     * Current payment source. submitOrder stops while it is null; both password pages read its
     * bank code, account and display name.
     */
    private BankInfo selectedBank;
    /**
     * Filled by parseDeductDate and shown as the next deduction date. isTodayDeduct controls the
     * pay-today switch, and nextWorkday, filled by requestNextWorkday, feeds the info dialog.
     */
    private String nextDeductDate;
    private boolean isTodayDeduct;
    private String payWay = "";
    private String nextWorkday;

    /**
     * Rebuilt on each successful bank reply; copies of these lists go to payWayDialog as
     * BaseBankInfo lists.
     */
    private ArrayList<BankInfo> bankList = new ArrayList<>();
    private ArrayList<BankInfo> hqbBankList = new ArrayList<>();
    /**
     * 不可用的活期宝列表
     */
    private ArrayList<FundCashpalmBalanceUnavaliBean> unavailableFundList = new ArrayList<>();

    private ProgressDialog progressDialog;
    /**
     * Replaced by startTradeRiskCheck for each fund, so it stays null until a fund is known; while
     * null, checkRiskAgreement reports nothing blocking.
     */
    private TaxpayerValidator tradeRiskChecker;
    /**
     * submitOrder asks it whether fingerprint verification replaces the modify-password page; its
     * results come back through onAuthenticated or onCleared.
     */
    private FingerprintTradeController passwordVerifier;

    /**
     * True only when the screen opens with neither plan nor fund; parseBankCards then keeps the
     * recommendation tip hidden.
     */
    private boolean isNewCreate;
    /**
     * Submits the changed plan from onAuthenticated in edit mode.
     */
    private ModifyRationPlanTask tradeBiz = new ModifyRationPlanTask(this);
    private ServiceAgreementDialog serviceDialog;

    /**
     * DecimalFormat patterns: the text around #0.00 becomes prefix and suffix, so a minimum of 10
     * formats as the prefix, then 10.00, then the suffix. checkAmountRange builds the same
     * patterns from literals.
     */
    private final String minAmountFormat = "起投金额为#0.00元";
    private final String dailyLimitFormat = "不得大于日累计上限#0.00 元";

    private FundTopTipView topTipView;

    /**
     * isNewPlan records which branch submitOrder took, so onCleared and onAuthenticated act only
     * for edits. isProcessing blocks a second submission until onLoadingChanged clears it.
     */
    private boolean isNewPlan;
    private boolean isProcessing;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundthrow_create);

        Intent intent = getIntent();
        if (intent != null) {
            // A parcelable "plan" means edit mode: fund, payment kind, cycle and day are all
            // rebuilt from the existing plan's fields.
            investmentPlan = intent.getParcelableExtra("plan");
            if (investmentPlan != null) {// 修改定投
                fund = new Fund(investmentPlan.FundName, investmentPlan.FundCode);
                //扣款方式
                if (investmentPlan.ReletiveBank.endsWith("活期宝")) {
                    payWay = "cashpalm";
                } else {
                    payWay = "bankcard";
                }

                //周期和扣款日
                periodType = parsePeriodType(investmentPlan.PeriodTypeName, investmentPlan.PeriodName);
                periodDay = parsePeriodDay(investmentPlan.PeriodName);

                isEditing = true;
                FundLogger.warn("throw", "修改定投 payWay:" + payWay);
            } else {// 选择基金后跳转至 当前界面
                // A serialized fund means a new plan for a chosen fund, and the fund's own period
                // strings seed the cycle and day.
                Serializable serializableExtra = intent.getSerializableExtra("fund");
                if (serializableExtra != null) {
                    fund = (Fund) serializableExtra;
                    periodType = parsePeriodType(fund.getPeriodType(), fund.getPeriod());
                    periodDay = parsePeriodDay(fund.getPeriod());
                    fundKind = 1;

                    FundLogger.warn("throw", "新建定投 fund 不为null ++" + fund.toString());
                } else {
                    // With no fund at all, the screen defaults to monthly on day 1 as a cash-fund
                    // plan; the fund arrives later with the recharge-list reply.
                    periodType = CYCLE_MONTHLY;
                    periodDay = 1;
                    fundKind = 0;
                    FundLogger.warn("throw", "新建定投 fund 为null ");
                }
            }
        }

        // initView must run before any request, because requestDeductDate reads periodPickerDialog
        // and the reply handlers write to the views it looks up.
        initView();
        passwordVerifier = new FingerprintTradeController(this, fundDialogUtil);

        // The spinner is cancellable, and cancelling it leaves the screen (see showLoading).
        showLoading();

        boolean fromModify = false;
        if (investmentPlan != null) {//直接修改定投
            fromModify = true;
        }

        // With a fund known, every request starts now. Edit mode passes false for
        // IsCurworkdayEffect, which requestDeductDate also forces.
        if (fund != null)// 已选定基金
        {
            initFundState();

            requestDeductDate(!fromModify, true);
            requestBankCards();
            startTradeRiskCheck(fund.getmFundCode());
        } else
        //未选定基金时 自动选中第一笔基金 进行定投
        {
            // Without a fund, only the recharge list is requested; its case in httpCompleted then
            // repeats this same fund setup and these requests.
            requestRecharge();
        }

        // Independent of the fund, so it runs in every mode.
        requestNextWorkday();

        payWayPresenter = new FundRiskHelper(this);
        payWayPresenter.setTraceListener(this);

        // Sets the deduction notice for the initial cycle before the picker is ever opened.
        updateDeductNotice(periodType);

    }

    private void initFundState() {
        // Classifies the fund as cash-fund (fundKind 0) when its code is in the cached xjb set,
        // otherwise as a regular fund (1). loadFundInfoAndNotice runs first because it sets
        // fundInfo and chargeType, which parseFeeRate and updateFundTags read.
        if (fund != null) {
            if (FundListCache.getInstance(this).containsXjbCode(fund.getmFundCode())) {
                fundKind = 0;
                FundLogger.warn("FundThrowCreateActivity", "活期宝定投");
            } else {
                fundKind = 1;
                FundLogger.warn("FundThrowCreateActivity", "基金定投");
            }
            loadFundInfoAndNotice();
            //判断是否可以定投
            checkFundDeductable(fund.getmFundCode());
            // 投资费率
            requestFeeRate();
            updateFundTags();
        }

    }

    private void showLoading() {
        // Built once and reused. Back cancels it and leaves the screen through ActivityBackStack,
        // while touches outside are ignored.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ActivityBackStack.goBack(FundThrowCreateActivity.this);
                }
            });
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        // Guard so overlapping requests do not call show on a dialog that is already showing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private int parsePeriodType(String periodTypeName, String periodName) {
        FundLogger.debug("periodTypeName:" + periodTypeName);
        int type;
        // With no type name, only the daily label (with full-width or ASCII parentheses) is
        // recognised; anything else defaults to monthly.
        if (DisplayFormatUtil.isEmptyValue(periodTypeName)) {
            if (!DisplayFormatUtil.isEmptyValue(periodName) && (periodName.equals("每日（工作日）")
                    || periodName.equals("每日(工作日)"))) {
                type = CYCLE_DAILY;
            } else {
                type = CYCLE_MONTHLY;
            }
        } else {
            // With a type name, the monthly, weekly and biweekly labels map to their CYCLE_
            // values, and any other name, including unknown ones, becomes daily.
            if (periodTypeName.equals("每月")) {
                type = CYCLE_MONTHLY;
            } else if (periodTypeName.equals("每周")) {
                type = CYCLE_WEEKLY;
            } else if (periodTypeName.equals("双周")) {
                type = CYCLE_BIWEEKLY;
            } else {
                type = CYCLE_DAILY;
            }
        }

        return type;
    }

    private int parsePeriodDay(String periodName) {
        FundLogger.debug("periodName:" + periodName);
        int retDay = DEFAULT_DAY;

        // Empty or missing names give DEFAULT_DAY (1).
        if (DisplayFormatUtil.isEmptyValue(periodName)) {
            return retDay;
        }

        // Weekday names map to 1 through 5, the same numbering weekdayFormatter uses for display.
        if (periodName.equals("星期一")) {
            retDay = 1;
        } else if (periodName.equals("星期二")) {
            retDay = 2;
        } else if (periodName.equals("星期三")) {
            retDay = 3;
        } else if (periodName.equals("星期四")) {
            retDay = 4;
        } else if (periodName.equals("星期五")) {
            retDay = 5;
        } else if (periodName.endsWith("日")) {
            try {
                String day = periodName.substring(0, periodName.length() - 1);
                retDay = Integer.parseInt(day);
            } catch (Exception e) {
                retDay = 1;
                e.printStackTrace();
            }
        } else if (periodName.equals("每日（工作日）") || periodName.equals("每日(工作日)")) {
            retDay = 1;
        }

        return retDay;
    }

    /**
     * 根据 fcode 获取基金简要信息
     */
    private void loadFundInfoAndNotice() {
        // 获取基金简要信息
        fundInfo = FundListManager.getFund(this, fund.getmFundCode());
        // The cache may have no entry for the code; then fundInfo stays null and chargeType keeps
        // its previous value.
        if (fundInfo != null) {
            chargeType = fundInfo.getChargeType();

            final String baseCode = StockQueryHelper.getInstance(this).getFundCodeBase(fundInfo.getCode());
            // For money-market funds whose base code is not a second-segment code, the third
            // notice line is revealed with the money-market risk text, set on the UI thread.
            if (fundInfo.getFundType().endsWith(FundConst.FundTypeNames.MONEY_MARKET))
            // 货币型基金 且非二级段式时 显示提示信息
            {
                if (!FundTypeChecker.getInstance().isSecondSegmentFCode(baseCode)) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            findViewById(R.id.line3).setVisibility(View.VISIBLE);

                            ((TextView) findViewById(R.id.tvTradeNoticetag3)).setText("购买货币市场基金并不等于将资金作为存款存放在银行或者存款类金融机构，不保证基金一定盈利，也不保证最低收益。");
                        }
                    });

                }

            }
        }
    }

    @Override
    public void initView() {
        // Title reflects the mode: edit, new with a chosen fund, or new cash-fund plan.
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10,
                investmentPlan == null ? (fund == null ? "新建活期宝定投" : "新建定投") : "修改定投");

        if (investmentPlan == null && fund == null) {
            isNewCreate = true;
        }
        // The picker slides up from the bottom; its pickers only exist after its first show (see
        // PeriodPickerDialog.show).
        periodPickerDialog = new PeriodPickerDialog(this, R.style.dialog_theme);
        Window window = periodPickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.pullPush_animation);

        topTipView = (FundTopTipView) findViewById(R.id.fundTopTipView);
        topTipView.setViewBelow(findViewById(R.id.scrollview));

        fundNameText = (TextView) findViewById(R.id.textview_name);
        fundNameText.setOnClickListener(this);

        intelligentText = (TextView) findViewById(R.id.textview_intelligent);
        changeText = (TextView) findViewById(R.id.textview_change);
        changeText.setOnClickListener(this);
        ruleText = (TextView) findViewById(R.id.textview_rule);

        inflater = LayoutInflater.from(this);
        // Front-end charging opens the tier dialog. Any other ChargeType, including none loaded
        // yet, opens the buy-info page.
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DisplayFormatUtil.isEmptyValue(chargeTypeName) && chargeTypeName.equals("前端收费")) {
                    showFeeRateDialog();
                } else {
                    openBuyInfoPage();
                }
            }
        });
        // Reused as the fee dialog's content; showFeeRateDialog clears and refills it on each
        // open.
        feeListLayout = new LinearLayout(this);
        feeListLayout.setOrientation(LinearLayout.VERTICAL);
        fundTagsLayout = (LinearLayout) findViewById(R.id.llFundInfoNames);
        bankInfoLayout = (LinearLayout) findViewById(R.id.layout_bankinfo);
        bankInfoImage = (ImageView) findViewById(R.id.imageview_bankinfo);
        bankInfoText = (TextView) findViewById(R.id.textview_bankinfo);

        centerTipView = findViewById(R.id.center_tip);
        centerChangeView = findViewById(R.id.center_change);
        // Tapping the change area runs payWayLayout's click handling in onClick.
        centerChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                payWayLayout.performClick();

            }
        });
        inputTipText = (TextView) findViewById(R.id.textview_intput_tip);
        wrongInfoLayout = (LinearLayout) findViewById(R.id.llwrongInfo);
        amountEdit = (EditText) findViewById(R.id.edittext);
        amountEdit.setOnClickListener(this);
        clearImage = (ImageView) findViewById(R.id.imageview_clear);
        clearImage.setOnClickListener(this);
        clearImage.setVisibility(View.GONE);

        unitText = (TextView) findViewById(R.id.tvUnitHint);
        unitDivider = findViewById(R.id.v_verticle_divider);

        feeText = (TextView) findViewById(R.id.textview_fee);
        chooseDateLayout = (LinearLayout) findViewById(R.id.layout_choose_date);
        chooseDateLayout.setOnClickListener(this);
        chooseDateText = (TextView) findViewById(R.id.textview_choose_date);

        createButton = (Button) findViewById(R.id.button_create);
        createButton.setOnClickListener(this);
        // The button text starts in the inactive colour; checkAmountRange switches it when an
        // amount falls in range.
        createButton.setTextColor(getResources().getColor(R.color.red_ffa180));
        currentDayPayText = (TextView) findViewById(R.id.textview_currentDayPay);
        currentPayDayLayout = (LinearLayout) findViewById(R.id.layout_currentPayDay);
        currentDaySwitch = (SwitchButton) findViewById(R.id.switchButton);
        currentDaySwitch.setOnCheckedChangeListener(this);

        infoImage = (ImageView) findViewById(R.id.imageview_info);
        infoImage.setOnClickListener(this);

        payWayLayout = (FrameLayout) findViewById(R.id.flPayWay);
        payWayLayout.setOnClickListener(this);

        payWayDialog = new PurchasePayTypeDialog(this);

        payWayDialog.setRefreshListener(this);
        payWayDialog.extraHint = "jjdt.zffs.help";
        payWayDialog.hqbPayUrl = "jjdt.zffs.unavailable";
        // Mode 6 for an unknown or xjb-coded fund and mode 5 for regular funds, using the same xjb
        // test as initFundState.
        if (fund == null) {
            payWayDialog.setMode(6);
        } else {
            if (FundListCache.getInstance(this).containsXjbCode(fund.getmFundCode())) {
                payWayDialog.setMode(6);
            } else {
                payWayDialog.setMode(5);
            }
        }

        payWayDialog.attachContainer(payWayLayout);
        payWayDialog.setBankSelectedListener(this);

        TextView textView62 = (TextView) findViewById(R.id.tvTradeNoticeName);
        textView62.setText("定投须知");
        findViewById(R.id.line1).setVisibility(View.VISIBLE);
        deductTipText = (TextView) findViewById(R.id.tvTradeNoticetag1);

        //扣款必要性
        findViewById(R.id.line2).setVisibility(View.VISIBLE);
        deductNoticeText = (TextView) findViewById(R.id.tvTradeNoticetag2);
        deductNoticeText.setText("请在扣款日前一天确保账户金额充足。");

        findViewById(R.id.line4).setVisibility(View.VISIBLE);
        String agreement = "相关服务协议";
        // The agreement phrase gets a clickable span and a colour span over its whole length and
        // is appended after the plain lead-in. LinkMovementMethod lets the span receive taps.
        SpannableString ss = new SpannableString(agreement);
        ServiceAgreementSpan span = new ServiceAgreementSpan(agreement, this);
        ss.setSpan(span, 0, agreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#83A6CF")), 0, agreement.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView view = (TextView) findViewById(R.id.tvTradeNoticetag4);
        view.setClickable(true);
        view.setText("确定创建定投计划即表示已仔细阅读并同意");
        view.append(ss);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // Consuming the long press keeps the notice from starting text selection or a context
        // menu.
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private void showFeeRateDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without fund info or tiers, a single placeholder row reading "--" and 0.00% is
                // shown.
                if (fundInfo == null || feeList == null || feeList.size() <= 0) {

                    feeListLayout.removeAllViews();
                    View rateStepItem = inflater.inflate(R.layout.f_item_rate_step, null);
                    TextView tvRageRange = (TextView) rateStepItem.findViewById(R.id.tvRageRange);
                    tvRageRange.setText("--");
                    final TextView tvRate = (TextView) rateStepItem.findViewById(R.id.tvRate);
                    tvRate.setText("0.00%");
                    feeListLayout.addView(rateStepItem);

                } else {
                    feeListLayout.removeAllViews();
                    // At most four tiers are listed; with more, the fourth row is labelled as
                    // greater than or equal to its own lower limit.
                    int feeListsize = 4;
                    // 费率阶梯最多显示4行 其余省略
                    if (feeList.size() <= 4) {
                        feeListsize = feeList.size();
                    }
                    FundLogger.warn("FundThrowCreateActivity", "mFeeList size = " + feeListsize);
                    for (int index = 0; index < feeListsize; index++) {
                        View rateStepItem = inflater.inflate(R.layout.f_item_rate_step, null);
                        TextView tvRageRange = (TextView) rateStepItem.findViewById(R.id.tvRageRange);
                        final Fee fee = feeList.get(index);
                        // Each row's upper bound is the next tier's lower limit. With tiers
                        // starting at 0, 100 and 500, the rows read amount<100, 100≤amount<500 and
                        // amount≥500, as formatted by formatWanOrPlain.
                        if (feeListsize == 1) {
                            tvRageRange.setText("--");
                        } else {
                            Fee fee2 = null;
                            if (index + 1 < feeListsize) {
                                fee2 = feeList.get(index + 1);
                            }

                            if (index == 0) {
                                tvRageRange.setText(getAmountLabel() + "<" + DisplayFormatUtil.formatWanOrPlain(fee2.getLowerLimit()));
                            } else if (index + 1 < feeListsize) {
                                tvRageRange.setText(DisplayFormatUtil.formatWanOrPlain(fee.getLowerLimit()) + "≤" + getAmountLabel() + "<"
                                        + DisplayFormatUtil.formatWanOrPlain(fee2.getLowerLimit()));
                            } else {
                                tvRageRange.setText(getAmountLabel() + "≥" + DisplayFormatUtil.formatWanOrPlain(fee.getLowerLimit()));
                            }
                        }


                        final TextView tvRate = (TextView) rateStepItem.findViewById(R.id.tvRate);
                        DecimalFormat format = new DecimalFormat("#0.00");
                        // Front-end rates up to 1 are fractions. Rate 0.015 with discount 0.1
                        // shows "1.50% 0.15%", with the first part struck through and the
                        // discounted part restyled at 14sp in colour f_c1. Rates above 1 are a
                        // fixed charge shown as whole yuan per trade.
                        if (fundInfo.isChageTypeFront()) {
                            double jzz = fee.getRate();
                            double discount = fee.getDiscount();
                            if (jzz <= 1) {
                                double a = jzz * discount;
                                // A zero effective rate shows plain 0.00% with no markup.
                                if (a == 0.0d) {
                                    tvRate.setText("0.00%");
                                } else {
                                    if (discount < 1) {
                                        String strHint = format.format(jzz * 100) + "% " + format.format(a * 100)
                                                + "%";

                                        SpannableString ss = new SpannableString(strHint);

                                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                                        ss.setSpan(strikethroughSpan, 0, strHint.indexOf("%") + 1,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        int font = getResources().getDimensionPixelSize(com.elveza.android.fund.base.R.dimen.sp_14);
                                        ColorStateList colorStateList = ColorStateList.valueOf(DisplayFormatUtil.getColorRes(R.color.f_c1));
                                        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan("default",
                                                Typeface.NORMAL, font, colorStateList, colorStateList);

                                        ss.setSpan(textAppearanceSpan,
                                                strHint.indexOf(" ") + 1, strHint.lastIndexOf("%") + 1,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        FundLogger.debug("FundThrowCreateActivity", "strHint:" + strHint);
                                        tvRate.setText(ss);
                                    } else {
                                        tvRate.setText(format.format(jzz * 100) + "%");
                                    }
                                }
                            } else {
                                DecimalFormat decimalFormat = new DecimalFormat("#0");
                                tvRate.setText(decimalFormat.format(jzz) + "元/笔");
                            }
                        } else {
                            // Back-end tiers show the rate as a plain percentage with no discount
                            // handling.
                            tvRate.setText(format.format(fee.getRate() * 100) + "%");
                        }
                        feeListLayout.addView(rateStepItem);
                    }
                }
                String title = "购买费率";
                if (fundInfo != null && !fundInfo.isChageTypeFront()) {
                    title = "购买费率（后端）";
                }

                // The dialog is built once around feeListLayout; later calls only refill the rows
                // and reset the title before showing.
                if (fundNoticeDialog == null) {
                    fundNoticeDialog = (CustomDialog) fundDialogUtil.showViewDialog(title, feeListLayout, "关闭", 0,
                            null, 0, null, null);

                }
                if (!fundNoticeDialog.isShowing()) {
                    fundNoticeDialog.setTitle(title);
                    fundNoticeDialog.show();
                }
            }
        });
    }

    public String getAmountLabel() {
        String key = "";

        // Subject used in the range labels: purchase amount for front-end or unknown charging,
        // holding period for back-end tiers.
        if (fundInfo == null) {
            return "购买金额";
        } else if (fundInfo.isChageTypeFront()) {

            String thresholdRate = "购买金额";

            key = thresholdRate;
        } else {
            key = "持有期限";
        }

        return key;

    }

    private void openBuyInfoPage() {
        EventLogger.logClick(this, "jjdt.xj.rate");
        if (fund == null) {
            return;
        }
        // Funds that pass isFirstSegmentHUser get an in-app FundAdActivity page keyed by the fund
        // code. Others open buyinfo.html for StockQueryHelper's first code, falling back to the
        // fund's own code when that is empty.
        if (FundTypeChecker.getInstance().isFirstSegmentHUser(this, fund.getmFundCode())) {
            // Pushes this screen as the back target before leaving, so back navigation returns
            // here.
            setGoBack();
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("title", "详情");
            intent.putExtra("url", UrlConfig.getBuyInfoUrl() + "?id=" + fund.getmFundCode());
            intent.putExtra("style", 17);
            startActivity(intent);
        } else {

            String fcode = StockQueryHelper.getInstance(this).getFirstCode(fund.getmFundCode());
            fcode = DisplayFormatUtil.isEmptyValue(fcode) ? fund.getmFundCode() : fcode;
            String url = UrlConfig.getFundFilesUrl() + "buyinfo.html?id=" + fcode;
            FundNavigator.AdPageNavigator.openCommonUrl(this, url);
        }
    }

    /**
     * 根据 fundkind 展示基金名称与小标签区域
     */
    private void updateFundTags() {
        // On the UI thread, fundKind 0 hides the fee and tag areas and shows the change-fund link
        // outside edit mode. fundKind 1 shows the fee widgets and adds three chips (type, risk,
        // charge method), but only when all three values are non-null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fundTagsLayout.setVisibility(View.GONE);

                if (fundKind == 0) //活期宝定投
                {
                    //活期宝定投不显示投资费率小标签列表
                    View fundDetailView = findViewById(R.id.layout_details);
                    fundDetailView.setBackgroundColor(DisplayFormatUtil.getColorRes(com.elveza.android.fund.fundthrow.R.color.transparent));
                    findViewById(R.id.ll_topline).setVisibility(View.GONE);
                    findViewById(R.id.ll_throw_fee).setVisibility(View.GONE);
                    ruleText.setVisibility(View.GONE);
                    changeText.setVisibility(isEditing ? View.GONE : View.VISIBLE);
                    feeText.setVisibility(View.GONE);

                    fundNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    fundNameText.setTextColor(DisplayFormatUtil.getColorRes(R.color.grey_666666));

                    fundNameText.setText(fund.getmFundName());
                } else if (fundKind == 1)//基金定投
                {
                    //基金定投显示投资费率小标签列表
                    fundTagsLayout.setVisibility(View.VISIBLE);
                    View fundDetailView = findViewById(R.id.layout_details);
                    fundDetailView.setBackgroundColor(DisplayFormatUtil.getColorRes(R.color.white));
                    findViewById(R.id.ll_topline).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_throw_fee).setVisibility(View.VISIBLE);
                    ruleText.setVisibility(View.VISIBLE);
                    changeText.setVisibility(View.GONE);
                    feeText.setVisibility(View.VISIBLE);

                    fundNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    fundNameText.setTextColor(DisplayFormatUtil.getColorRes(R.color.black));
                    fundNameText.setText(fund.getmFundName());

                    if (fundInfo != null && fundTagsLayout != null && fundInfo.getFundType() != null && fundInfo.getRisk() != null && fundInfo.getChargeMethod() != null) {
                        FundLogger.warn("showFund propertys", "mSelectFInfo ： " + fundInfo.getFundType() + fundInfo.getRisk() + fundInfo.getChargeMethod());

                        // Each chip is a rounded grey-outline TextView 14dp tall with 5dp side
                        // padding and a 3dp right margin.
                        String[] tips = new String[]{fundInfo.getFundType(), fundInfo.getRisk(),
                                fundInfo.getChargeMethod()};
                        for (int i = 0; i < tips.length; i++) {
                            TextView tx = new TextView(FundThrowCreateActivity.this);
                            tx.setBackgroundResource(R.drawable.bg_rectangler_roundcorner_grey_stroke);
                            tx.setText(tips[i]);
                            tx.setGravity(Gravity.CENTER);
                            tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            tx.setTextColor(DisplayFormatUtil.getColorRes(R.color.grey_666666));
                            LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    DisplayFormatUtil.dpToPx(FundThrowCreateActivity.this, 14));

                            ps.rightMargin = DisplayFormatUtil.dpToPx(FundThrowCreateActivity.this, 3);
                            tx.setLayoutParams(ps);
                            int padding = DisplayFormatUtil.dpToPx(FundThrowCreateActivity.this, 5);
                            tx.setPadding(padding, 0, padding, 0);
                            fundTagsLayout.addView(tx);
                        }
                        fundTagsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 检查 定投金额 是否 合法
     */
    private void checkAmountRange() {
        // An empty field just clears the warning.
        if (amountEdit.getText().toString().length() == 0) {
            wrongInfoLayout.setVisibility(View.GONE);
            return;
        }

        try {
            // Non-numeric text throws here and is caught below, leaving the warning and colours as
            // they were.
            double amount = Double.parseDouble(amountEdit.getText().toString());
            // For example, with minAmount 10 an entry of 5 shows the minimum message with 10.00
            // and turns the text red; above maxAmount the daily cumulative cap is shown instead.
            if (amount < minAmount) {
                DecimalFormat format = new DecimalFormat("起投金额为#0.00元");
                inputTipText.setText(format.format(minAmount));
                wrongInfoLayout.setVisibility(View.VISIBLE);
                amountEdit.setTextColor(getResources().getColor(R.color.red_ff0000));
            } else if (amount > maxAmount) {
                DecimalFormat format = new DecimalFormat("不得大于日累计上限#0.00 元");
                inputTipText.setText(format.format(maxAmount));
                wrongInfoLayout.setVisibility(View.VISIBLE);
                amountEdit.setTextColor(getResources().getColor(R.color.red_ff0000));
            } else {
                // In range, the warning hides and the button and text colours return to normal.
                wrongInfoLayout.setVisibility(View.GONE);
                createButton.setTextColor(getResources().getColor(R.color.status_text));
                amountEdit.setTextColor(getResources().getColor(R.color.f_c6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on the first focus change.
        if (isFirstFocus) {
            isFirstFocus = false;
            // The watcher is attached before the plan amount is written, so that amount goes
            // through afterTextChanged's normalising, range check and fee estimate.
            amountEdit.addTextChangedListener(this);

            //修改定投
            if (investmentPlan != null) {
                fundNameText.setText(fund.getmFundName());
                createButton.setText("同意协议并确认修改定投计划");
                amountEdit.setText(investmentPlan.AmountOrVol);
            } else {
                if (fund != null) {
                    fundNameText.setText(fund.getmFundName());
                }
            }

            chooseDateText.setText(getPeriodText());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
        // A non-empty CashCache.pendingKey triggers a bank-list reload with the spinner and closes
        // the pay-way dialog if it is showing.
        if (!DisplayFormatUtil.isEmptyValue(CashCache.pendingKey)) {
            showLoading();
            requestBankCards();
            payWayDialog.dismissIfShowing2();
        }
    }

    @Override
    public void httpCompleted(ResponseHandler baseRequest) throws Exception {
        NetworkResponse response;
        // Only NetworkResponse replies carry the flags and content read below; other replies are
        // ignored.
        if (baseRequest instanceof NetworkResponse) {
            response = (NetworkResponse) baseRequest;
        } else {
            return;
        }
        // flags matches the requestId set on each TextRequest: 10009 from requestBankCards and
        // 11189 from requestRecharge. 30013 goes to topTipView.
        switch (response.flags) {
            case 10009://银行卡列表
                dismissLoading();
                parseBankCards(response);
                break;
            case 11189://活期宝充值基金列表
                dismissLoading();
                JSONObject jsonObject2 = new JSONObject(response.content);
                jsonObject2 = jsonObject2.optJSONObject("Data");
                JSONArray pList = jsonObject2.optJSONArray("HqbRechargeFundList");
                // The first entry of HqbRechargeFundList becomes the plan fund. An empty list
                // leaves fund null and requests nothing further.
                if (pList.length() > 0) {
                    JSONObject tempJsonObject = (JSONObject) pList.get(0);
                    fund = new Fund(tempJsonObject.optString("FundName"), tempJsonObject.optString("FundCode"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            intelligentText.setVisibility(View.VISIBLE);
                        }
                    });

                    // Remembered so a later pick of the same fund keeps the intelligent hint; the
                    // calls after it mirror onCreate's fund branch, with IsCurworkdayEffect true.
                    lastFundCode = fund.getmFundCode();
                    startTradeRiskCheck(lastFundCode);
                    initFundState();

                    requestDeductDate(true, true);
                    requestBankCards();

                }

                break;
            case 30013:
                topTipView.onGetResponse(response);
                break;
        }
    }

    @Override
    public void exception(final Exception exception, HttpHandler baseRequest) {
        FundLogger.debug("exception!!!!!!!!!!!!!");

        // Closes both the base-class progress dialog and this screen's loading spinner.
        closeProgressDialog();

        dismissLoading();
        // Only while no fund is known is a failure treated as fatal; the dialog's button leaves
        // the screen, since nothing can be shown without a fund.
        if (fund == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fundDialogUtil.showSingleButtonDialog(null, "网络不给力，请稍后重试", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityBackStack.goBack(FundThrowCreateActivity.this);
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_choose_date) {
            EventLogger.logClick(this, "jjdt.xj.date");
            // The picker resets itself to the current periodType and periodDay on each show.
            periodPickerDialog.show();
        } else if (id == R.id.textview_change) {

            // Opens the cash transfer-in chooser with selected_type 3; the pick returns through
            // onActivityResult under REQUEST_CODE_TRANSFER.
            setGoBack();

            Intent broadcasterIntent = new Intent();
            broadcasterIntent.setClassName(this,
                    "com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferInActivity");

            broadcasterIntent.putExtra("selected_type", 3);

            startActivityForResult(broadcasterIntent, REQUEST_CODE_TRANSFER);
        } else if (id == R.id.button_create) {
            EventLogger.logClick(this, "jjdt.xj.add");
            submitOrder();
        } else if (id == R.id.textview_name) {
            EventLogger.logClick(this, "jjdt.xj.name");

            // Opens the fund detail page with a one-item list looked up from the cached fund list.
            if (fund != null) {
                Intent intent = new Intent();
                intent.setClassName(this,
                        "com.elveza.android.fund.fundmarket.activity.detail.FundDetailActivity");

                FundInfo fundInfo = FundListManager.getFund(this, fund.getmFundCode());

                ArrayList<FundInfo> fundList = new ArrayList<FundInfo>();
                fundList.add(fundInfo);
                intent.putParcelableArrayListExtra("fund_list", fundList);

                startActivity(intent);
                setGoBack();
            }
        } else if (id == R.id.imageview_clear) {
            // Clearing the text fires afterTextChanged, which hides the clear icon and the
            // warning; the unit hint is reset here.
            amountEdit.setText("");
            unitText.setText("");
            unitDivider.setVisibility(View.GONE);
        } else if (id == R.id.edittext) {
            EventLogger.logClick(this, "jjdt.xj.input");
        } else if (id == R.id.imageview_info) {
            // The info dialog opens only when nextWorkday has more than five characters, so
            // substring(5) always has text to show.
            if (nextWorkday != null && nextWorkday.length() > 5) {
                fundDialogUtil.createDialog(null, "当前工作日(" + nextWorkday.substring(5)
                                + ")符合您的扣款日期设定，您可以选择是否在新设定投的同时直接发起第一笔投资。", null, "知道了",
                        null, null).show();
            }
        } else if (id == R.id.flPayWay) {
            EventLogger.logClick(this, "jjdt.xj.account");
            // Before a successful bank reply, a tap only re-requests the list. In edit mode the
            // payment source is locked; otherwise the dialog's amount is cleared when it is not
            // showing.
            if (!isBankLoaded) {
                //载入支付和转入方式
                requestBankCards();
                fundDialogUtil.showTip("获取银行卡中...");

            } else {
                //修改定投
                if (investmentPlan != null) {
                    ToastUtil.showToast(this, "暂不支持修改支付/转入方式", 2000);
                } else {
                    if (!payWayDialog.isShowing()) {
                        payWayDialog.clearAmount();
                    }
                }
            }
        }
    }

    private void requestNextWorkday() {
        // Queries the next-date endpoint with PeriodType 4, RationDate 1 and the current workday
        // counted, and stores the returned NextDay. A failure or Success false leaves nextWorkday
        // null, which keeps the info dialog closed.
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("IsCurworkdayEffect", "true");
        params.put("PeriodType", "4");
        params.put("RationDate", "1");

        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.replaceParams(FundApiUrls.nextDateUrl, null),
                TradeUrlUtil.fillParamsMap(this, params)), new FundCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        JSONObject dataObject = jsonObject.getJSONObject("Data");
                        nextWorkday = dataObject.getString("NextDay");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestDeductDate(boolean isCurworkdayEffect, boolean needUpdateNotice) {
        // Edit mode never counts the current workday, whatever the caller passed.
        if (investmentPlan != null) {
            isCurworkdayEffect = false;
        }
        // PeriodType carries the request code from getCycleValue, not periodType itself: monthly
        // on day 15 sends PeriodType 3 and RationDate 15.
        String currentCycle = "" + periodPickerDialog.getCycleValue();
        String currentPeriodDay = "" + periodDay;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("IsCurworkdayEffect", String.valueOf(isCurworkdayEffect));
        params.put("PeriodType", currentCycle);
        params.put("RationDate", currentPeriodDay);
        // Adds BurstInterceptor's ignore key to the form parameters.
        params.put(BurstInterceptor.ignoreBurstKey, "true");
        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.replaceParams(FundApiUrls.nextDateUrl, null),
                TradeUrlUtil.fillParamsMap(this, params)), new FundCallBack<String>() {

            @Override
            public void onSuccess(String response) {

                try {
                    // Parse errors are printed and dropped, so a malformed reply leaves the date
                    // fields unchanged.
                    parseDeductDate(response, needUpdateNotice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void parseDeductDate(String response, boolean needUpdateNotice) throws Exception {
        // Set before parsing, so any reply, whatever its content, lets submitOrder pass its date
        // check.
        isDateLoaded = true;
        JSONObject jsonObject = new JSONObject(response);
        boolean Success = jsonObject.getBoolean("Success");
        if (Success) {
            JSONObject dataObject = jsonObject.getJSONObject("Data");
            nextDeductDate = dataObject.getString("NextDay");

            isTodayDeduct = dataObject.getBoolean("IsToday");
            FundLogger.debug("isToday", isTodayDeduct + "");
            // When today is a deduction day, a top tip is requested for this fund.
            if (isTodayDeduct) {
                topTipView.sendTopTipRequest(this, "定投页面", fund.getmFundCode(), true);
            }
            deductTipText.setText("下一个扣款日：" + nextDeductDate);

            // Only full refreshes touch the switch; switch-driven refreshes pass false so they
            // never reset it.
            if (needUpdateNotice) {
                if (isTodayDeduct) {
                    currentPayDayLayout.setVisibility(View.VISIBLE);
                    // A no-op listener is swapped in around setChecked(true) so turning the switch
                    // on does not reach onCheckedChanged, which would send another
                    // requestDeductDate. The activity is registered again afterwards.
                    currentDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        }
                    });
                    currentDaySwitch.setChecked(true);
                    currentDaySwitch.setOnCheckedChangeListener(this);
                } else {
                    currentPayDayLayout.setVisibility(View.GONE);
                }
            }
        } else {
            fundDialogUtil.showAlert(jsonObject.optString("FirstError"));
        }

        closeProgressDialog();
    }

    private void requestFeeRate() {

        // Fee rates need a fund code, so nothing is sent until a fund is known.
        if (fund == null) {
            return;
        }

        String customerNo = AccountManager.getInstance().getUser()
                .getCustomerNo(this);

        String FundCode = fund.getmFundCode();

        // The same parameters go out twice: as a TextRequest to rateV3Url with requestId 10010
        // through the base request queue, and as a form post to rateV2Url whose callback parses
        // the result. TradeType is 4; PayType is 2 when paying from the cash-fund balance, else 1.
        TextRequest requestUrl = new TextRequest(
                FundApiUrls.rateV3Url);
        requestUrl.requestId = 10010;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", customerNo);
        params.put("FundCode", FundCode);
        params.put("TradeType", "4");
        params.put("PayType", isHqbPay ? "2" : "1");

        requestUrl.body = TradeUrlUtil.toQueryStringForContext(this, params);
        addRequest(requestUrl);

        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.rateV2Url,
                TradeUrlUtil.fillParamsMap(this, params)), new FundCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    parseFeeRate(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void parseFeeRate(String response) throws Exception {
        // Set first, so submitOrder stops asking for fees once any reply has arrived, even an
        // unsuccessful one.
        isFeeLoaded = true;
        FundLogger.debug(response);
        JSONObject jsonObject = new JSONObject(response);
        boolean Success = jsonObject.getBoolean("Success");
        if (Success) {
            JSONObject dataObject = jsonObject.getJSONObject("Data");

            chargeTypeName = dataObject.getString("ChargeType");
            minAmount = dataObject.getDouble("MinBusinLimit");
            maxAmount = dataObject.getDouble("MaxBusinLimit");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkAmountRange();

                    // The hint truncates the minimum to whole yuan, so 10.0 becomes "最低10元起" and
                    // 9.99 becomes 9.
                    amountEdit.setHint("最低" + (int) minAmount + "元起");
                }
            });

            // Tiers are rebuilt only for chargeType "0"; other types leave feeList as it was, and
            // updateFeeEstimate shows the back-end text.
            if (chargeType.equals("0")) {
                feeList = new ArrayList<Fee>();
                feeList.clear();

                JSONArray array = dataObject.getJSONArray("DiscountRateList");
                for (int i = 0; i < array.length(); i++) {
                    Fee fee = new Fee(array.getJSONObject(i));
                    feeList.add(fee);
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateFeeEstimate();
                }
            });

        }

        closeProgressDialog();
    }

    private void updateFeeEstimate() {
        // Early exits in order: back-end charging, empty amount, then no tiers (shown as zero
        // rate).
        if (feeList == null) {
            return;
        }
        if (!chargeType.equals("0")) {
            feeText.setText("估算费用：后端收费");
            return;
        }
        if (amountEdit.getText().length() == 0) {
            feeText.setText("估算费用：--");
            return;
        }
        if (feeList.size() == 0) {
            feeText.setText("估算费用：0费率");
            return;
        }
        double amount = Double.parseDouble(amountEdit.getText().toString());
        Fee fee = null;
        if (feeList != null && feeList.size() > 0) {

            // Picks the first tier whose inclusive lower and upper limits contain the amount; with
            // no match the fee text is left unchanged.
            for (Fee fee2 : feeList) {
                if (amount >= fee2.getLowerLimit() && amount <= fee2.getUpperLimit()) {
                    fee = fee2;
                    break;
                }
            }
        }

        if (fee != null && amountEdit.getText().length() > 0) {
            DecimalFormat format = new DecimalFormat("#0.00");
            double jzz = fee.getRate();
            double discount = fee.getDiscount();
            // Rates up to 1 are fractions, and the fee is charged on the net amount: amount −
            // amount / (1 + rate × discount).
            if (jzz <= 1) {
                double a = jzz * discount;

                double fee1 = amount - amount / (1 + a);
                if (fee1 == 0.0d) {
                    feeText.setText("估算费用：0.00元（0费率）");
                } else {
                    if (discount < 1) {
                        // Example: amount 1000, rate 0.015, discount 0.1 gives a fee of 1.50 and
                        // an undiscounted fee of 14.78, so it saves 13.28. Both fees are rounded
                        // to two decimals before subtracting, so the saving equals the difference
                        // of the shown figures.
                        double fee0 = amount - amount / (1 + jzz);
                        try {
                            Double fee_0 = format.parse(format.format(fee0)).doubleValue();
                            Double fee_1 = format.parse(format.format(fee1)).doubleValue();
                            String strHint = "估算费用：" + DisplayFormatUtil.formatNumberWithCommas(format.format(fee1)) + "元 ("
                                    + format.format(jzz * 100) + "% " + format.format(a * 100) + "%)，省"
                                    + DisplayFormatUtil.formatNumberWithCommas(format.format(fee_0 - fee_1)) + "元";

                            SpannableString ss = new SpannableString(strHint);

                            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                            // The strikethrough covers the original rate, from just after "(" to
                            // the first "%". The saving figure, between the saving character and
                            // the last 元, is restyled at 12sp in colour f_c1.
                            ss.setSpan(strikethroughSpan, strHint.indexOf("(") + 1, strHint.indexOf("%") + 1,
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            int font = getResources().getDimensionPixelSize(com.elveza.android.fund.base.R.dimen.sp_12);
                            ColorStateList colorStateList = ColorStateList.valueOf(DisplayFormatUtil.getColorRes(R.color.f_c1));
                            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan("", Typeface.NORMAL,
                                    font, colorStateList, colorStateList);
                            ss.setSpan(textAppearanceSpan, strHint.indexOf("省") + 1, strHint.lastIndexOf("元"),
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                            FundLogger.debug("FundThrowCreateAtivity", "strHint:" + strHint);
                            feeText.setText(ss);
                        } catch (Exception e) {

                        }
                    } else {
                        // Without a discount, the fee and the single rate are shown plainly.
                        feeText.setText("估算费用："
                                + DisplayFormatUtil.formatNumberWithCommas(format.format(amount - amount / (1 + jzz))) + "元("
                                + format.format(jzz * 100) + "%)");
                    }
                }
            } else {
                // Rates above 1 are a fixed charge, shown as yuan.
                feeText.setText("估算费用：" + DisplayFormatUtil.formatNumberWithCommas(format.format(jzz)) + "元");
            }
        }
    }

    private void checkFundDeductable(String fcode) {
        // Asks fundInfoUrl about the fund; parseDeductable closes the screen when recurring
        // investment is not enabled.
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("fundCode", fcode);
        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.replaceParams(FundApiUrls.fundInfoUrl, null),
                TradeUrlUtil.fillParamsMap(this, params)), new FundCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                parseDeductable(response);
            }
        });

    }

    private void parseDeductable(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // An unsuccessful reply and EnableDt false show the same message, and a JSON error
            // shows the exception text. All three go through showErrorDialog3, whose button leaves
            // the screen.
            if (obj.getBoolean("Success")) {
                JSONObject dataObj = obj.getJSONObject("Data");
                if (!dataObj.getBoolean("EnableDt")) {
                    showErrorDialog3("该基金暂不支持定投，请重新选择");
                }
            } else {
                showErrorDialog3("该基金暂不支持定投，请重新选择");
            }

        } catch (JSONException e) {
            showErrorDialog3(e.getMessage());
        }

    }

    private void showErrorDialog3(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built and shown on the UI thread through safeShow; confirming leaves the screen
                // through ActivityBackStack.
                fundDialogUtil.safeShow(fundDialogUtil.showSingleButtonDialog(null, msg, "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityBackStack.goBack(FundThrowCreateActivity.this);
                    }
                }));

            }
        });
    }

    /**
     * 请求银行卡列表
     */
    private void requestBankCards() {
        // Sent through the base queue with requestId 10009; httpCompleted routes the reply to
        // parseBankCards.
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);

        TextRequest requestUrl = new TextRequest(FundApiUrls.bankWithHqbV2Url);
        requestUrl.requestId = 10009;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Uid", customerNo);

        requestUrl.body = TradeUrlUtil.toQueryStringForContext(this, params);
        addRequest(requestUrl);
    }

    private void parseBankCards(NetworkResponse response) {
        try {
            JSONObject jsonObject = new JSONObject(response.content);
            FundLogger.debug("ongetBankResponse", response.content);

            // Only a successful reply marks the bank list loaded.
            if (jsonObject.getBoolean("Success")) {
                isBankLoaded = true;
                JSONObject dataObject = jsonObject.getJSONObject("Data");

                JSONArray bankArray = dataObject.getJSONArray("Banks");
                JSONArray hqbArray = dataObject.getJSONArray("HqbBanks");
                // UnavailableHqbBanks is optional; without it unavailableFundList stays empty.
                JSONArray unavailableArray = dataObject.optJSONArray("UnavailableHqbBanks");

                hqbTitle = dataObject.optString("HqbThirdAndZhVolTitle");
                recommendTips = dataObject.optString("RecommendHqbTips");

                // Cleared before refilling so repeated reloads (onResume, request code 100)
                // replace the lists rather than grow them.
                bankList.clear();
                hqbBankList.clear();
                unavailableFundList.clear();

                FundLogger.debug("Banks:");
                int i = 0;
                for (i = 0; i < bankArray.length(); ++i) {
                    BankInfo bankInfo = new BankInfo(bankArray.getJSONObject(i));
                    bankList.add(bankInfo);
                    FundLogger.debug(bankInfo.toString());
                }

                FundLogger.debug("HQBBanks:");
                for (i = 0; i < hqbArray.length(); ++i) {
                    BankInfo bankInfo = new BankInfo(hqbArray.getJSONObject(i));
                    hqbBankList.add(bankInfo);
                    FundLogger.debug(bankInfo.toString());
                }

                for (i = 0; unavailableArray != null && i < unavailableArray.length(); ++i) {
                    FundCashpalmBalanceUnavaliBean bean = new FundCashpalmBalanceUnavaliBean();
                    bean.setFundCode(unavailableArray.getJSONObject(i).optString("FundCode"));
                    bean.setFundName(unavailableArray.getJSONObject(i).optString("FundName"));
                    bean.setVol(unavailableArray.getJSONObject(i).optString("Vol"));
                    bean.setVolD(unavailableArray.getJSONObject(i).optDouble("VolD"));
                    bean.setType(unavailableArray.getJSONObject(i).optString("Type"));
                    bean.setDesc(unavailableArray.getJSONObject(i).optString("Desc"));
                    unavailableFundList.add(bean);
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        payWayDialog.setHintText(hqbTitle);

                        // The dialog takes BaseBankInfo lists, so the entries are copied into new
                        // lists of that type.
                        ArrayList<BaseBankInfo> hqbCopy = new ArrayList<>();
                        for (int i = 0; i < hqbBankList.size(); i++) {
                            hqbCopy.add(hqbBankList.get(i));
                        }
                        //定投 not 活期宝
                        if (fund == null || fund != null && !FundListCache.getInstance(FundThrowCreateActivity.this).containsXjbCode(fund.getmFundCode())) {
                            payWayDialog.setHqbList(hqbCopy);
                        }

                        ArrayList<BaseBankInfo> copy = new ArrayList<>();
                        for (int i = 0; i < bankList.size(); i++) {
                            copy.add(bankList.get(i));
                        }

                        payWayDialog.setBankCardList(copy);
                        payWayDialog.setUnavailableBalances((List<FundCashpalmBalanceUnavaliBean>) unavailableFundList);

                        // Edit mode selects the bank matching the plan and reads the selection
                        // back; a new plan uses the dialog's default choice.
                        if (investmentPlan != null) {
                            selectedBankIndex = payWayDialog.findBankIndex(investmentPlan);
                            selectedBank = (BankInfo) payWayDialog.getSelectedBank();

                        } else {
                            payWayDialog.findDefaultBank();
                        }
                        if (bankList.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (investmentPlan != null) {
                                        payWayDialog.refreshSelectedView(true);
                                    }
                                }
                            });
                        }

                        if (centerTipView != null) {
                            // This condition reduces to edit mode with a related bank that is null
                            // or ends with the cash-fund label; then the tip stays hidden.
                            if (investmentPlan != null && (investmentPlan == null || investmentPlan.ReletiveBank == null || investmentPlan.ReletiveBank.endsWith("活期宝"))) {
                                centerTipView.setVisibility(View.GONE);
                            } else {

                                // Otherwise the recommendation shows only with a non-empty
                                // cash-fund list, outside a new cash-fund plan and with non-blank
                                // tips, and it is attached as the dialog's bottom bar.
                                if (hqbCopy != null && hqbCopy.size() > 0 && !isNewCreate && recommendTips != null && !recommendTips.trim().equals("") && payWayDialog != null) {
                                    centerTipView.setVisibility(View.VISIBLE);

                                    TextView centerTipTxt = ((TextView) centerTipView.findViewById(R.id.center_tip_txt));
                                    centerTipTxt.setText(recommendTips);
                                    if (!isNewCreate && payWayDialog != null) {
                                        payWayDialog.setBottomBar(centerTipView);
                                    } else {
                                        centerTipView.setVisibility(View.GONE);
                                    }
                                } else {
                                    centerTipView.setVisibility(View.GONE);
                                }

                            }
                        }
                    }
                });

            } else {
                // On failure isBankLoaded stays false, so submitOrder and the pay-way tap request
                // the list again.
                fundDialogUtil.showTip(jsonObject.getString("FirstError"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        closeProgress();
    }

    protected void requestRecharge() {
        // Uses a 70-second timeout and the same customer number under three keys; the reply comes
        // back to httpCompleted as 11189.
        TextRequest requestUrl = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.hqbRechargeFundListUrl, null));
        requestUrl.setTimeout(70000L);

        Hashtable<String, String> params = new Hashtable<String, String>();
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
        params.put("CustomerNo", customerNo);
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("MethodType", "Recharge");

        requestUrl.requestId = 11189;

        requestUrl.body = TradeUrlUtil.toQueryStringForContext(this, params);
        sendRequest(requestUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FundLogger.warn("FundThrowCreateActivity",
                "onActivityResult  requestCode = " + requestCode + "resultCode = " + resultCode);
        // A transfer result of 1001 replaces the fund and reruns initFundState and the risk check;
        // intelligentText shows only when the pick equals the auto-chosen fund.
        if (REQUEST_CODE_TRANSFER == requestCode && resultCode == 1001) {
            if (data != null) {
                fund = null;
                fund = (Fund) data.getSerializableExtra(FundConst.SelectedTypeKeys.KEY_CASHPALM_FUND);
                FundLogger.warn("FundThrowCreateActivity", "mFund = " + fund);
                if (fund != null) {
                    initFundState();
                    startTradeRiskCheck(fund.getmFundCode());
                    if (lastFundCode != null && lastFundCode.equals(fund.getmFundCode())) {
                        intelligentText.setVisibility(View.VISIBLE);
                    } else {
                        intelligentText.setVisibility(View.GONE);

                    }
                }

            }
        } else if (requestCode == 100) {
            // Result 1 under request code 100 reloads the bank list and closes the pay-way dialog.
            if (resultCode == 1) {
                showLoading();
                requestBankCards();
                payWayDialog.dismissIfShowing2();

            }
        } else if (requestCode == 13666) {
            // Forwards request 13666's result to the current TaxpayerValidator.
            tradeRiskChecker.handleTaxpayerResult(data);
        }
    }

    private void submitOrder() {

        // Checks run in this order and stop at the first failure: fund, payment source, amount,
        // unchanged edit, bounds, loaded data, branch, then risk.
        if (fund == null) {
            ToastUtil.showToast(this, "请选择基金产品", 2000);
            return;
        }

        if (selectedBank == null) {
            ToastUtil.showToast(this, "请选择支付/转入方式", 2000);
            return;
        }

        if (amountEdit.length() == 0) {
            ToastUtil.showToast(this, "请输入金额", 2000);
            return;
        }

        if (investmentPlan != null) {
            // Amounts compare numerically, so "100" and "100.00" match; with the same cycle and
            // day as well, the no-change dialog is shown.
            double newAmount = Double.parseDouble(amountEdit.getText().toString());
            double oldAmount = Double.parseDouble(investmentPlan.AmountOrVol);
            if (newAmount == oldAmount && periodType == parsePeriodType(investmentPlan.PeriodTypeName, investmentPlan.PeriodName)
                    && periodDay == parsePeriodDay(investmentPlan.PeriodName)) {
                fundDialogUtil.safeShow(fundDialogUtil.showSingleButtonDialog(null, "未做任何有效的修改", "确定", null));
                return;
            }
        }

        if (Double.parseDouble(amountEdit.getText().toString()) < minAmount) {
            DecimalFormat format = new DecimalFormat("不得小于起投金额#0.00元");
            ToastUtil.showToast(this, format.format(minAmount), 2000);
            return;
        }

        // For example, with maxAmount 5000 the toast reads 不得大于5000.00元.
        if (Double.parseDouble(amountEdit.getText().toString()) > maxAmount) {
            DecimalFormat format = new DecimalFormat("不得大于#0.00元");
            ToastUtil.showToast(this, format.format(maxAmount), 2000);
            return;
        }

        // Missing bank or fee data is requested again. The date was already requested, so it is
        // only waited on.
        if (!isBankLoaded) {
            requestBankCards();
            ToastUtil.showToast(this, "获取银行卡中...", 2000);
            return;
        } else if (!isFeeLoaded) {
            requestFeeRate();
            ToastUtil.showToast(this, "获取费率中...", 2000);
            return;
        } else if (!isDateLoaded) {
            ToastUtil.showToast(this, "扣款日期获取中...", 2000);
            return;
        } else {
            //验证开户行
            if (!selectedBank.getHasBranch()) {
                // A bank without a branch stops submission; the dialog's second button opens the
                // branch form with request code 11.
                final BankInfo bank = selectedBank;
                fundDialogUtil
                        .createDialog("温馨提示", "您选择的银行卡尚未填写开户支行，填写支行信息后方可进行交易。", "我知道了",
                                "填写支行", null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setGoBack();

                                        Intent intent = new Intent();
                                        intent.setClassName(
                                                FundThrowCreateActivity.this,
                                                "com.elveza.android.fund.funduser.activity.usermanager.account.FundBankCardValidateActivity");
                                        startActivityForResult(
                                                intent.putExtra(BankInfo.CLASSNAME, bank), 11);
                                    }

                                }).show();
                return;
            }
        }

        // 风险测评判断
        if (checkRiskAgreement()) {
            return;
        }

        if (investmentPlan != null) {
            isNewPlan = false;
            //免密验证
            if (!passwordVerifier.shouldVerifyFingerprint(getAmountValue())) {
                openModifyPwd();
            }
        } else {
            isNewPlan = true;
            // A new plan starts the risk match with "2"; the trade id arrives in onNewSearch,
            // which opens the purchase password page.
            payWayPresenter.queryRiskMatch(fund.getmFundCode(), "2");
        }
    }

    private double getAmountValue() {
        // Unparsable text yields 0.
        double result = 0;
        try {
            result = Double.parseDouble(amountEdit.getText().toString());
        } catch (Exception ex) {
        }

        return result;
    }

    private void openPurchasePwd(String tradeId) {
        // Registers this screen as the back target before starting the password page.
        setGoBack();
        Intent intent = new Intent(this, FundThrowPurchasePwdActivity.class);
        intent.putExtra("fund", fund);
        intent.putExtra("CODE", fund.getmFundCode());
        intent.putExtra("CHARGE", chargeType);
        intent.putExtra("BANK_CODE", selectedBank.getBankCode());
        intent.putExtra("key_pay_date", nextDeductDate);
        intent.putExtra("ACCOUNT", selectedBank.getAccountNo());
        String amount = amountEdit.getText().toString();
        try {
            double d = Double.parseDouble(amount);
            DecimalFormat format = new DecimalFormat("#.00");
            // Reformats the amount to two decimals, so "100" is sent as "100.00"; unparsable text
            // is sent as typed.
            amount = format.format(d);
        } catch (Exception e) {
        }
        intent.putExtra("AMOUNT", amount);
        intent.putExtra("BANK", selectedBank.getText());
        intent.putExtra("PAYMENT", "bankcard");
        // Sends the server-side cycle code from getCycleValue, while ft_pay_type_day carries
        // periodDay.
        intent.putExtra("ft_pay_type", periodPickerDialog.getCycleValue());
        intent.putExtra("ft_pay_type_day", String.valueOf(periodDay));
        // Pay-today is requested only when today is a deduction day and the switch is on.
        intent.putExtra("key_totay_pay", isTodayDeduct && currentDaySwitch.isChecked());
        intent.putExtra("ft_pay_type_day_text", chooseDateText.getText().toString());
        intent.putExtra("key_is_from_hqb", selectedBank.isPaymentHqb());
        // Display label: payment kind, then short bank name and last four card digits in
        // parentheses.
        intent.putExtra("key_bank_card", (selectedBank.isPaymentHqb() ? "活期宝" : "银行卡") + "（"
                + selectedBank.getShortBankName() + " | "
                + selectedBank.getBankCardNoLast4Digitals() + "）");

        intent.putExtra("key_throw_payway", payWayDialog.getMode());
        intent.putExtra("key_throw_bankinfo", selectedBank);
        intent.putExtra("key_throw_traceid", tradeId);

        startActivity(intent);
    }

    private void openModifyPwd() {
        setGoBack();
        // Carries the plan's BusinSerialNo with the new amount, cycle code, day and next deduction
        // date to the modify-password page.
        Intent intent = new Intent(this, FundThrowMidfyPwdActivity.class);
        intent.putExtra("fundname", fund.getmFundName());
        intent.putExtra("chargedateparam", "" + periodDay);
        intent.putExtra("chargeperiodparam", "" + periodPickerDialog.getCycleValue());
        intent.putExtra("chargeamount", amountEdit.getText().toString());
        intent.putExtra("nextchargedate", nextDeductDate);
        intent.putExtra("BusinSerialNo", investmentPlan.BusinSerialNo);
        intent.putExtra("fundcode", fund.getmFundCode());
        intent.putExtra("bankcode", selectedBank.getBankCode());
        intent.putExtra("ft_pay_type_day_text", chooseDateText.getText().toString());
        intent.putExtra("key_bank_card", (selectedBank.isPaymentHqb() ? "活期宝" : "银行卡")
                + "（" + selectedBank.getShortBankName() + " | "
                + selectedBank.getBankCardNoLast4Digitals() + "）");

        startActivity(intent);

    }

    @Override
    public void setGoBack() {
        // Records this class name as the "back2" target so ActivityBackStack can return here from
        // the next screen.
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field drops the clear icon padding, the warning and the clear icon.
        if (s.length() == 0) {
            amountEdit.setPadding(0, 0, 0, 0);
            wrongInfoLayout.setVisibility(View.GONE);
            clearImage.setVisibility(View.GONE);
            createButton.setTextColor(getResources().getColor(R.color.red_ffa180));
        } else {
            createButton.setTextColor(getResources().getColor(R.color.red_ffa180));

            // The watcher is detached while the DisplayFormatUtil helpers edit s, since each edit
            // would otherwise re-enter this method.
            amountEdit.removeTextChangedListener(this);

            DisplayFormatUtil.removeLeadingZero(s);
            DisplayFormatUtil.prefixZeroForDot(s);
            DisplayFormatUtil.trimDecimalDigits(s);

            amountEdit.addTextChangedListener(this);
            // Normalising may have emptied the text, hence the second length check.
            if (s.length() > 0) {
                // 30dp of right padding keeps typed digits clear of the clear icon.
                amountEdit.setPadding(0, 0, DisplayFormatUtil.dpToPx(this, 30), 0);
                clearImage.setVisibility(View.VISIBLE);
            }
            checkAmountRange();
            updateAmountUnit(s.toString());
        }
        // The estimate refreshes for every change, including clearing the field.
        updateFeeEstimate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch re-requests the date with the new state; needUpdateNotice is false so the
        // switch is not reset.
        requestDeductDate(isChecked, false);
    }

    public void startTradeRiskCheck(String fundCode) {
        // A new validator per fund, queried at once; any earlier one is dropped.
        tradeRiskChecker = new TaxpayerValidator(this, fundCode);
        tradeRiskChecker.requestTaxpayerInfo();
    }

    /**
     * 是否需要先完成风险测评等校验
     *
     * @return false 校验通过
     */
    public boolean checkRiskAgreement() {
        // With no validator (no fund yet) nothing blocks.
        if (tradeRiskChecker != null) {
            return tradeRiskChecker.checkTaxpayerStatus(this);
        }
        return false;
    }

    private void updateAmountUnit(String amountText) {
        try {
            // Magnitude hint beside the amount: 250000 shows 十万. Values below 10000, or from
            // 1,000,000,000 up, show none; 100000000 * 10 still fits in an int.
            double amontValue = Double.parseDouble(amountText);
            unitDivider.setVisibility(View.VISIBLE);
            if (amontValue >= 10000 && amontValue < 100000) {
                unitText.setText("万");
            } else if (amontValue >= 100000 && amontValue < 1000000) {
                unitText.setText("十万");
            } else if (amontValue >= 1000000 && amontValue < 10000000) {
                unitText.setText("百万");
            } else if (amontValue >= 10000000 && amontValue < 100000000) {
                unitText.setText("千万");
            } else if (amontValue >= 100000000 && amontValue < 100000000 * 10) {
                unitText.setText("亿");
            } else {
                unitText.setText("");
                unitDivider.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            unitText.setText("");
            unitDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLeftButtonClick() {
        // Back in the title bar leaves through ActivityBackStack, then logs the click.
        ActivityBackStack.goBack(this);
        EventLogger.logClick(this, "jjdt.xj.return");
    }

    /**
     * Bottom dialog with a cycle picker and a day picker. It edits periodType and periodDay of the
     * outer activity and triggers a new deduction-date request when they change.
     */
    private class PeriodPickerDialog extends Dialog {
        FundNumberPicker cyclePicker;
        FundNumberPicker dayPicker;
        /**
         * Lets initPickers run once, after the first super.show has run onCreate and looked up the
         * pickers.
         */
        private boolean isFirstShow = true;

        private PeriodPickerDialog(Context context, int theme) {
            super(context, theme);
        }

        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back without repeat logs a cancel and dismisses; every other key returns true
                // and is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    EventLogger.logClick(FundThrowCreateActivity.this, "jjdt.date.cancel");
                    dismiss();
                    return false;
                }

                return true;
            }
        };

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.f_dialog_intelligent_create);
            cyclePicker = (FundNumberPicker) findViewById(R.id.picker_cycle);
            dayPicker = (FundNumberPicker) findViewById(R.id.picker_date);

            setOnKeyListener(keyListener);
        }

        @Override
        public void show() {
            if (!isShowing()) {
                super.show();
            }

            if (isFirstShow) {
                isFirstShow = false;
                initPickers();
            }

            // Each show resets the pickers to the activity's current values, so values scrolled
            // but not confirmed are discarded.
            cyclePicker.setValue(periodType);
            dayPicker.setValue(periodDay);
        }

        int getCycleValue() {
            // Turns CYCLE_ values into request codes: monthly 1 becomes 3, weekly 3 becomes 1, and
            // biweekly 2 and daily 4 keep their numbers.
            switch (periodType) {
                case 1:
                    return CYCLE_WEEKLY;
                case 2:
                    return CYCLE_BIWEEKLY;
                case 3:
                    return CYCLE_MONTHLY;
                case 4:
                    return CYCLE_DAILY;
                default:
                    return CYCLE_MONTHLY;
            }
        }

        private void initPickers() {

            // Touches outside the dialog cancel it.
            setCanceledOnTouchOutside(true);

            // The cycle range 1 to 4 matches the CYCLE_ values.
            cyclePicker.setValues(1, 4);
            cyclePicker.setFormatter(cycleFormatter);

            ((TextView) findViewById(R.id.textview_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(FundThrowCreateActivity.this, "jjdt.date.cancel");
                    PeriodPickerDialog.this.dismiss();
                }
            });

            ((TextView) findViewById(R.id.textview_done)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(FundThrowCreateActivity.this, "jjdt.date.done");

                    int cycle = cyclePicker.getValue();
                    int cycleDay = dayPicker.getValue();

                    // Only a real change updates the activity, refreshes the period text and
                    // re-requests the date with today counted; the notice refreshes either way.
                    if (periodType != cycle || periodDay != cycleDay) {

                        periodType = cycle;

                        periodDay = cycleDay;

                        chooseDateText.setText(getPeriodText());

                        requestDeductDate(true, true);
                    }

                    updateDeductNotice(periodType);

                    dismiss();
                }
            });

            cyclePicker.setOnValueChangedListener(new FundNumberPicker.OnValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                    switch (value) {
                        case CYCLE_WEEKLY:
                            EventLogger.logClick(FundThrowCreateActivity.this, "jjdt.date.w");
                            break;
                        case CYCLE_BIWEEKLY:
                            EventLogger.logClick(FundThrowCreateActivity.this, "jjdt.date.2w");
                            break;
                        case CYCLE_MONTHLY:
                            EventLogger.logClick(FundThrowCreateActivity.this, "jjdt.date.m");
                            break;
                        case CYCLE_DAILY:
                            EventLogger.logClick(FundThrowCreateActivity.this, "jjdt.date.d");
                            break;
                    }

                    // The day range follows the cycle: daily has a single entry, monthly 1 to 30,
                    // weekly and biweekly 1 to 5 with weekday labels.
                    if (value == CYCLE_DAILY) {
                        dayPicker.setFormatter(dayFormatter);
                        dayPicker.setValues(1, 1);
                    } else if (value == CYCLE_MONTHLY) {
                        dayPicker.setFormatter(dateFormatter);
                        dayPicker.setValues(1, 30);
                    } else {
                        dayPicker.setFormatter(weekdayFormatter);
                        dayPicker.setValues(1, 5);
                    }
                }
            });
        }
    }

    public final FundNumberPicker.ValueFormatter cycleFormatter = new FundNumberPicker.ValueFormatter() {
        @Override
        public String format(int value) {
            String tmpStr = null;
            // Labels for the CYCLE_ values; any other value gives null.
            switch (value) {
                case CYCLE_WEEKLY:
                    tmpStr = "每周";
                    break;
                case CYCLE_BIWEEKLY:
                    tmpStr = "每双周";
                    break;
                case CYCLE_MONTHLY:
                    tmpStr = "每月";
                    break;
                case CYCLE_DAILY:
                    tmpStr = "每日（工作日）";
                    break;
            }
            return tmpStr;
        }
    };

    public final FundNumberPicker.ValueFormatter dayFormatter = new FundNumberPicker.ValueFormatter() {
        @Override
        public String format(int value) {
            // The daily cycle has a single day entry, which shows the daily cycle label.
            return cycleFormatter.format(DAILY_VALUE);
        }
    };

    public final FundNumberPicker.ValueFormatter dateFormatter = new FundNumberPicker.ValueFormatter() {
        @Override
        public String format(int value) {
            // Month days read as the number plus the day suffix, so 15 gives "15日".
            return "" + value + "日";
        }
    };

    public final FundNumberPicker.ValueFormatter weekdayFormatter = new FundNumberPicker.ValueFormatter() {
        @Override
        public String format(int value) {
            String tmpStr = null;
            // 1 to 5 map to Monday through Friday, matching parsePeriodDay; other values give
            // null.
            switch (value) {
                case 1:
                    tmpStr = "星期一";
                    break;
                case 2:
                    tmpStr = "星期二";
                    break;
                case 3:
                    tmpStr = "星期三";
                    break;
                case 4:
                    tmpStr = "星期四";
                    break;
                case 5:
                    tmpStr = "星期五";
                    break;
            }
            return tmpStr;
        }
    };

    private String getPeriodText() {
        // Monthly day 15 gives 每月15日, weekly day 3 gives 每周星期三, and daily gives the cycle label
        // alone.
        String dateText = "";
        if (periodType != CYCLE_DAILY)
            dateText = periodType == CYCLE_MONTHLY ? dateFormatter.format(periodDay) : weekdayFormatter
                    .format(periodDay);
        String volCodeText = cycleFormatter.format(periodType);
        return volCodeText + dateText;
    }

    @Override
    public void onBankSelected(BaseBankInfo info) {
        // A null selection counts as not paying from the cash-fund balance. Fees are refetched
        // only on a flip, because PayType is the only parameter that changes.
        selectedBank = (BankInfo) info;
        boolean hqbPay = selectedBank != null && selectedBank.isPaymentHqb();
        if (hqbPay != isHqbPay) {
            isHqbPay = hqbPay;
            requestFeeRate();
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    public void onNewSearch(String tradeId) {
        // Trade id from the risk match started in submitOrder; it travels to the purchase password
        // page.
        openPurchasePwd(tradeId);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Clears the in-flight guard and closes the progress dialog whatever isLoading says.
        isProcessing = false;
        closeProgressDialog();
    }

    @Override
    public void onCleared() {
        // Only edits continue to the modify-password page here.
        if (!isNewPlan) {
            openModifyPwd();
        }
    }

    @Override
    public void onAuthenticated() {
        // Ignores repeat callbacks while a submission is in flight.
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        showProgressDialog("请稍候", true);

        // Edits submit the new amount, day and cycle code under the plan's serial number; for a
        // new plan this method only shows progress.
        if (!isNewPlan) {
            String bankName = (selectedBank.isPaymentHqb() ? "活期宝" : "银行卡") + "（"
                    + selectedBank.getShortBankName() + " | "
                    + selectedBank.getBankCardNoLast4Digitals() + "）";

            tradeBiz.setPlanInfo(chooseDateText.getText().toString(), bankName, selectedBank.getBankCode());

            tradeBiz.submit(getAmountValue(), investmentPlan.BusinSerialNo, null, "" + periodDay, periodPickerDialog.getCycleValue() + "", FundApiUrls.modifyRationPlanNpUrl);
        }
    }

    private class ServiceAgreementSpan extends ClickableSpan {
        String text;

        Context context;

        public ServiceAgreementSpan(String text, Context context) {
            this.text = text;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets a fixed link colour and does not call the superclass, so the default link
            // underline is not applied.
            ds.setColor(Color.parseColor("#FF007aff"));
        }

        @Override
        public void onClick(View widget) {
            // The agreement dialog is created on first tap and shown only if it is not already up.
            if (serviceDialog == null) {
                serviceDialog = new ServiceAgreementDialog(FundThrowCreateActivity.this);
            }
            if (!serviceDialog.isShowing()) {
                serviceDialog.show();
            }
        }
    }

    class ServiceAgreementDialog extends Dialog {
        public ServiceAgreementDialog(@NonNull Context context) {
            super(context, com.elveza.android.fund.base.R.style.dialog_theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.f_dialog_throw_service);

            // Full screen width, wrapped height, anchored to the bottom.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) DeviceInfoUtil.getScreenWidth(FundThrowCreateActivity.this);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
            getWindow().setWindowAnimations(com.elveza.android.fund.base.R.style.Animation_Dialog);

            setCanceledOnTouchOutside(true);
            setCancelable(true);

            findViewById(R.id.textview_dialog_rule0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timestamp makes each help URL distinct.
                    String url = FundApiUrls.helpMobUrl
                            + FundApiUrls.helpUrlSuffix
                            + "&t=" + System.currentTimeMillis();
                    FundNavigator.AdPageNavigator.openCommonUrl(FundThrowCreateActivity.this, url);
                }
            });

            findViewById(R.id.textview_dialog_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button closes the dialog.
                    if (serviceDialog != null && serviceDialog.isShowing()) {
                        serviceDialog.dismiss();
                    }
                }
            });
        }
    }

    private void updateDeductNotice(int periodType) {
        //扣款必要性
        String tips = "请在扣款日前一天确保账户金额充足";

        // 非每日定投时 提示补扣
        if (periodType != CYCLE_DAILY) {
            // Non-daily plans add a sentence about a make-up deduction on the next workday; daily
            // plans only get a trailing space. The parameter shadows the field, and callers pass
            // periodType.
            tips += "，如遇余额不足，我们会在下个工作日为您补扣一次。";
        } else {
            tips += " ";
        }
        deductNoticeText.setText(tips);
    }
}
