/*
 * Runs the fund purchase screen. onCreate reads a Fund from the intent, builds the views in
 * initView and asks the presenter for fund data, fee rates, gifts, bank lists and sub-accounts.
 * Each answer comes back through a PurchaseView callback such as showFundInfo, showFeeRate or
 * showBanks, and that callback fills the views. The user picks a payment method in
 * PurchasePayTypeDialog, a coupon, a sub-account and an amount. Confirming checks these in a fixed
 * order and starts a risk match through FundRiskHelper. Its onNewSearch callback then opens
 * FundPurchasePwdActivity with everything collected, and setGoBack records this screen in
 * ActivityBackStack before each navigation away.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.bean.FundSubAccountListBean;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundCashpalmBalanceUnavaliBean;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundModuleModel;
import com.elveza.android.fund.bean.extra.EmptyBean;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.presenter.FundPurchasePresenter;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountListParentBean;
import com.elveza.android.fund.retrofit.bean.FundTradeGiftBean;
import com.elveza.android.fund.retrofit.bean.RateV2;
import com.elveza.android.fund.retrofit.bean.RedemptionFundRate;
import com.elveza.android.fund.ui.ActionSheetBuilder;
import com.elveza.android.fund.ui.BeanAdapter;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.ui.FundCouponSelectView;
import com.elveza.android.fund.ui.FundInputMoneyView;
import com.elveza.android.fund.ui.FundPurchaseBottomView;
import com.elveza.android.fund.ui.FundRateDisplayView;
import com.elveza.android.fund.ui.FundTopTipView;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.dialog.PurchasePayTypeDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundTradeHelper;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fundlist.cache.FundListCache;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.util.helper.Logger2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, the pay dialog's bank listener, the risk helper's trace listener
 * and an EventBus subscriber, so most of its public methods are callbacks rather than entry
 * points.
 */
public class FundPurchaseActivity extends HttpListenerActivity implements View.OnClickListener, FundPurchasePresenter.PurchaseView, PurchasePayTypeDialog.OnBankSelectedListener, MessageCallback, GoBackListener, FundRiskHelper.TraceListener {
    public static final String LOG_TAG = "FundPurchase";
    private Fund fund;
    private FundInfo fundInfo;
    private boolean initialized = false;
    private TextView fundNameText;
    private TextView ruleText;
    private FundPurchaseBottomView bottomView;
    private LinearLayout detailsLayout;
    private TextView hqbHintText;
    private FundInputMoneyView inputMoneyView;
    private LinearLayout fundInfoNamesLayout;
    private FundRateDisplayView rateDisplayView;
    private FundTradeNoticeView noticeView;
    private PurchasePayTypeDialog bottomDialog;//支付方式弹出框
    private FundTopTipView topTipView;
    private FundCouponSelectView couponSelectView;
    private FrameLayout payWayView; //支付选择view
    /**
     * centerTipView carries the hint text that showHqbTips puts into the pay dialog's bottom bar;
     * centerChangeView opens the bank picker when tapped.
     */
    private View centerTipView, centerChangeView;
    /**
     * Created when the field is initialised, with this activity as its view. Its bankLoading and
     * feeLoading flags are read here to decide whether cancelling the loading dialog should leave
     * the screen.
     */
    private FundPurchasePresenter presenter = new FundPurchasePresenter(this);
    /**
     * Obtained in onCreate with this activity as the MessageCallback; obtainMsg below takes no
     * action on the messages.
     */
    private HandlerManager.MessageHandler payConfig;
    /**
     * Both are filled by showFeeRate from the business protocol modules. HqbInto feeds the inline
     * notice shown when a balance-type payment is selected, and HqbIntoPopup feeds the agreement
     * dialog.
     */
    private FundModuleModel hqbIntoModule, hqbIntoPopupModule;
    /**
     * Created at the end of onCreate and used only when confirm passes validation; its trace
     * listener callback continues the purchase.
     */
    private FundRiskHelper fundManager;
    private boolean hasSigned;//是否签署过已签署过活期宝转入业务须知（返回信息）
    private boolean protocolShown;//会话内是否已经阅读过了协议
    /**
     * Stays null until showFeeRate runs, so a tap on the rule text does nothing but log until the
     * rate has loaded.
     */
    private RateV2 feeRateInfo;
    private String traceId;

