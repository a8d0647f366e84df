/*
 * Confirms a fund switch-purchase, where a redeemed amount from an outgoing fund is used to buy an
 * incoming fund. getIntentData reads the outgoing bean, incoming code, bank and trace id from the
 * extras, and the incoming fund is looked up locally before the views are built. loadFundData then
 * asks FundPurchasePresenter for fund info, redemption rates and sometimes status, and the
 * presenter answers through the PurchaseView callbacks that fill the screen. showFeeRate checks
 * the amount against the purchase limits, and the confirm button only opens the password activity
 * once that check passes. setGoBack records this class on ActivityBackStack so that going back
 * returns here.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundCashpalmBalanceUnavaliBean;
import com.elveza.android.fund.bean.FundChangePurchaseBean;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.presenter.FundPurchasePresenter;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountListParentBean;
import com.elveza.android.fund.retrofit.bean.FundTradeGiftBean;
import com.elveza.android.fund.retrofit.bean.RateV2;
import com.elveza.android.fund.retrofit.bean.RedemptionFundRate;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.ui.FundRateDisplayView;
import com.elveza.android.fund.ui.FundTopTipView;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.FeeEstimate;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundlist.cache.FundListCache;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.FundDatabase;

import java.text.DecimalFormat;
import java.util.List;

public class FundChangePurchaseActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback,
        FundPurchasePresenter.PurchaseView, GoBackListener, FundRiskHelper.TraceListener {
    private TextView outCodeView;
    private TextView outNameView;
    private TextView inCodeView;
    private TextView inNameView;
    private TextView redemptionAvailableNumView;
    private TextView redemptionAvailableBankView;
    private ImageView bankImageView;
    private TextView confirmTimeView;
    private TextView estimateFeeView;

    private TextView confirmButton;

    private FundTopTipView topTipView;
    private FundRiskHelper fundManager;

    private FundTradeNoticeView noticeView;
    private FundRateDisplayView rateDisplayView;
    private CustomDialog rateDialog;
    private LinearLayout wrongInfoLayout;
    private TextView wrongInfoView;

    /**
     * Built when the field is initialised, with this activity as its view, so every answer it
     * produces arrives through the PurchaseView overrides below.
     */
    private FundPurchasePresenter presenter = new FundPurchasePresenter(this);

    private String outFundCode;
    private String outFundName;
    /**
     * Taken from the redemption bean and passed unchanged to the password page.
     */
    private String appSheetSerialNo;
    /**
     * Comes from the extras at first, and is replaced whenever FundRiskHelper reports a new search
     * through onNewSearch.
     */
    private String traceId;
    /**
     * The amount string from the redemption bean. It is shown formatted, parsed for the limit
     * check, and sent to the password page as a double.
     */
    private String amount;

    private FundInfo fundInfo;
    /**
     * DecimalFormat patterns: the Chinese text is a literal prefix, #0.00 prints the limit with
     * two decimals and 元 is a literal suffix. For example, a limit of 10 gives the prefix followed
     * by 10.00元.
     */
    private static final String minLimitPattern = "换购金额低于换购基金的最低起购金额#0.00元";
    private static final String maxLimitPattern = "换购金额高于购买基金的最大申购金额#0.00元";
    private static final String LOG_TAG = "changeP";
    private String fundCode;
    private BankInfo bankInfo;
    boolean errorShown = false; // 错误提示是否显示过

    /**
     * Starts false, so confirm taps are ignored until showFeeRate has run checkAmountLimit and
     * found the amount within range.
     */
    private boolean amountValid; // 换购金额是否在限额范围内

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_changepurchase);
        // Must run first, because the database lookup and initView read fundCode, amount, bankInfo
        // and the outgoing fund fields it sets.
        getIntentData();
        // May return null. In that case the incoming fund views stay blank until showFundInfo
        // supplies server data.
        fundInfo = FundDatabase.getFundByCode(this, fundCode);
        initView();
        presenter.setFundCode(fundCode);
        if (fundInfo != null) {
            // The risk level is compared as the string "4"; the extra notice is added only for
            // that level.
            if (fundInfo.getRiskLevel().equals("4")) {// 判断是否为四级风险,四级风险需要提示风险公告
                noticeView.addNotice("该产品为高风险产品，可能因为市场波动等原因导致本金出现亏损，请务必关注本网披露的费率、交易规则及公告，仔细阅读基金合同、招募说明书，了解您的主要权益和产品特定风险，审慎决策。", 7);
            }
            // The base code is computed so the money-market notice can be skipped for codes that
            // FundTypeChecker reports as second-segment.
            String code = StockQueryHelper.getInstance(this).getFundCodeBase(fundInfo.getCode());
            if (fundInfo.getFundType().endsWith(FundConst.FundTypeNames.MONEY_MARKET)
                    && !FundTypeChecker.getInstance().isSecondSegmentFCode(code)) {
                noticeView.addNotice("购买货币市场基金并不等于将资金作为存款存放在银行或者存款类金融机构，不保证基金一定盈利，也不保证最低收益。", 8);
            }
        } else {
            // 通知服务更新信息
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundUpdateInfoService");
            intent.putExtra("fromHome", true);// 从首页来
            startService(intent);
        }
        // Runs whether or not the local lookup succeeded; the loading dialog stays up until the
        // presenter calls dismissLoading.
        loadFundData();

        fundManager = new FundRiskHelper(this);
        // This activity becomes the trace listener, so onNewSearch callbacks from this helper come
        // back here and open the password page.
        fundManager.setTraceListener(this);
    }

    private void loadFundData() {
        showLoading();
        presenter.getFundInfo(fundCode);
        presenter.getRedemptionFundRate();
        // The status request is made only for codes that FundListCache lists as Dqb codes; other
        // funds get only fund info and rates.
        if (FundListCache.getInstance(this).containsDqbCode(fundCode)) {
            presenter.getStatus();
        }
    }

    @Override
    protected void initView() {
        outCodeView = (TextView) mFindViewById(R.id.fund_out_code);
        outCodeView.setText(outFundCode);

        outNameView = (TextView) mFindViewById(R.id.fund_out_name);
        outNameView.setText(outFundName);

        inCodeView = (TextView) mFindViewById(R.id.fund_in_code);

        inNameView = (TextView) mFindViewById(R.id.fund_in_name);
        if (fundInfo != null) {
            inCodeView.setText(fundInfo.getCode());
            inNameView.setText(fundInfo.getName());
        }
        redemptionAvailableNumView = (TextView) mFindViewById(R.id.f_redemption_available_num);
        // The formatted amount is wrapped in a font tag so the number is coloured and the 元 unit
        // keeps the default colour.
        String num = DisplayFormatUtil.formatDoubleString(amount);
        redemptionAvailableNumView.setText(Html.fromHtml("<font color='#ff6434'>" + num + "</font>元"));

        redemptionAvailableBankView = (TextView) mFindViewById(R.id.f_redemption_available_bank);
        // Dereferences bankInfo directly, so the bankinfo extra has to be present by this point.
        redemptionAvailableBankView.setText(bankInfo.getBankName());

        bankImageView = (ImageView) mFindViewById(R.id.f_redemption_available_bank_img);
        bankImageView.setImageResource(BankList.getBankIcon(bankInfo.getBankCode()));

        confirmTimeView = (TextView) mFindViewById(R.id.confirm_time);
        estimateFeeView = (TextView) mFindViewById(R.id.estimate_fee);

        noticeView = (FundTradeNoticeView) mFindViewById(R.id.fundTradeNoticeView);
        // The rule notice ends in a link that logs a click and opens the help page in the web
        // navigator.
        noticeView.addNoticeWithLinkAtEnd("换购交易中仅涉及一笔申购费，即最终成交的产品的申购费。", "查看规则", 0,
                new FundTradeNoticeView.LinkClickListener() {
                    @Override
                    public void onClick2() {
                        EventLogger.logClick(FundChangePurchaseActivity.this, "trade.hg.ckgz");
                        FundNavigator.AdPageNavigator.openWebPageByUrl(FundChangePurchaseActivity.this,
                                FundApiUrls.helpMobUrl + "m/q_1071.html?WeixinType=");
                    }
                });

        confirmButton = (TextView) mFindViewById(R.id.fund_confirm_btn);
        confirmButton.setOnClickListener(this);

        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10, "基金换购");

        topTipView = (FundTopTipView) findViewById(R.id.fundTopTipView);
        // The top tip view is told which view sits below it, here the scroll view.
        topTipView.setViewBelow(findViewById(R.id.scrollview));

        // Built once here and reused as the content of the redemption-rate dialog in
        // showRedemptionRate.
        rateDisplayView = new FundRateDisplayView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rateDisplayView.setLayoutParams(params);

        noticeView = (FundTradeNoticeView) findViewById(R.id.fundTradeNoticeView);
        noticeView.setTitleName("换购须知");

        // Hidden by default in the layout presumably; checkAmountLimit makes it visible with the
        // limit message.
        wrongInfoLayout = (LinearLayout) mFindViewById(R.id.llwrongInfo);
        wrongInfoView = (TextView) mFindViewById(R.id.tvWrongInfo);
    }

    /**
     * 校验换购金额是否在限额范围内
     *
     * @param rateInfo
     */
    private void checkAmountLimit(RateV2 rateInfo) {
        // Example: amount "1000.00" with minBusinLimit 10 and maxBusinLimit 50000 passes both
        // checks and sets amountValid to true.
        double number = DisplayFormatUtil.parseDoubleNoComma(amount);
        // The minimum is checked first, so an amount below it never reaches the maximum check. For
        // example, 5 against a minimum of 10 shows "…最低起购金额10.00元".
        if (number < rateInfo.getMinBusinLimit()) {
            String minLimitInfo = new DecimalFormat(minLimitPattern).format(rateInfo.getMinBusinLimit());
            wrongInfoLayout.setVisibility(View.VISIBLE);
            wrongInfoView.setText(minLimitInfo);
            // The lighter red text marks the button as unusable, matching amountValid being false.
            confirmButton.setTextColor(getResources().getColor(R.color.red_FFC8B4));
            amountValid = false;
        } else if (number > rateInfo.getMaxBusinLimit()) {
            String maxLimitInfo = new DecimalFormat(maxLimitPattern).format(rateInfo.getMaxBusinLimit());
            wrongInfoLayout.setVisibility(View.VISIBLE);
            wrongInfoView.setText(maxLimitInfo);
            confirmButton.setTextColor(getResources().getColor(R.color.red_FFC8B4));
            amountValid = false;
        } else {
            // The in-range branch only sets the flag; it does not touch the error layout or the
            // button colour.
            amountValid = true;
        }
    }

    @Override
    protected void getIntentData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // If the changepurchase bean is missing, amount, the outgoing code and name, and
            // appSheetSerialNo all stay null.
            FundChangePurchaseBean bean = (FundChangePurchaseBean) bundle.getSerializable("changepurchase");
            fundCode = (String) bundle.get("fundincode");
            bankInfo = (BankInfo) bundle.get("bankinfo");
            if (bean != null) {
                // 从赎回传过来的赎回金额，要显示在页面中
                amount = bean.getAmount();
                outFundCode = bean.getFundcode();
                outFundName = bean.getFundname();
                appSheetSerialNo = bean.getAppsheetserialno();
            }
            traceId = (String) bundle.get("traceId");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button has this listener set on it.
        if (v.getId() == R.id.fund_confirm_btn) {
            EventLogger.logClick(this, "trade.hg.confirm");
            // The click is still logged before the guard, so rejected taps appear in analytics
            // too.
            if (!amountValid) {// 指定了错误提醒信息，此时不允许点击确认按钮
                return;
            }
            goToPwdPage();
        }
    }

    private void goToPwdPage() {
        // The back-stack record is pushed before the next activity starts, so going back from the
        // password page returns to this screen.
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.fund.fundtrade.activity.trade.FundChangePurchasePwdActivity");
        // These extra keys are the ones the password activity reads, and the amount is sent
        // already parsed to a double.
        intent.putExtra("CODE", fundCode);
        intent.putExtra("CHARGE", fundInfo.getChargeType());
        intent.putExtra("AMOUNT", DisplayFormatUtil.parseDoubleNoComma(amount));
        intent.putExtra("bankInfo", bankInfo);
        intent.putExtra("traceid", traceId);
        intent.putExtra("NAME", fundInfo.getName());
        intent.putExtra("appsheetserialno", appSheetSerialNo);
        startActivity(intent);
    }

    @Override
    public void showFundInfo(FundInfo fundInfo) {
        this.fundInfo = fundInfo;
        // The top tip request uses "认购" or "申购" depending on whether the fund can currently be
        // subscribed.
        topTipView.sendTopTipRequest(this, fundInfo.isCanRengou() ? "认购" : "申购", fundCode);

        if (fundInfo.isCanRengou()) {
            noticeView.showRgNotice(4);
        } else {
            noticeView.hideRgNotice();
        }

        // Server data overwrites whatever the local lookup put into the incoming fund views.
        inCodeView.setText(fundInfo.getCode());
        inNameView.setText(fundInfo.getName());
    }

    @Override
    public void showFixedOpen(boolean isFixOpen, String fix_open_desc) {
        // Nothing changes for funds that are not fixed-open. A fixed-open fund with a blank or
        // whitespace-only description has its tip hidden.
        if (isFixOpen) {
            if (fix_open_desc != null && !fix_open_desc.trim().equals("")) {
                noticeView.showFixedOpenTip(fix_open_desc, 5);// 定开
            } else {
                noticeView.hideFixedOpenTip();
            }

        }
    }

    @Override
    public void showLoading() {
        showProgressDialog("加载中...", true);
    }

    @Override
    public void showError(String str) {
        // Set whenever an error dialog is shown.
        errorShown = true;
        // The dialog is shown as not cancelable, so its button, which navigates back, is the only
        // way out.
        Dialog dialog = fundDialogUtil.createDialog("温馨提示", str, "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ActivityBackStack.goBack(FundChangePurchaseActivity.this);
            }
        });
        fundDialogUtil.showDialogNotCancelable(dialog);
    }

    @Override
    public void showGiftError(String str) {
        // Gift errors only show a message and do not leave the page, unlike showError.
        fundDialogUtil.showMessage(str);
    }

    @Override
    public void dismissLoading() {
        closeProgressDialog();
    }

    @Override
    public void showFeeRate(RateV2 rateInfo) {
        FundLogger.debug(LOG_TAG, "getFeeRateInfo" + rateInfo);

        // Both values are required. The rate's minimum limit is copied into fundInfo before the
        // fee estimate is drawn and the amount is checked against the limits.
        if (fundInfo != null && rateInfo != null) {
            fundInfo.setMinShengou(rateInfo.getMinBusinLimit());
            FeeEstimate.showEstimatedFee(this, rateInfo.getDiscountRateList(), fundInfo, estimateFeeView, amount, null);
            checkAmountLimit(rateInfo);
        }

    }

    @Override
    public void showRedemptionRate(final RedemptionFundRate rate) {
        // The confirmation day from the rate is shown with a fixed "24:00前" suffix.
        confirmTimeView.setText("确认时间：" + rate.getBuyCfmday() + " 24:00前");
        noticeView.setRedemptionFundRate(rate, true, new FundTradeNoticeView.LinkClickListener() {
            @Override
            public void onClick2() {
                // For a front-end charge type the redemption rate is shown in an in-page dialog;
                // any other charge type opens the buy-info web page.
                if (rate.isChageTypeFront()) {
                    rateDisplayView.setRedemptionRate(rate);
                    // The dialog is created on the first tap and reused afterwards. show is called
                    // only when it is not already visible, so repeated taps do not stack it.
                    if (rateDialog == null) {
                        rateDialog = (CustomDialog) fundDialogUtil.showViewDialog("赎回费率", rateDisplayView, "关闭", 0,
                                null, 0, null, null);
                    }
                    if (!rateDialog.isShowing()) {
                        rateDialog.setTitle("赎回费率");
                        rateDialog.show();
                    }
                    EventLogger.logClick(FundChangePurchaseActivity.this, "trade.buy.zf.detail");
                } else {
                    showRateOrBuyInfo();
                }
            }
        });
    }

    /**
     * 显示费率或者买入详情
     */
    private void showRateOrBuyInfo() {
        EventLogger.logClick(this, "jjdt.xj.rate");
        if (fundCode == null) {
            return;
        }
        // Codes that FundTypeChecker reports as first-segment H user open the buy-info URL with a
        // title. Other codes open the fund files page, keyed by the first code, or by fundCode
        // when no first code is found.
        if (FundTypeChecker.getInstance().isFirstSegmentHUser(this, fundCode)) {
            FundNavigator.AdPageNavigator.openWebPageWithTitle(this, UrlConfig.getBuyInfoUrl() + "?id=" + fundCode, "详情");
        } else {
            String firstFCode = StockQueryHelper.getInstance(this).getFirstCode(fundCode);
            FundNavigator.AdPageNavigator.openCommonUrl(this, UrlConfig.getFundFilesUrl() + "buyinfo.html?id="
                    + (DisplayFormatUtil.isEmptyValue(firstFCode) ? fundCode : firstFCode));
        }
    }

    @Override
    public void showRecommendText(String str) {
        // Recommended text is shown through the fixed-fund tip slot of the notice view.
        noticeView.showFixedFundTip(str, 6);
    }

    @Override
    public void showGifts(List<FundTradeGiftBean> giftBeans) {

    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // The record stores this class name under "back2"; ActivityBackStack uses these records
        // when navigating back.
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onLeftButtonClick() {
        goBackToPrevious();
    }

    private void goBackToPrevious() {
        EventLogger.logClick(this, "trade.hg.nav.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through the same method as the title-bar left
        // button, so both log the same event and use ActivityBackStack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackToPrevious();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showSubAccounts(FundSubAccountListParentBean bean) {
        // 什么也不用做
    }

    @Override
    public void showHqbPayText(String normalPayText, String oneKeyPayText) {
        // 什么也不用做
    }

    @Override
    public void showHqbBanks(List<BankInfo> hqbBanks) {
        // 什么也不用做
    }

    @Override
    public void showHqbTips(String tips) {
        // 什么也不用做
    }

    @Override
    public void showBanks(List<BankInfo> banks) {

    }

    @Override
    public void showThirdBanks(List<FundCashpalmBalanceUnavaliBean> thirdBankList) {

    }

    @Override
    public void showDiscountTexts(String discountText, String originalText) {
        // 什么也不用做

    }

    @Override
    public void showNoData() {
        // 什么也不用做

    }

    @Override
    public void showTipText(String text) {
        // 什么也不用做

    }

    @Override
    public void onBankInfoComplete() {
        // 什么也不用做

    }

    @Override
    public void onNewSearch(String traceId) {
        // Called by FundRiskHelper. The new trace id is stored first so the password page receives
        // it, and then that page is opened.
        this.traceId = traceId;
        goToPwdPage();
    }

}
