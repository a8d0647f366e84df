/*
 * Runs the recharge (top-up) screen for one cash fund paid from a bank card. onCreate resolves the
 * fund from the launch Intent, swaps it for the full locally stored record, and builds the views.
 * It then sends the bank card, rate limit, redemption notice, taxpayer and top tip requests one
 * after another without waiting for replies. A bank card success chains into the coupon request,
 * and the pendingNotice/noticeShown pair reconciles two replies that may arrive in either order.
 * Confirm runs checkAndSubmit's checks and then the risk match in FundRiskHelper, which calls back
 * into onNewSearch to open the password page with the chosen card, amount and coupon.
 */
package com.elveza.android.fund.cashpalm.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.extra.EmptyBean;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.api.CashPalmApi;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeBankCardData;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.BaseTradeGiftBean;
import com.elveza.android.fund.retrofit.bean.FundTradeGiftBean;
import com.elveza.android.fund.retrofit.bean.GetFundInfo;
import com.elveza.android.fund.retrofit.bean.RateV2;
import com.elveza.android.fund.retrofit.bean.RedemptionFundRate;
import com.elveza.android.fund.ui.FundCouponSelectView;
import com.elveza.android.fund.ui.FundInputMoneyView;
import com.elveza.android.fund.ui.FundPurchaseBottomView;
import com.elveza.android.fund.ui.FundTopTipView;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.dialog.PurchasePayTypeDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.TaxpayerValidator;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.tradeutil.FundListManager;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Acts as click handler, bank selection listener, back-stack record provider and risk trace
 * listener, so the dialogs and helpers it creates report straight back into this activity.
 */