    private LinearLayout subAccountLayout;
    /**
     * Optional sub-account number from the "sub_account_no" extra. showSubAccounts tries to
     * preselect it, and falls back to the base account only when it is set but not in the returned
     * list.
     */
    private String subAccountNo;
    /**
     * Gates the confirm button. It becomes true when there are no sub-accounts, when only the base
     * account is allowed, when a preset number matches, or when the user taps any row of the
     * picker.
     */
    private boolean subAccountChosen=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_purchase_new);
        // Registers this activity as the callback for a handler from HandlerManager.
        payConfig = HandlerManager.getInstance().getMessageHandler(this);

        // The fund is looked up first in the extras bundle and then with getSerializableExtra. The
        // rest of onCreate needs its code, so setup stops when neither source gives a Fund.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fund = (Fund) bundle.getSerializable("fund");
        }
        if (fund == null) {
            fund = (Fund) getIntent().getSerializableExtra("fund");
            if (fund == null) {
                return;
            }
        }
        subAccountNo = getIntent().getStringExtra("sub_account_no");
        // Must run before the lookups below, because it creates bottomDialog, noticeView and
        // fundNameText, which they use. It also reads fund.getCoupon for the default coupon.
        initView();

        // Local database copy of the fund, whose name overrides the one passed in. showFundInfo
        // later replaces fundInfo with the presenter's answer, which is the copy goToPurchasePwd
        // reads.
        fundInfo = FundDatabase.getFundByCode(FundPurchaseActivity.this, fund.getmFundCode());
        if (fundInfo != null) {
            fund.setmFundName(fundInfo.getName());
        }
        presenter.setFundCode(fund.getmFundCode());
        if (fundInfo != null) {
            bottomDialog.setSelectedFund(fundInfo);
            fundNameText.setText(fundInfo.getName());
            FundLogger.debug(LOG_TAG, "riskLevel-->" + fundInfo.getRiskLevel());
            // A risk level of "4" adds the long risk warning to the notice list. The second
            // argument is passed through to addNotice as given.
            if (fundInfo.getRiskLevel().equals("4")) {
                noticeView.addNotice(
                        "该产品为高风险产品，可能因为市场波动等原因导致本金出现亏损，请务必关注本网披露的费率、交易规则及公告，仔细阅读基金合同、招募说明书，了解您的主要权益和产品特定风险，审慎决策。", 7);
            }
            String codeBase = StockQueryHelper.getInstance(FundPurchaseActivity.this).getFundCodeBase(fundInfo.getCode());
            //货币基金并且不是二级分类的代码
            if (fundInfo.getFundType().endsWith(FundConst.FundTypeNames.MONEY_MARKET) && !FundTypeChecker.getInstance().isSecondSegmentFCode(codeBase)) {
                noticeView.addNotice("购买货币市场基金并不等于将资金作为存款存放在银行或者存款类金融机构，不保证基金一定盈利，也不保证最低收益。", 8);
            }
        }else{
            // When the fund is missing from the local database, a service is started by class name
            // with "fromHome" set. fundInfo stays null until showFundInfo delivers the server
            // copy.
            Intent i = new Intent();
            i.setClassName(FundPurchaseActivity.this,
                    "com.elveza.android.fund.fundmore.activity.FundUpdateInfoService");
            i.putExtra("fromHome", true);
            startService(i);
        }

        requestFundData();

        fundManager = new FundRiskHelper(this);
        fundManager.setTraceListener(this);
        // Registration lets onEvent(EmptyBean) refresh the gift list; onDestroy unregisters.
        registerEventBus();
    }

    private void registerEventBus() {
        EventBus eventBus = EventBus.getDefault();
        // The greenrobot EventBus throws if the same subscriber registers twice, so the check
        // keeps repeated calls harmless.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * Shows the loading dialog and fires all initial requests at once; each reply arrives through
     * its own PurchaseView callback. The status request is sent only for fund codes listed in the
     * fund list cache's Dqb set.
     */
    private void requestFundData() {
        showLoading();
        presenter.getFundInfo(fund.getmFundCode());//获取基金信息
        presenter.getRedemptionFundRate();//获取费率信息
        presenter.getGiftInfo();//获取可用礼券列表
        if (FundListCache.getInstance(this).containsDqbCode(fund.getmFundCode())) {
            presenter.getStatus();
        }
        FundTypeChecker.getInstance();
        FundUserManager.queryFundAlias(this, fund.getmFundCode());
        presenter.getSubAccountList(fund.getmFundCode());
    }

    @Override
    public void showLoading() {
        showProgressDialog("加载中...", true);
    }

    /**
     * When the user cancels the loading dialog while bank or fee data is still pending, the screen
     * is left. This is skipped if showError or showNoData already shows a dialog whose own button
     * navigates back, so the screen never goes back twice.
     */
    @Override
    protected void onProgressDialogCancel(DialogInterface dialog) {
        if (presenter.bankLoading || presenter.feeLoading) {
            if (!dialogShown) {
                ActivityBackStack.goBack(this);
            }
        }
    }

    @Override
    public void dismissLoading() {
        closeProgressDialog();
    }

    /**
     * Set by showError and showNoData; read only by onProgressDialogCancel.
     */
    boolean dialogShown = false;

    /**
     * The dialog cannot be cancelled, so its single button, which leaves the screen, is the only
     * way out.
     */
    @Override
    public void showError(String msg) {
        dialogShown = true;
        Dialog dialog = fundDialogUtil.showSingleButtonTextDialog("温馨提示",
                msg, "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityBackStack.goBack(FundPurchaseActivity.this);
                    }
                });
        fundDialogUtil.showDialogNotCancelable(dialog);
    }

    /**
     * Non-cancelable two-button dialog: the first button dismisses and leaves the screen, and the
     * second opens the account verification activity by class name.
     */
    @Override
    public void showNoData() {
        dialogShown = true;
        Dialog dialog = fundDialogUtil.showMessageDialogWithResIds("", "当前产品仅限身份证开户用户购买，您可使用本人身份证开户绑定新卡后购买", "取消", R.color.black, "用身份证开户", R.color.f_c1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityBackStack.goBack(FundPurchaseActivity.this);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent();
                it.setClassName(FundPurchaseActivity.this,
                        "com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep1");
                // Records this screen before leaving, so ActivityBackStack can return here from
                // the verification flow.
                setGoBack();
                startActivity(it);

            }
        });
        fundDialogUtil.showDialogNotCancelable(dialog);
    }

    @Override
    public void showGiftError(String msg) {
        fundDialogUtil.sendToastMessage(msg);
    }

    @Override
    public void showHqbPayText(String reason, String status) {
        Logger2.debug(LOG_TAG, "mFundPurchaseBottomDialog:" + bottomDialog);
        bottomDialog.setHintText(reason);
    }

    @Override
    public void showHqbTips(String tips) {
        // Returns quietly if initView has not found the view yet.
        if (centerTipView == null) {
            return;
        }

        // The tip goes into the dialog's bottom bar only when the dialog holds at least one
        // balance-type entry and the text is non-empty; otherwise the view is hidden.
        if (bottomDialog.getHqbCount() > 0 && tips != null && !tips.equals("") && bottomDialog != null) {
            centerTipView.setVisibility(View.VISIBLE);
            ((TextView) centerTipView.findViewById(R.id.center_tip_txt)).setText(tips);
            bottomDialog.setBottomBar(centerTipView);
        } else {
            centerTipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog so it does not outlive the activity window.
        dismissLoading();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every return to the screen the login state is checked. A non-empty
        // CashCache.pendingBankRefresh triggers a new bank list request and closes the pay dialog,
        // so its stale list is not left on screen.
        AppStatusHelper.checkLoginAndRedirect(this);
        if (!DisplayFormatUtil.isEmptyValue(CashCache.pendingBankRefresh)) {
            showLoading();
            presenter.getBankInfo();//获取银行列表
            bottomDialog.dismissIfShowing2();
        }

        // Shows the bottom view again after goToPurchasePwd hid it.
        if (bottomView != null && bottomView.getVisibility() == View.GONE) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Requires a selected bank and a loaded fundInfo; onClick checks the bank first. Coupon extras
     * fall back to empty strings and 0.0 unless couponSelectView.canUseGift() is true. PAYMENT is
     * "800" when the selected bank is a balance payment and "bankcard" otherwise.
     */
    private void goToPurchasePwd(String traceId) {
        String couponsType = "";
        String couponsId = "";
        double fundcouponvalue = 0.0;
        if (couponSelectView.canUseGift()) {
            couponsType = couponSelectView.getSelectedFundTradeGift().getGiftType();
            couponsId = couponSelectView.getSelectedFundTradeGift().getID();
            fundcouponvalue = couponSelectView.getSelectedFundTradeGift().getGiftValue();
        }
        Intent intent = new Intent(FundPurchaseActivity.this, FundPurchasePwdActivity.class);
        intent.putExtra("fund", fund);
        intent.putExtra("CODE", fund.getmFundCode());
        intent.putExtra("ACCOUNT", bottomDialog.getSelectedBank().getAccountNo());
        intent.putExtra("AMOUNT", inputMoneyView.getAmountMoneyDouble());
        intent.putExtra("CHARGE", fundInfo.getChargeType());
        intent.putExtra("BANK", bottomDialog.getSelectedBank().getText());
        intent.putExtra("BANK_CODE", bottomDialog.getSelectedBank().getBankCode());
        intent.putExtra("PAYMENT", bottomDialog.getSelectedBank().isPaymentHqb() ? "800" : "bankcard");
        intent.putExtra("couponstype", couponsType);
        intent.putExtra("CouponsId", couponsId);

        // CANRENGOU is passed through from this activity's own intent, while fundbuytype comes
        // from the loaded fundInfo.
        intent.putExtra("CANRENGOU", getIntent().getBooleanExtra("CANRENGOU", false));
        intent.putExtra("bankInfo", bottomDialog.getSelectedBank());
        intent.putExtra("traceid", traceId);

        intent.putExtra("fundbuytype", fundInfo.isCanRengou());
        // A null subAccountBean means the base account, so the extra is left out.
        if (subAccountBean != null) {
            intent.putExtra("SUBACCOUNT_BEAN", subAccountBean);
        }
        intent.putExtra("fundcouponvalue", fundcouponvalue);
        // Launched with request code 10015. onActivityResult has no branch for it and only hands
        // it to the coupon view. The back record is pushed after the launch, and the bottom view
        // is hidden until onResume restores it.
        startActivityForResult(intent, 10015);//跳页面
        setGoBack();
        if (bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        // Finds and links the views. inputMoneyView, couponSelectView and bottomView hold
        // references to each other, so an amount or coupon change in one can update the others.
        subAccountLayout = (LinearLayout) findViewById(R.id.layout_subAccount);

        GTitleBar titleBar = (GTitleBar) findViewById(R.id.titlebar_fundPurchase);
        fundNameText = (TextView) findViewById(R.id.textview_fundName);
        detailsLayout = (LinearLayout) findViewById(R.id.layout_details);
        hqbHintText = (TextView) findViewById(R.id.hqb_hint);

        TitleBarHelper.setup(this, titleBar, 10, "买基金");

        fundNameText.requestFocusFromTouch();

        topTipView = (FundTopTipView) findViewById(R.id.fundTopTipView);
        // Gives the tip view the scroll view below it.
        topTipView.setViewBelow(findViewById(R.id.scrollView_purchase));

        centerTipView = findViewById(R.id.center_tip);

        centerChangeView = findViewById(R.id.center_change);
        // The "change" view in the pay area logs a click and opens the same bank picker as the
        // pay-way container.
        centerChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundPurchaseActivity.this, "trade.buy.zf.ljqh");
                showBankPicker();
            }
        });

        payWayView = (FrameLayout) findViewById(R.id.flPayWay);
        payWayView.setOnClickListener(this);

        // Mode 1 and the payWayView container are set before any bank list arrives, because the
        // list callbacks write into this dialog.
        bottomDialog = new PurchasePayTypeDialog(this);

        bottomDialog.setMode(1);
        bottomDialog.attachContainer(payWayView);
        bottomDialog.setBankSelectedListener(this);

        fundInfoNamesLayout = (LinearLayout) findViewById(R.id.llFundInfoNames);
        couponSelectView = (FundCouponSelectView) findViewById(R.id.fundCouponSelectView);
        couponSelectView.setOnClickListener(this);
        noticeView = (FundTradeNoticeView) findViewById(R.id.fundTradeNoticeView);

        // Built in code rather than found in the layout; it fills whichever dialog later shows it
        // as content, for purchase or redemption rates.
        rateDisplayView = new FundRateDisplayView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rateDisplayView.setLayoutParams(layoutParams);

        ruleText = (TextView) findViewById(R.id.textview_rule);


        ruleText.setOnClickListener(this);

        bottomView = (FundPurchaseBottomView) findViewById(R.id.fundPurchaseBottomView);
        bottomView.setOnConfirmButtonClickListener(this);
        inputMoneyView = (FundInputMoneyView) findViewById(R.id.fundInputMoneyView);
        inputMoneyView.setInputViewLogEvent("trade.buy.zf.amount");
        inputMoneyView.setCoupouSelectedView(couponSelectView);
        bottomView.setFundCouponSelectView(couponSelectView);
        inputMoneyView.setFundPurchaseBottomView(bottomView);
        couponSelectView.setFundInputMoneyView(inputMoneyView);

        // Preselects the coupon carried by the Fund when one is present.
        if (!DisplayFormatUtil.isEmptyValue(fund.getCoupon())) {
            couponSelectView.setDefautCouponId(fund.getCoupon());
        }

        View payPlusView = mFindViewById(R.id.rl_payplus);

        bottomDialog.setPayPlusView(payPlusView);
        // The red dot next to the sub-account row stays visible until hideSubAccountDot clears the
        // preference.
        if(isSubAccountDotShown(this)){
            subAccountLayout.findViewById(R.id.iv_dot).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        // Only NetworkResponse instances are handled. Those with request id 30013 go to the top
        // tip view and unhide its tips; all others are only logged.
        if (response instanceof NetworkResponse) {
            NetworkResponse networkResponse = (NetworkResponse) response;
            FundLogger.debug(networkResponse.content);
            if (networkResponse.requestId == 30013) {
                topTipView.onGetResponse(networkResponse);
                topTipView.setHideTips(false);
            }
        }
    }

    @Override
    public void showHqbBanks(List<BankInfo> hqbBanks) {
        // Copies into a list typed by BaseBankInfo, the element type the dialog receives here;
        // Java generics do not let a List<BankInfo> stand in for it.
        ArrayList<BaseBankInfo> result = new ArrayList<>();
        for (int i = 0; i < hqbBanks.size(); i++) {
            result.add(hqbBanks.get(i));
        }
        bottomDialog.setHqbList(result);
    }

    @Override
    public void showTipText(String text) {
    }

    @Override
    public void showBanks(List<BankInfo> banks) {
        ArrayList<BaseBankInfo> result = new ArrayList<>();
        for (int i = 0; i < banks.size(); i++) {
            result.add(banks.get(i));
        }
        bottomDialog.setBankCardList(result);
    }

    @Override
    public void showThirdBanks(List<FundCashpalmBalanceUnavaliBean> thirdBanks) {
        bottomDialog.setUnavailableBalances(thirdBanks);
    }

    @Override
    public void onBankInfoComplete() {
        //设置默认的支付方式
        bottomDialog.findDefaultBank();
    }

    /**
     * Passes the rate to the input and rate views and keeps it for the rule-text click. When
     * fundInfo exists, its minimum purchase is replaced by the rate's business limit and the fund
     * is resent to the pay dialog.
     */
    @Override
    public void showFeeRate(RateV2 rateInfo) {
        FundLogger.debug(LOG_TAG, "getFeeRateInfo" + rateInfo);
        inputMoneyView.setFeeRateInfo(rateInfo);
        rateDisplayView.setRate(rateInfo);
        feeRateInfo = rateInfo;
        if (fundInfo != null && feeRateInfo != null) {
            fundInfo.setMinShengou(feeRateInfo.getMinBusinLimit());
            //通知费率变更时
            bottomDialog.setSelectedFund(fundInfo);
        }

        // hasSigned and the two modules change only when the protocol has at least one module.
        // When a code appears more than once, the later module wins.
        if (rateInfo.getBusinessProtocol() != null && rateInfo.getBusinessProtocol().getModules().size() > 0) {
            hasSigned = rateInfo.getBusinessProtocol().isHasSigned();
            for (int i = 0; i < rateInfo.getBusinessProtocol().getModules().size(); i++) {
                if (rateInfo.getBusinessProtocol().getModules().get(i).getModuleCode().equals("HqbInto")) {
                    hqbIntoModule = rateInfo.getBusinessProtocol().getModules().get(i);
                } else if (rateInfo.getBusinessProtocol().getModules().get(i).getModuleCode().equals("HqbIntoPopup")) {
                    hqbIntoPopupModule = rateInfo.getBusinessProtocol().getModules().get(i);
                }
            }
        }
    }

    @Override
    public void showRedemptionRate(final RedemptionFundRate rate) {
        // The notice's rate link shows the redemption rate in a dialog when the charge is
        // front-end, and opens the web rate page otherwise.
        noticeView.setRedemptionFundRate(rate, new FundTradeNoticeView.LinkClickListener() {
            @Override
            public void onClick2() {
                //前端收费时弹出费率对话框
                if (rate.isChageTypeFront()) {
                    rateDisplayView.setRedemptionRate(rate);
                    // rateDialog is created once and shared with showRateDialog, so the title is
                    // set again before every show; a dialog that is already showing is left alone.
                    if(rateDialog == null) {
                        rateDialog = (CustomDialog) fundDialogUtil.showViewDialog("赎回费率", rateDisplayView, "关闭", 0, null, 0, null, null);
                    }
                    if(!rateDialog.isShowing()){
                        rateDialog.setTitle("赎回费率");
                        rateDialog.show();
                    }
                    EventLogger.logClick(FundPurchaseActivity.this, "trade.buy.zf.detail");
                } else {
                    //费率在后端时打开H5费率页面
                    openRateDetail();
                }
            }
        });
    }

    @Override
    public void showRecommendText(String tips) {
        noticeView.showFixedFundTip(tips, 6);
    }

    @Override
    public void showDiscountTexts(String discount, String amount) {
    }

    @Override
    public void showGifts(List<FundTradeGiftBean> gifts) {
        // The click listener is set again with the list, so the coupon view responds once gifts
        // exist.
        couponSelectView.setOnClickListener(this);
        couponSelectView.setTicketList(gifts);
    }

    private FundSubAccountListBean subAccountBean = null;

    @Override
    public void showSubAccounts(FundSubAccountListParentBean subAccountsBean) {
        // With no sub-accounts there is nothing to choose, so the choice counts as made and the
        // row stays hidden.
        if (subAccountsBean == null || subAccountsBean.SubAccounts == null || subAccountsBean.SubAccounts.size() == 0) {
            subAccountChosen=true;
            return;
        }
        findViewById(R.id.layout_subAccount).setVisibility(View.VISIBLE);

        // A fund that does not support sub-accounts shows the fixed base-account text; no picker
        // is attached in this path.
        if(!subAccountsBean.IsFundSupport){
            showBaseAccountOnly();
            return;
        }

        boolean subAccountNoFound=false;
        // A preset number that matches is selected at once. The picker is still built below, so
        // the user can change it.
        if(!TextUtils.isEmpty(subAccountNo)){
            for(FundSubAccountListBean sub:subAccountsBean.SubAccounts){
                if(subAccountNo.equals(sub.getSubAccountNo())){
                    subAccountNoFound=true;
                    subAccountChosen=true;
                    selectSubAccount(sub);
                    break;
                }
            }
        }

        // A preset number that is not in the list falls back to base-account-only mode rather than
        // opening the picker.
        if(!TextUtils.isEmpty(subAccountNo) && !subAccountNoFound){
            showBaseAccountOnly();
            return;
        }

        subAccountAdapter.setItems(subAccountsBean.SubAccounts);
        ActionSheetBuilder actionSheetBuilder = new ActionSheetBuilder(this, new DialogManager(this));
        int height;
        // The sheet height counts rows of dip_70 including the extra base-account row. For
        // example, 2 sub-accounts give 3 rows, while 4 or more are capped at 4.75 rows and the
        // list scrolls.
        if(subAccountsBean.SubAccounts.size() > 3){
            height = (int) (getResources().getDimensionPixelSize(R.dimen.dip_70) * 4.75f);
        }else{
            height = (subAccountsBean.SubAccounts.size() + 1) * getResources().getDimensionPixelSize(R.dimen.dip_70);
        }

        // Inflated against subAccountLayout only for layout parameters; attachToRoot is false and
        // the header is added to the action sheet.
        View headerView = LayoutInflater.from(this).inflate(R.layout.f_item_fund_purchase_subaccount_list_header,subAccountLayout,false);
        actionSheetBuilder.addView(headerView);
        RecyclerView recyclerView = actionSheetBuilder.addRecyclerView(subAccountAdapter,height);

        subAccountDialog = actionSheetBuilder.getDialog();
        headerView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(subAccountDialog!=null && subAccountDialog.isShowing()){
                    subAccountDialog.dismiss();
                }
            }
        });

        subAccountLayout.findViewById(R.id.subAccount_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls back to the top before each show, and the first open clears the red dot
                // for good.
                recyclerView.scrollToPosition(0);
                subAccountDialog.show();
                hideSubAccountDot();
            }
        });

    }

    /**
     * The preference defaults to true, so the dot shows until saveSubAccountDotRead writes false.
     */
    private boolean isSubAccountDotShown(Context context){
        SharedPreferences sharedPreferences= SharedPrefsHelper.getPreferences(context);
        return sharedPreferences.getBoolean("selectsubaccountdot", true);

    }
    private void saveSubAccountDotRead(Context context){
        SharedPreferences sharedPreferences= SharedPrefsHelper.getPreferences(context);
        sharedPreferences.edit().putBoolean("selectsubaccountdot",false).apply();

    }

    public void hideSubAccountDot(){
        saveSubAccountDotRead(FundPurchaseActivity.this);
        subAccountLayout.findViewById(R.id.iv_dot).setVisibility(View.GONE);
    }

    /**
     * Marks the choice as made, shows the base account with the explanatory text and hides the
     * arrow, since there is nothing to pick.
     */
    public void showBaseAccountOnly() {

        ((ImageView)subAccountLayout.findViewById(R.id.iv_dot)).setVisibility(View.GONE);

        ((TextView) subAccountLayout.findViewById(R.id.subAccount_name)).setText("基础账户");
        ((TextView) subAccountLayout.findViewById(R.id.subAccount_name)).setTextColor(getResources().getColor(R.color.f_c6));

        subAccountChosen=true;
        String tips = "该基金因交易规则特殊，暂只支持买入到基础账户，了解详情>";
        SpannableString ssb = new SpannableString(tips);
        ForegroundColorSpan fcsOrange = new ForegroundColorSpan(getResources().getColor(R.color.f_c1));
        // The end index is exclusive, so indexOf("户") + 2 colours through the first 户 and the
        // character after it, the comma that ends the first clause.
        ssb.setSpan(fcsOrange, 0, tips.indexOf("户") + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The link part opens a help web page after recording this screen for the back stack.
        // updateDrawState uses colour f_c19 and removes the underline.
        ClickableSpan detailSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FundPurchaseActivity.this.setGoBack();
                FundNavigator.AdPageNavigator.openWebPageByUrl(FundPurchaseActivity.this,"https://helpmob.1234567.com.cn/m/q_1081.html?WeixinType=");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds){
                super.updateDrawState(ds);
                ds.setColor(DisplayFormatUtil.getColorRes(R.color.f_c19));
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(detailSpan, tips.indexOf("了"), tips.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        TextView subAccountDetail = (TextView) subAccountLayout.findViewById(R.id.subAccount_detail);
        subAccountDetail.setText(ssb);
        subAccountDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // LinkMovementMethod is what lets the TextView pass taps on to the ClickableSpan.
        subAccountDetail.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.arrow_right).setVisibility(View.GONE);
    }

    private SubAccountAdapter subAccountAdapter = new SubAccountAdapter();
    private Dialog subAccountDialog = null;
    /**
     * Row 0 is a synthetic base-account row, so the count is one more than the items and row n
     * shows item n - 1.
     */
    private class SubAccountAdapter extends BeanAdapter<FundSubAccountListBean> {

        @Override
        public int getItemCount() {
            return super.getItemCount() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Row 0 gets a null bean; bindItemView treats that position as the base account.
            bindItemView(holder.itemView, position >= 1 ? getItems().get(position - 1) : null, position);
        }

        @Override
        public View createItemView(int viewType) {
            return LayoutInflater.from(FundPurchaseActivity.this).inflate(R.layout.f_item_fund_purchase_subaccount_list, subAccountLayout, false);
        }

        @Override
        public void bindItemView(View itemView, final FundSubAccountListBean bean, final int position) {

            final String text = position == 0 ? "基础账户" : bean.getSubAccountName();
            ((TextView) itemView.findViewById(R.id.text)).setText(text);

            View selectedView=itemView.findViewById(R.id.selected);
            // The base row is ticked only after a choice has been made and no sub-account is
            // selected, so nothing is ticked before the user first chooses.
            if(position == 0 ){
                if(subAccountBean ==null && subAccountChosen){
                    selectedView.setVisibility(View.VISIBLE);
                } else {
                    selectedView.setVisibility(View.GONE);
                }
            } else{
                // A sub-account row is ticked when its number equals the selected bean's number; a
                // selected bean with a null number ticks nothing.
                if(subAccountBean !=null && subAccountBean.getSubAccountNo()!=null && subAccountBean.getSubAccountNo().equals(bean.getSubAccountNo())){
                    selectedView.setVisibility(View.VISIBLE);
                } else {
                    selectedView.setVisibility(View.GONE);
                }
            }

            CharSequence detailText;
            if (position == 0) {
                detailText = "不买入到子账户";
            } else if (TextUtils.isEmpty(bean.getAssetValue())) {
                detailText = "资产：--元";
            } else {
                // The span covers only the amount, between the full-width colon and 元. For
                // "资产：12.5元" it runs from the character after the colon up to, but not including,
                // 元, and colours it f_c1 without an underline.
                String originText = "资产：" + bean.getAssetValue() + "元";
                SpannableString spannable = new SpannableString(originText);
                int anchNumStartInd = originText.indexOf("：");
                int anchNumEndInd = originText.indexOf("元");
                if(anchNumStartInd>=0 && anchNumEndInd>anchNumStartInd){
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(DisplayFormatUtil.getColorRes(R.color.f_c1));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {

                        }
                    }, anchNumStartInd+1, anchNumEndInd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                detailText = spannable;
            }

            ((TextView) itemView.findViewById(R.id.detail)).setText(detailText);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged only schedules a rebind. The rebind runs on a later
                    // layout pass, after the lines below have stored the new choice, so the ticks
                    // match it the next time the sheet opens.
                    subAccountAdapter.notifyDataSetChanged();
                    subAccountDialog.dismiss();
                    subAccountChosen=true;
                    selectSubAccount(position == 0 ? null : bean);
                }
            });
        }
    };

    /**
     * Three states. With a bean, its name and a custom detail line are shown. With no bean after a
     * choice, the base account is shown with the default detail text. With no bean and no choice,
     * a grey prompt and the red dot are shown.
     */
    public void selectSubAccount(FundSubAccountListBean bean) {
        subAccountBean = bean;

        String subAccountName;
        String detailText="你可以将这笔交易买入到一个子账户中";
        TextView subAccountNameTxt=(TextView)subAccountLayout.findViewById(R.id.subAccount_name);
        if(subAccountBean !=null){
            subAccountName=subAccountBean.getSubAccountName();
            detailText="将这笔交易投入到我的\"" + subAccountName + "\"子账户";
            subAccountNameTxt.setTextColor(getResources().getColor(R.color.f_c6));
            ((ImageView) subAccountLayout.findViewById(R.id.iv_dot)).setVisibility(View.GONE);
        }else if(subAccountChosen){
            subAccountName="基础账户";
            subAccountNameTxt.setTextColor(getResources().getColor(R.color.f_c6));
            ((ImageView) subAccountLayout.findViewById(R.id.iv_dot)).setVisibility(View.GONE);
        } else {
            subAccountName="请选择";
            subAccountNameTxt.setTextColor(getResources().getColor(R.color.grey_999999));
            ((ImageView) subAccountLayout.findViewById(R.id.iv_dot)).setVisibility(View.VISIBLE);

        }

        subAccountNameTxt.setText(subAccountName);
        ((TextView) subAccountLayout.findViewById(R.id.subAccount_detail)).setText(detailText);
        ((TextView) subAccountLayout.findViewById(R.id.subAccount_detail)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        super.exception(e, handler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through ActivityBackStack.goBack instead of the default finish, and
        // returning true consumes the key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                FundLogger.debug(LOG_TAG, "back---------->");
                ActivityBackStack.goBack(FundPurchaseActivity.this);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pushes this class name under "back2", so the back stack can bring the user back here.
     * Callers invoke it around every navigation away.
     */
    @Override
    public void setGoBack() {
        Bundle mBundle = new Bundle();
        mBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(mBundle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm checks run in order: payment method, sub-account choice, non-empty amount, the
        // input view's own limits, then the tax check. The first failure shows a toast or stops,
        // and a passing flow continues in the risk helper rather than here.
        if (id == bottomView.getConfirmButton().getId()) { // 确认购买
            if (bottomDialog.getSelectedBank() == null) {
                fundDialogUtil.sendToastMessage("请选择支付/转入方式");
                return;
            }
            if(!subAccountChosen){
                fundDialogUtil.sendToastMessage("请选择子账户");
                return;
            }

            if (DisplayFormatUtil.isEmptyValue(inputMoneyView.getAmountMoney())) {
                fundDialogUtil.sendToastMessage("请输入买入金额");
                return;
            }

            if (!inputMoneyView.enableNext()) {
                fundDialogUtil.sendToastMessage(inputMoneyView.getWrongInfo());
                return;
            }
            // A true result from presenter.checkTax stops the purchase. onActivityResult passes
            // request code 13666 to presenter.taxCalculator.
            if(presenter.checkTax()){
                return;
            }
            // Starts the risk match for the fund code with the literal "1". The purchase goes on
            // in onNewSearch, not after this call.
            fundManager.queryRiskMatch(fundInfo.getCode(), "1");
            EventLogger.logClick(this, "trade.buy.zf.confirm");
        } else if (id == payWayView.getId()) {
            // 支付方式
            EventLogger.logClick(this, "trade.buy.zf.pay");
            showBankPicker();
        } else if (id == R.id.textview_rule) {
            // 购买费率
            if (feeRateInfo != null) {
                //前端收费
                if (feeRateInfo.isChageTypeFront()) {
                    showRateDialog();
                } else {
                    //否则显示h5后端费率
                    openRateDetail();
                }
            }
            EventLogger.logClick(this, "trade.buy.zf.fee");
        } else if (id == R.id.fundCouponSelectView) {
            // Delegates to the coupon view with false, then logs the click.
            couponSelectView.onClick(false);
            EventLogger.logClick(this, "trade.buy.zf.coupon");
        }
    }

    private void showBankPicker() {

        // While the bank list is loading, a toast is shown instead of a half-filled picker.
        if (presenter.bankLoading) {
            ToastUtil.showDefaultToast(this, "正在获取银行卡信息...");
            return;
        }
        if (!bottomDialog.isShowing()) {
            // Passes the current amount and the selected coupon's value to the dialog each time it
            // opens.
            bottomDialog.showWithAmountAndDeduct(inputMoneyView.getAmountMoneyDouble(), couponSelectView.getCouponValue());
        }
    }

    CustomDialog rateDialog;

    private void showRateDialog() {
        // Refreshes the rate view with the latest fund and bank before showing it. The title gains
        // a back-end suffix when fundInfo is not front-charged.
        rateDisplayView.refresh();
        String title = "购买费率";
        if (!fundInfo.isChageTypeFront()) {
            title = title + "（后端）";
        }

        if(rateDialog == null){
            rateDialog = (CustomDialog) fundDialogUtil.showViewDialog(title, rateDisplayView, "关闭", 0, null, 0, null, null);
        }
        if(!rateDialog.isShowing()){
            rateDialog.setTitle(title);
            rateDialog.show();
        }
    }

    @Override
    public void showFundInfo(FundInfo fundInfo) {
        FundLogger.debug(LOG_TAG, "fund:" + fundInfo);
        inputMoneyView.setSelectedFund(fundInfo);
        rateDisplayView.setSelectedFund(fundInfo);
        this.fundInfo = fundInfo;
        detailsLayout.setVisibility(View.VISIBLE);
        topTipView.sendTopTipRequest(this, fundInfo.isCanRengou() ? "认购" : "申购", fund.getmFundCode());

        if (fundInfo.isCanRengou()) {
            noticeView.showRgNotice(4);
        } else {
            noticeView.hideRgNotice();
        }

        //判断是否可申购
        if (fundInfo.isCanShengou() || fundInfo.isCanRengou()) {
            fundNameText.setText(fundInfo.getName());
            addFundTags();
            Bundle bundle = new Bundle();
            bundle.putSerializable("fund", fundInfo.getFund());
        }
    }

    /**
     * Adds one grey rounded tag each for fund type, risk and charge method: 14dp tall, 3dp right
     * margin and 5dp padding on each side.
     */
    private void addFundTags() {
        String[] tags = new String[]{fundInfo.getFundType(), fundInfo.getRisk(), fundInfo.getChargeMethod()};
        for (int i = 0; i < tags.length; i++) {
            TextView tag = new TextView(this);
            tag.setBackgroundResource(R.drawable.bg_rectangler_roundcorner_grey_stroke);
            tag.setText(tags[i]);
            tag.setGravity(Gravity.CENTER);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            tag.setTextColor(getResources().getColor(R.color.grey_666666));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, DisplayFormatUtil.dpToPx(this, 14));
            layoutParams.rightMargin = DisplayFormatUtil.dpToPx(this, 3);
            tag.setLayoutParams(layoutParams);
            int padding = DisplayFormatUtil.dpToPx(this, 5);
            tag.setPadding(padding, 0, padding, 0);
            fundInfoNamesLayout.addView(tag);
        }
    }

    @Override
    public void showFixedOpen(boolean open, String reason) {
        // Only the open case changes the notice. A blank reason hides the tip, and a closed state
        // leaves the notice untouched.
        if (open) {
            if (reason != null && !reason.trim().equals("")) {
                noticeView.showFixedOpenTip(reason, 5);
            } else {
                noticeView.hideFixedOpenTip();
            }
        }
    }

    @Override
    public void onBankSelected(BaseBankInfo baseBankInfo) {
        FundLogger.debug(LOG_TAG, "getFeeInfo:" + baseBankInfo);
        inputMoneyView.setSelectedBankInfo(baseBankInfo);
        rateDisplayView.setSelectedBankInfo(baseBankInfo);
        couponSelectView.setBaseBankInfo(baseBankInfo);

        //当选择并选中活期宝的时候，显示活期宝时的notice
        if (hqbIntoModule != null && baseBankInfo != null && baseBankInfo.isHqb() == 1) {
            if ((hqbIntoModule.getItems() != null) && (hqbIntoModule.getItems().size() > 0)) {
                String title = hqbIntoModule.getItems().get(0).getC1();
                String[] content = hqbIntoModule.getItems().get(0).getC2().split(",");
                List<FundHomeMoreLinkItem> links = hqbIntoModule.getItems().get(0).getLinks();
                noticeView.doInsertNotice(title, content, links, 10);
            }
            // The agreement dialog appears only when the server says it is unsigned, it has not
            // been agreed in this session, and the popup module has items.
            if (shouldShowProtocol() && hqbIntoPopupModule != null && hqbIntoPopupModule.getItems() != null && hqbIntoPopupModule.getItems().size() > 0) {
                showProtocolDialog();
            }
        } else {
            //取消显示基金活期宝相关
            noticeView.removeNotice(10);
        }
    }

    /**
     * Agreeing marks the agreement as read for this activity instance and sends a protocol request
     * with "807" and the item's C3 value. Disagreeing clears the selection, so a balance-type
     * payment cannot stay chosen without agreement.
     */
    private void showProtocolDialog() {
        noticeView.showProtocolDialog("活期宝转入业务须知", hqbIntoPopupModule.getItems().get(0).getC1(),
                hqbIntoPopupModule.getItems().get(0).getC2().split(","),
                hqbIntoPopupModule.getItems().get(0).getLinks(),
                new FundTradeNoticeView.ProtocolDialogListener() {
                    @Override
                    public void onAgree() {
                        markProtocolShown();
                        //增加上送日志
                        FundTradeHelper.getInstance(FundPurchaseActivity.this).requestProtocol("807", hqbIntoPopupModule.getItems().get(0).getC3());
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDisagree() {
                        fundDialogUtil.sendToastMessage("同意业务须知后即可选择活期宝转入");
                        bottomDialog.clearSelection();
                    }
                });
    }


    /**
     * True only while the server reports the agreement unsigned and it has not been agreed on this
     * screen.
     */
    private boolean shouldShowProtocol() {
        return !hasSigned && !isProtocolShown();
    }

    private boolean isProtocolShown() {
        return protocolShown;
    }

    private void markProtocolShown() {
        protocolShown = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FundLogger.warn("ValidateTaxpayer", "requestCode = " + requestCode);
        // The coupon view sees every result first. Request code 100 with result 1 reloads the bank
        // list and closes the pay dialog.
        couponSelectView.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == 1) {
                // 刷新银行卡信息
                showLoading();
                presenter.getBankInfo();
                bottomDialog.dismissIfShowing2();
            }
        } else if (requestCode == 13666) {
            presenter.taxCalculator.handleTaxpayerResult(data);
        }
    }

    /**
     * Users for whom isFirstSegmentHUser returns true get an in-app page built from the buy info
     * URL and the fund code, after a back record is pushed. Others get the fund files page with
     * the first code when getFirstCode returns one, and the fund's own code when it is empty.
     */
    private void openRateDetail() {
        EventLogger.logClick(this, "jjdt.xj.rate");
        if (fund == null) {
            return;
        }
        if (FundTypeChecker.getInstance().isFirstSegmentHUser(this, fund.getmFundCode())) {
            setGoBack();
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("title", "详情");
            intent.putExtra("url", UrlConfig.getBuyInfoUrl() + "?id=" + fund.getmFundCode());
            intent.putExtra("style", 17);
            startActivity(intent);
        } else {
            String firstcode = StockQueryHelper.getInstance(this).getFirstCode(fund.getmFundCode());
            FundNavigator.AdPageNavigator.openWebPageByUrl(this, UrlConfig.getFundFilesUrl() + "buyinfo.html?id=" + (DisplayFormatUtil.isEmptyValue(firstcode) ? fund.getmFundCode() : firstcode));
        }
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    public void toNeedFake() {
    }

    /**
     * Final step of the purchase: keeps the trace id and opens the password screen with it.
     */
    @Override
    public void onNewSearch(String traceId) {
        this.traceId = traceId;
        goToPurchasePwd(traceId);
    }

    /**
     * EventBus delivers EmptyBean events here, and each one triggers a fresh gift list request.
     */
    public void onEvent(EmptyBean event) {
        // 刷新礼券列表
        presenter.getGiftInfo();
    }

    @Override
    public void obtainMsg(Message msg) {
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }
}
