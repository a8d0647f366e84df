/*
 * Shows the outcome of a fund purchase. STATE "0", "1" and any other value map to result tip
 * styles 2, 1 and 4. Below the tips it builds header rows for trade type, fund, amount, coupon,
 * net payment, payment method and sub-account. For state "1" with at least one tip and a known
 * fund code, it shows a follow-up post view tied to the trade serial number. Data comes from the
 * intent, or from default shared preferences when there is no intent. onStop saves a subset of the
 * fields so the screen can be rebuilt from preferences.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkRouter;

import java.util.List;

public class FundPurchaseResultActivity extends FundResultActivity {
    /**
     * Read from the intent as an int that counts as true only when it equals 1, but kept in
     * preferences as a boolean.
     */
    private boolean isHK;

    private Fund fund;
    private String name = "";
    /**
     * Amount arrives as a display string and is parsed wherever arithmetic is needed.
     */
    private String amount = "";
    private String apply = "";
    private String work = "";
    private String confirm = "";
    private String profit = "";
    private String state = "";
    private String desc = "";
    private String remark = "";
    private String chargeState = "";
    /**
     * The first tip's subtitle feeds the post view. The whole list drives the result tips and step
     * list.
     */
    private List<ListTip> tipList;
    private String remarkDesc;
    private String helpUrl;
    private BankInfo bankInfo;
    private boolean fundBuyType;// true 购买新基金
    private boolean fundBuyForHqb;// true 活期宝购买基金
    private double couponValue;// 优惠金额

    @Override
    protected void initView() {
        super.initView();
        // The amount string may carry grouping commas, so the comma-tolerant parser is used before
        // the fingerprint-trade offer is evaluated.
        getDialogHelper().shouldOfferFingerprintTrade(DisplayFormatUtil.parseDoubleNoComma(amount));
        // state must be non-null here. Only state "0" gets the clickable step text built by
        // createStepView.
        if (state.equals("0")) {
            showResultTips(2, tipList);
            createStepView();
        } else if (state.equals("1")) {
            showResultTips(1, tipList);
        } else {
            showResultTips(4, tipList);
        }
        showStepList(tipList);
        showRemark(remarkDesc, helpUrl);
        // The trade label depends on two flags. Demand-deposit buys are labelled by whether the
        // fund is new. Bank-card buys of a new fund get one label, and the others are split by
        // whether the card is pay-plus. headerShowPayPlus is true only on the demand-deposit path.
        String name6 = "";
        boolean headerShowPayPlus = false;
        if (fundBuyForHqb) {
            if (fundBuyType) {
                name6 = "活期宝转入新基金";
            } else {
                name6 = "活期宝转入";
            }
            headerShowPayPlus = true;
        } else {
            if (fundBuyType) {
                name6 = "银行卡买新基金";
            } else {
                if (bankInfo != null && bankInfo.isPayPlus()) {
                    name6 = "银行卡支付";
                } else {
                    name6 = "银行卡支付买入";
                }
            }
        }

        // The pay-plus icon depends only on bankInfo, independent of the label chosen above.
        if (bankInfo != null && bankInfo.isPayPlus()) {
            addHeaderView("交易", name6, R.drawable.f_pay_plus);
        } else {
            addHeaderView("交易", name6);
        }
        addHeaderView("买入", name);
        addHeaderView("金额", "<font color=\"#FF4400\">" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(amount)) + "</font> 元");
        // Coupon rows appear only for a positive coupon. The net row is added only when the amount
        // exceeds the coupon. For example, amount "100" and coupon 5 show 5.00 off and 95.00 paid,
        // while a coupon of 100 shows no net row.
        if (couponValue > 0) {
            addHeaderView("优惠", "<font color=\"#FF4400\">" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatTwoDecimalsDouble(couponValue)) + "</font> 元");
            if (DisplayFormatUtil.parseDoubleSafe(amount) > couponValue) {
                addHeaderView("实付", "<font color=\"#FF4400\">" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatTwoDecimalsDouble(DisplayFormatUtil
                        .parseDoubleSafe(amount)
                        - couponValue))
                        + "</font> 元");
            }
        }
        String name2 = "支付/转入方式";
        addBankHeaderView(name2, bankInfo, true, headerShowPayPlus);
        // A sub-account passed in the intent replaces whatever the inherited field held. The row
        // below needs a non-empty name.
        if (getIntent() != null && getIntent().getSerializableExtra("subaccount_info") != null) {
            subAccountInfo = (FundSubAccountInfo) getIntent().getSerializableExtra("subaccount_info");
        }
        if (subAccountInfo != null && !DisplayFormatUtil.isEmptyValue(subAccountInfo.getSubAccountName())) {
            addHeaderView("子账户", subAccountInfo.getSubAccountName());
        }
        if (state.equals("1")) {
            // The post view needs the first tip and a fund code. When either is missing in state
            // "1", the view is hidden, the same as for every other state.
            if (tipList != null && tipList.size() > 0 && tipList.get(0) != null && fund != null && fund.getmFundCode() != null) {
                String code = "";
                if (fund != null) {
                    code = fund.getmFundCode();
                }

                if (postView != null)
                    postView.setVisibility(View.VISIBLE);
                if (postView != null) {
                    postView.setTradeNo(statusText, null, DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(amount)));
                    String subAccountNo = null;
                    // Sub-account details are passed on only for open flag 2 with a non-empty
                    // number. Otherwise subAccountNo stays null and the view is not switched to
                    // its combined mode.
                    if (subAccountInfo != null && !DisplayFormatUtil.isEmptyValue(subAccountInfo.getSubAccountNo()) && subAccountInfo.getOpenFlag() == 2) {
                        postView.setZuhe(true);
                        postView.setSubAccountInfo(subAccountInfo);
                        subAccountNo = subAccountInfo.getSubAccountNo();
                    }
                    postView.setBottomChartView(chartView);
                    postView.setPostInfo(1, tipList.get(0).getSubTitle(), code, name, null, null, subAccountNo);
                }
            } else {
                if (postView != null)
                    postView.setVisibility(View.GONE);
            }
        } else {
            if (postView != null)
                postView.setVisibility(View.GONE);
        }
    }

    /**
     * When the third title holds a link, createStepView splits its plain text around the first
     * link text. The part before and the part after are rendered grey and the link text blue, and
     * a tap opens the link.
     */
    private void createStepView() {
        if (thirdTitleText == null)
            return;
        if (thirdTitleText.getVisibility() == View.VISIBLE && !DisplayFormatUtil.isEmptyValue(thirdTitleText.getText().toString())) {
            final String sourceString = thirdTitleText.getText().toString();
            // Only text containing one of these three schemes is treated as a link. Other text is
            // left untouched and gets no click handler.
            if ((sourceString.contains("fund://") || sourceString.contains("http://") || sourceString.contains("https://"))) {
                String content = CommonUtils.htmlToText(sourceString);
                String flag = CommonUtils.getFirstLinkText(sourceString);
                if (!DisplayFormatUtil.isEmptyValue(content) && !DisplayFormatUtil.isEmptyValue(flag)) {
                    if (content.contains(flag)) {
                        // indexOf finds the first occurrence of the link text. For content "See
                        // details here" with link "details", the pieces are "See ", "details" and
                        // " here".
                        String hrefFormat = "<font color='#666666'>" + DisplayFormatUtil.safeSubstring(content, 0, content.indexOf(flag)) + "</font>";
                        String linkFormat = "<font color='#008aff'>" + flag + "</font>";
                        String hrefFormat2 = "<font color='#666666'>" + DisplayFormatUtil.safeSubstring(content, content.indexOf(flag) + flag.length(), content.length()) + "</font>";
                        String formatStr = hrefFormat + linkFormat + hrefFormat2;
                        thirdTitleText.setText(Html.fromHtml(formatStr));
                        thirdTitleText.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                EventLogger.logClick(FundPurchaseResultActivity.this, "trade.jyjg.qyz");
                                setGoBack();
                                Bundle bundle = new Bundle();
                                // Only four bank fields are copied into a fresh object for the
                                // target page; they stay empty when bankInfo is null.
                                BankInfo bi = new BankInfo();
                                if (bankInfo != null) {
                                    bi.setAccountNo(bankInfo.getAccountNo());
                                    bi.setBankCode(bankInfo.getBankCode());
                                    bi.setBankName(bankInfo.getBankName());
                                    bi.setBankCardNo(bankInfo.getBankCardNo());
                                }
                                bundle.putSerializable("bankInfo", bi);
                                // The route is parsed from the original HTML source, not from the
                                // stripped text that was displayed.
                                LinkRouter.open(FundPurchaseResultActivity.this, LinkRouter.parseLinkItem(sourceString), bundle);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void getIntentData() {
        // The parent reads its own extras first. statusText and fallbackText are inherited fields
        // set below.
        super.getIntentData();
        Intent intent = this.getIntent();
        if (intent != null) {
            fund = (Fund) intent.getSerializableExtra("fund");
            isHK = intent.getIntExtra("isHK", 0) == 1;
            name = intent.getStringExtra("NAME");
            amount = intent.getStringExtra("AMOUNT");
            work = intent.getStringExtra("WORK");
            confirm = intent.getStringExtra("CONFIRM");
            profit = intent.getStringExtra("PROFIT");
            state = intent.getStringExtra("STATE");
            desc = intent.getStringExtra("DESC");
            remark = intent.getStringExtra("REMARK");
            chargeState = intent.getStringExtra("CHARGE_STATE");
            statusText = intent.getStringExtra("serialNo");
            fallbackText = intent.getStringExtra("btype");
            apply = intent.getStringExtra("APPLY");
            tipList = (List<ListTip>) intent.getSerializableExtra("ListTip");
            remarkDesc = intent.getStringExtra("RemarkDesc");
            helpUrl = intent.getStringExtra("HelpUrl");
            bankInfo = (BankInfo) intent.getSerializableExtra("result_bankinfo");
            fundBuyType = intent.getBooleanExtra("fundbuytype", false);
            fundBuyForHqb = intent.getBooleanExtra("isFundBuyForHQB", false);
            couponValue = intent.getDoubleExtra("fundcouponvalue", 0);
        } else {
            // Only the keys written by createHeaderView are restored. tipList, remarkDesc,
            // helpUrl, bankInfo, couponValue and the two buy-type flags are not stored, so here
            // they keep their defaults.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            String fundName = sp.getString("FP_FUND_NAME", "");
            String fundCode = sp.getString("FP_FUND_CODE", "");
            fund = new Fund(fundName, fundCode);
            isHK = sp.getBoolean("isHK", false);
            name = sp.getString("NAME", "");
            amount = sp.getString("AMOUNT", "");
            work = sp.getString("WORK", "");
            confirm = sp.getString("CONFIRM", "");
            profit = sp.getString("PROFIT", "");
            state = sp.getString("STATE", "");
            apply = sp.getString("APPLY", "");
            desc = sp.getString("DESC", "");
            remark = sp.getString("REMARK", "");
            chargeState = sp.getString("CHARGE_STATE", "");
            statusText = sp.getString("serialNo", "");
            fallbackText = sp.getString("btype", "");
        }
    }

    @Override
    protected void onDoneClicked() {
        EventLogger.logClick(this, "trade.jyjg.done");
    }

    @Override
    protected void onStop() {
        // State is persisted before the parent's onStop, every time the screen stops, so a
        // recreation without an intent can read it back.
        createHeaderView();
        super.onStop();
    }

    /**
     * Writes the fields restored by the preferences branch of getIntentData, with an empty string
     * when fund is null.
     */
    private void createHeaderView() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("isHK", isHK);
        // An exception here skips apply, so nothing is written, not even isHK.
        try {
            editor.putString("FP_FUND_NAME", fund != null ? fund.getmFundName() : "");
            editor.putString("FP_FUND_CODE", fund != null ? fund.getmFundCode() : "");
            editor.putString("NAME", name);
            editor.putString("AMOUNT", amount);
            editor.putString("WORK", work);
            editor.putString("CONFIRM", confirm);
            editor.putString("PROFIT", profit);
            editor.putString("STATE", state);
            editor.putString("APPLY", apply);
            editor.putString("DESC", desc);
            editor.putString("REMARK", remark);
            editor.putString("CHARGE_STATE", chargeState);
            editor.putString("serialNo", statusText);
            editor.putString("btype", fallbackText);
            editor.apply();
        } catch (Exception ex) {

        }

    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }
}