public class FundCashRechargeActivity extends BaseActivity implements View.OnClickListener, PurchasePayTypeDialog.OnBankSelectedListener, GoBackListener, FundRiskHelper.TraceListener {
    /**
     * Toast text shown when confirm is pressed with no bank card chosen.
     */
    public final String bankCardHint = "请选择银行卡";
    public final String inputAmountHint = "请输入充值金额";
    /**
     * Range message templates for FundInputMoneyView.checkInput; checkAndSubmit picks the decimal
     * variants only when the bound has a fractional part.
     */
    private final String minAmountTip = "充值金额不低于#元";
    private final String maxAmountTip = "充值金额不高于#元";
    private final String minAmountDecimalTip = "充值金额不低于#.00元";
    private final String maxAmountDecimalTip = "充值金额不高于#.00元";
    private GTitleBar titleBar;
    private PurchasePayTypeDialog bankCardDialog;
    private FrameLayout bankCardLayout;
    private FundInputMoneyView inputMoneyView;
    private FundPurchaseBottomView purchaseBottomView;
    private FundTradeGiftBean giftBean;
    private FundTopTipView topTipView;
    private FundCouponSelectView couponSelectView;
    private ArrayList<FundTradeGiftBean> gifts = new ArrayList<>();
    private FundInfo fundInfo;
    private FundTradeNoticeView noticeView;
    /**
     * Lower bound for the amount, replaced in onCreate by the fund's getMinShengou value before
     * initView copies it into the input view.
     */
    private double minAmount = 0;
    /**
     * Upper bound, replaced by getMaxBusinLimit when the rate reply succeeds; until then checks
     * use this default.
     */
    private double maxAmount = 3000000;
    private FundRiskHelper purchaseManager;
    private TaxpayerValidator checkHelper;
    private boolean limitLoaded = false;
    /**
     * Set only by a successful bank card reply; while false, tapping the card row re-requests the
     * list instead of opening the dialog.
     */
    private boolean bankCardsLoaded = false;
    /**
     * Redemption message that arrived before the notice view finished loading, held so the view's
     * load listener can insert it.
     */
    private String pendingNotice = "";
    private boolean noticeShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_cash_recharge);
        Intent intent = getIntent();
        if (intent != null) {
            // A parcelable FundInfo takes priority; the serialized Fund under "fund" is only a
            // fallback that supplies the name and code.
            Parcelable parcelable = intent.getParcelableExtra(FundConst.SelectedTypeKeys.KEY_FUND_INFO);
            if (parcelable != null) {
                fundInfo = (FundInfo) parcelable;
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.getSerializable("fund") != null) {
                    Fund fund = (Fund) bundle.getSerializable("fund");
                    fundInfo = new FundInfo();
                    fundInfo.setName(fund.getmFundName());
                    fundInfo.setCode(fund.getmFundCode());
                }
            }
            if (fundInfo != null) {
                //为了补全最小最大购买 isCanRengou
                fundInfo = FundListManager.getFund(this, fundInfo.getCode());
                if (fundInfo == null) {
                    return;
                }
                minAmount = fundInfo.getMinShengou();
                FundLogger.debug(fundInfo.toString());
            }
            if (fundInfo != null) {
                // Charge type is fetched only when missing, and the reply fills it in later on
                // this same object.
                if (fundInfo.getChargeType() == null) {
                    loadChargeType(fundInfo.getCode());
                }
            }
        }
        // With neither extra present the screen keeps its bare layout and no requests are made.
        if (fundInfo == null) {
            return;
        }
        ((TextView) findViewById(R.id.textview_fundName)).setText(fundInfo.getName());
        ((TextView) findViewById(R.id.textview_fundCode)).setText(fundInfo.getCode());
        // initView must run first because every request callback below writes into views and the
        // dialog it creates.
        initView();
        loadBankCards();
        loadRateInfo();
        loadRedemptionNotice();
        startCheck(fundInfo.getCode());
        topTipView.sendTopTipRequest(this, "充值", null);
        purchaseManager = new FundRiskHelper(this);
        purchaseManager.setTraceListener(this);
        registerEventBus();
    }

    private void registerEventBus() {
        // Guard against registering twice, which greenrobot EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
        // A non-empty CashCache.bankCardRefreshFlag means the card list may be stale, so it is
        // reloaded and any open card dialog is closed; the flag is not reset here.
        if (bankCardDialog != null && !DisplayFormatUtil.isEmptyValue(CashCache.bankCardRefreshFlag)) {
            loadBankCards();
            bankCardDialog.dismissIfShowing2();
        }
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 77, "充值", "说明");
        titleBar.getRightButton().setOnClickListener(this);

        bankCardDialog = new PurchasePayTypeDialog(this);
        bankCardDialog.setMode(2);
        // The dialog gets the fund from FundDatabase, and loadRateInfo later writes the server
        // minimum onto that object.
        if (fundInfo != null) {
            bankCardDialog.setSelectedFund(FundDatabase.getFundByCode(this, fundInfo.getCode()));
        }
        bankCardLayout = findViewById(R.id.layout_bankCard);
        bankCardDialog.setBankSelectedListener(this);
        bankCardLayout.setOnClickListener(this);
        // The dialog draws the selected card into this row, and tapping the row opens the full
        // list from onClick.
        bankCardDialog.attachContainer(bankCardLayout);
        bankCardDialog.setTitleText("选择银行卡");

        noticeView = findViewById(R.id.fundTradeNoticeView);
        noticeView.setTitleName("充值说明");
        // When the notice view finishes loading, it shows any redemption message that came first,
        // then sets noticeShown so later replies insert directly.
        noticeView.setFundTradeNoticeCallBack(FundTradeNoticeView.TYPE_RECHARGE, new FundTradeNoticeView.NoticeLoadListener() {
            @Override
            public void onLoadFinished() {
                if (!DisplayFormatUtil.isEmptyValue(pendingNotice)) {
                    noticeView.insertNotice(pendingNotice, 1);
                }
                noticeShown = true;
            }
        });

        inputMoneyView = findViewById(R.id.fundInputMoneyView);
        inputMoneyView.setMinValueHqb(minAmount);

        couponSelectView = (FundCouponSelectView) findViewById(R.id.fundCouponSelectView);
        couponSelectView.setFundInputMoneyView(inputMoneyView);
        // Hidden until loadGifts returns at least one coupon.
        couponSelectView.setVisibility(View.GONE);

        purchaseBottomView = findViewById(R.id.fundPurchaseBottomView);
        purchaseBottomView.setFundCouponSelectView(couponSelectView);
        // Links input, coupon and bottom views so amount and coupon changes reach the confirm
        // area.
        inputMoneyView.setFundPurchaseBottomView(purchaseBottomView);
        inputMoneyView.setCoupouSelectedView(couponSelectView);
        inputMoneyView.setInputViewLogEvent("hqb.buy.queren.jine");

        purchaseBottomView.getConfirmButton().setOnClickListener(this);

        topTipView = (FundTopTipView) findViewById(R.id.fundTopTipView);
        topTipView.setViewBelow(findViewById(R.id.scrollview));
    }

    /**
     * 加载所有银行卡信息
     */
    private void loadBankCards() {
        // The spinner started here stays on through the chained gift request; it closes on failure
        // here or in loadGifts' onResponse or onError.
        startProgress();
        Hashtable<String, String> requestParams = new Hashtable<>();
        requestParams.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        addRequest(FundRetrofit.getService(CashPalmApi.class)
                .rechargeBankCards(FundApiUrls.banksUrl, TradeUrlUtil.fillParamsMap(this, requestParams)), new FundCallBack<BaseTradeBean<FundCashRechargeBankCardData>>() {
            @Override
            public void onSuccess(BaseTradeBean<FundCashRechargeBankCardData> response) {
                if (response.isSuccess()) {
                    bankCardsLoaded = true;
                    inputMoneyView.setMoneyHint(response.getData().getHqbProfitTip());
                    ArrayList<BaseBankInfo> list = new ArrayList<>();
                    // Copies the card list into a BaseBankInfo list, the type setBankCardList
                    // takes.
                    for (BaseBankInfo info : response.getData().getCashBagBankCardList()) {
                        list.add(info);
                    }
                    bankCardDialog.setBankCardList(list);
                    bankCardDialog.setUnavailableBalances(response.getData().getHqbThirdAndZhVols());
                    // Chooses the default card only after both the list and the unavailable
                    // balances are set.
                    bankCardDialog.findDefaultBank();
                    // Coupons are fetched only after cards succeed, so loadGifts never runs when
                    // the card request fails.
                    loadGifts();
                } else {
                    closeProgress();
                    CommonUtils.showCustomDialog(response.getFirstError());
                }
            }

            @Override
            public void onError(retrofit2.Response call, final Throwable t) {
                super.onError(call, t);
                closeProgress();
            }
        });
    }

    @Override
    public void toNeedFake() {

    }

    /**
     * 加载礼包信息
     */
    private void loadGifts() {
        Hashtable<String, String> requestParams = new Hashtable<>();
        requestParams.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
        // Both keys carry the same customer number; the fund code is sent empty when no fund is
        // known.
        requestParams.put("cno", AccountManager.getInstance().getUser().getCustomerNo(this));
        requestParams.put("fc", fundInfo != null ? fundInfo.getCode() : "");
        addRequest(FundRetrofit.getService(FundApi.class)
                .getTradeGifts(UrlConfig.getTradeGiftListUrl(), TradeUrlUtil.fillParamsMap(this, requestParams)), new FundCallBack<BaseTradeGiftBean<BaseTradeGiftBean.SecondTradeGiftBean<FundTradeGiftBean>>>() {
            @Override
            public void onSuccess(BaseTradeGiftBean<BaseTradeGiftBean.SecondTradeGiftBean<FundTradeGiftBean>> response) {
                if (response.isSucceed()) {
                    gifts.clear();
                    // A null result leaves the list empty and the coupon row not clickable; the
                    // row's visibility is only ever changed to visible here.
                    if (response.getResult() != null) {
                        gifts.addAll(response.getResult().getResponseObjects());
                        couponSelectView.setOnClickListener(FundCashRechargeActivity.this);
                    }
                    couponSelectView.setTicketList(gifts, true);
                    // Example: three coupons returned gives size 3, so the row appears; zero
                    // leaves it as it was.
                    if (gifts.size() > 0) {
                        couponSelectView.setVisibility(View.VISIBLE);
                    }
                } else {
                    fundDialogUtil.showToastMessage(response.getErrorMessage());
                }
            }

            @Override
            public void onResponse() {
                super.onResponse();
                closeProgress();
            }

            @Override
            public void onError(retrofit2.Response call, Throwable t) {
                super.onError(call, t);
                closeProgress();
            }
        });
    }

    private void loadChargeType(String fundCode) {
        Hashtable<String, String> requestParams = new Hashtable<>();
        requestParams.put("fundCode", fundCode);
        addRequest(FundRetrofit.getDefaultService().getFundInfo(FundApiUrls.replaceParams(FundApiUrls.fundInfoUrl, null),
                TradeUrlUtil.fillParamsMap(this, requestParams)),
                new FundCallBack<BaseTradeBean<GetFundInfo>>() {
                    @Override
                    public void onSuccess(BaseTradeBean<GetFundInfo> response) {
                        // Failures and empty replies are ignored, leaving the charge type null.
                        if (response.isSuccess() && response.getData() != null &&
                                response.getData().getChargeType() != null) {
                            fundInfo.setChargeType(response.getData().getChargeType());
                        }
                    }
                });
    }

    private void loadRateInfo() {
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
        Hashtable<String, String> requestParams = new Hashtable<>();
        requestParams.put("UserId", customerNo);
        requestParams.put("FundCode", fundInfo.getCode());
        // Trade type "1" while the fund is in its subscription period (isCanRengou), otherwise
        // "2".
        requestParams.put("TradeType", fundInfo.isCanRengou()?"1":"2");
        requestParams.put("PayType", "3");
        TradeUrlUtil.fillParamsMap(this, requestParams);
        addRequest(FundRetrofit.getService(CashPalmApi.class)
                .rate(FundApiUrls.rateV3Url, requestParams), new FundCallBack<BaseTradeBean<RateV2>>() {
            @Override
            public void onSuccess(BaseTradeBean<RateV2> response) {
                if (response.isSuccess() && response.getData() != null) {
                    limitLoaded = true;
                    maxAmount = response.getData().getMaxBusinLimit();
                    // The server minimum goes to the dialog's fund object, not to minAmount, so
                    // checkAndSubmit still uses the minimum from onCreate.
                    if (bankCardDialog.getSelectedFund() != null) {
                        bankCardDialog.getSelectedFund().setMinShengou(response.getData().getMinBusinLimit());
                    }
                    // The input view gets the server maximum as well, so its own checks agree with
                    // checkAndSubmit.
                    inputMoneyView.setHqbMax(maxAmount);
                }
            }
        });
    }

    private void loadRedemptionNotice() {
        Hashtable<String, String> requestParams = new Hashtable<>();
        requestParams.put("FundCode", fundInfo.getCode());
        TradeUrlUtil.fillParamsMap(this, requestParams);
        addRequest(FundRetrofit.getService(CashPalmApi.class)
                .redemptionRate(FundApiUrls.redemptionFundRateUrl, requestParams), new FundCallBack<BaseTradeBean<RedemptionFundRate>>() {
            @Override
            public void onSuccess(BaseTradeBean<RedemptionFundRate> response) {
                if (response.isSuccess() && response.getData() != null && !DisplayFormatUtil.isEmptyValue(response.getData().getOtherMessage())) {
                    // Whichever finishes last does the insert: if the notice view is ready the
                    // message is inserted now, otherwise it is stored for the view's load
                    // listener.
                    if (noticeShown) {
                        noticeView.insertNotice(response.getData().getOtherMessage(), 1);
                    } else {
                        pendingNotice = response.getData().getOtherMessage();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(couponSelectView)) {
            couponSelectView.onClick(true);
            EventLogger.logClick(FundCashRechargeActivity.this, "hqb.buy.queren.kh");
        } else if (v.equals(bankCardLayout)) {
            // The dialog is not opened before the list exists; this tap only re-requests and tells
            // the user to wait.
            if (!bankCardsLoaded) {
                // 需要等银行列表拿到后才能弹出银行列表
                loadBankCards();
                ToastUtil.showDefaultToast(this, "正在获取银行卡信息...");
                return;
            }
            if (!bankCardDialog.isShowing()) {
                // Opens with the current amount and coupon value so the dialog can weigh each card
                // against the amount due.
                bankCardDialog.showWithAmountAndDeduct(inputMoneyView.getAmountMoneyDouble(), couponSelectView.getCouponValue());
            }
            EventLogger.logClick(FundCashRechargeActivity.this, "hqb.buy.queren.yhk");

        } else if (v.equals(purchaseBottomView.getConfirmButton())) {
            checkAndSubmit();
            // Logged after checkAndSubmit, with one event name when the bottom view is enabled and
            // another when it is not.
            EventLogger.logClick(FundCashRechargeActivity.this, purchaseBottomView.isEnable() ? "hqb.buy.queren.btn" : "hqb.buy.queren.qr");

        } else if (v.equals(titleBar.getRightButton())) {
            FundNavigator.AdPageNavigator.openAdOrUrl(this, null, FundApiUrls.helpMobUrl + "m/DataCenterSubClass.aspx?type=5&tid=470", null);
        }
    }

    /**
     * Requests taxpayer information as soon as the screen opens, so the status is usually known by
     * the time the user confirms.
     */
    public void startCheck(String productCode) {
        checkHelper = new TaxpayerValidator(this, productCode);
        checkHelper.requestTaxpayerInfo();
    }

    /**
     * True means the taxpayer check is stopping submission; it is false when no check was started.
     */
    public boolean hasPendingCheck() {
        if (checkHelper != null) {
            return checkHelper.checkTaxpayerStatus(this);
        }
        return false;
    }

    /**
     * 执行提交之前的相关检测
     */
    private void checkAndSubmit() {
        // Checks run in a fixed order and stop at the first failure: card, empty amount, range,
        // the input view's own rules, taxpayer status, then the risk match.
        if (bankCardDialog.getSelectedBank() == null) {
            ToastUtil.showToast((Context) this, bankCardHint, 0);
            return;
        }
        if (inputMoneyView.getAmountMoney().length() == 0) {
            ToastUtil.showToast((Context) this, inputAmountHint, 0);
            return;
        }
        // Example: minAmount 100.0 gives 100.0 % 1 == 0, so minAmountTip is used; the default
        // maxAmount 3000000 picks maxAmountTip.
        String wrong = FundInputMoneyView.checkInput(inputMoneyView.getAmountMoney(), minAmount, maxAmount,
                minAmount % 1 == 0 ? minAmountTip : minAmountDecimalTip,
                maxAmount % 1 == 0 ? maxAmountTip : maxAmountDecimalTip, inputMoneyView.getAmountMoney());
        if (wrong != null) {
            ToastUtil.showToast((Context) this, wrong, 0);
            return;
        }
        if (!inputMoneyView.enableNext()) {
            fundDialogUtil.showToastMessage(inputMoneyView.getWrongInfo());
            return;
        }
        if (hasPendingCheck()) {
            return;
        }

        // Submission goes on in FundRiskHelper; its TraceListener callback onNewSearch carries the
        // trace id into goToPasswordPage.
        purchaseManager.queryRiskMatch(fundInfo.getCode(), "1");
    }

    private void goToPasswordPage(String traceId) {
        FundLogger.warn("FundCashRechargePWDActivity", " PayBank = " + bankCardDialog.getSelectedBank().getAccountNo()
                + ", FundConst.FundPurchaseType.KEY_PAYMENT= " + bankCardDialog.getSelectedBank().isPaymentHqb()
                + ", TraceID=  " + traceId);
        Intent intent = new Intent(this, FundCashRechargePWDActivity.class);
        // With no coupon selected, the coupon id and type are sent as empty strings and the value
        // as 0.0.
        FundTradeGiftBean bean = couponSelectView.getSelectedFundTradeGift();
        intent.putExtra("CouponsId", bean != null ? bean.getID() : "");
        intent.putExtra("CouponsType", bean != null ? bean.getGiftType() : "");
        intent.putExtra("FundAmount", inputMoneyView.getAmountMoney());
        intent.putExtra("FundChargeType", fundInfo.getChargeType());
        intent.putExtra("FundCode", fundInfo.getCode());
        intent.putExtra("BankAccountNo", bankCardDialog.getSelectedBank().getAccountNo());
        intent.putExtra("FundName", fundInfo.getName());
        intent.putExtra("BankInfo", bankCardDialog.getSelectedBank());
        // Payment code "800" when the card pays from the cash balance (isPaymentHqb), otherwise
        // "bankcard".
        intent.putExtra("PAYMENT", bankCardDialog.getSelectedBank().isPaymentHqb() ? "800" : "bankcard");
        intent.putExtra("traceid", traceId);
        intent.putExtra("fundcouponvalue", bean != null ? bean.getGiftValue() : 0.0);
        // Request code 10015 has no branch in onActivityResult; only the coupon view sees that
        // result.
        startActivityForResult(intent, 10015);
        // Recorded on the back stack so the password flow can come back to this screen.
        setGoBack();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the coupon view first, whatever its request code.
        couponSelectView.onActivityResult(requestCode, resultCode, data);
        // Request code 100 reloads the card list and closes the dialog so new cards appear; 13666
        // carries the taxpayer form result back to the checker.
        if (requestCode == 100) {
            loadBankCards();
            bankCardDialog.dismissIfShowing2();
        } else if (requestCode == 13666) {
            checkHelper.handleTaxpayerResult(data);
        }
    }

    /**
     * 设置跳转
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // The record holds this class's name under "back2", which ActivityBackStack keeps for the
        // way back.
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }


    @Override
    public void onBankSelected(BaseBankInfo bankInfo) {
        // Sends the chosen card to both the amount input and the coupon selector, which take bank
        // info of their own.
        inputMoneyView.setSelectedBankInfo(bankInfo);
        couponSelectView.setBaseBankInfo(bankInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances registerEventBus so the destroyed activity receives no more EmptyBean events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewSearch(final String traceId) {
        goToPasswordPage(traceId);
    }

    /**
     * Any EmptyBean posted on the default EventBus reloads the card list.
     */
    public void onEvent(EmptyBean bean) {
        loadBankCards();
    }
}
