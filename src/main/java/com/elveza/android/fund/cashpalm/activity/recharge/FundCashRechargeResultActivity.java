/*
 * Shows the outcome of a cash-account recharge from the result bean, coupon value and mode flag in
 * the launching intent. initView builds header rows for trade type, fund, amount, discount and
 * amount actually paid, adds the bank row, then picks a tip style from the result status and shows
 * steps and remarks. A continue button reopens either the multi-fund recharge screen or the
 * transfer-in screen, replacing this one in the back stack. A status other than 0 or 1 also sets a
 * static flag on FundCashHmUserFragment.
 */
package com.elveza.android.fund.cashpalm.activity.recharge;

import android.content.Intent;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.cashpalm.activity.FundCashHmUserFragment;
import com.elveza.android.fund.retrofit.bean.UnifiedBuyFund;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.List;

/**
 * 现金账户-充值-结果页面
 */
public class FundCashRechargeResultActivity extends FundResultActivity {
	/**
	 * Null when the "result" extra is missing; then no header, tip or step rows are added, though
	 * the continue button still appears.
	 */
	UnifiedBuyFund.SubscriptioResultBean resultBean;
	private double couponValue;
	private boolean isMultRecharge;

	@Override
	protected void initView() {
		super.initView();

		Intent intent = getIntent();
		if (intent != null) {
			resultBean = (UnifiedBuyFund.SubscriptioResultBean) intent.getSerializableExtra("result");
			couponValue = intent.getDoubleExtra("fundcouponvalue", 0);
			isMultRecharge = intent.getBooleanExtra("isCashMultRecharge", false); // 智能充值多基金 
			if (resultBean != null) {
			    // The header amount is parsed from the applied-amount string in the bean.
			    getResultHeader().setAmount(DisplayFormatUtil.parseDoubleNoComma(resultBean.getApplyAmount()));
				List<ListTip> listTips = resultBean.getListTips();
				// Multi-fund mode shows one trade row and no fund-name row; single mode adds the
				// fund name.
				if (isMultRecharge) {
				    addHeaderView("交易", "智能充值多基金");
				} else {
				    addHeaderView("交易", "活期宝充值");
				    addHeaderView("充值", resultBean.getFundName());
				}
				// Amounts are wrapped in a font tag with colour #FF4400 and followed by the yuan
				// unit.
				addHeaderView("金额", "<font color=\"#FF4400\">"
				        +DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(resultBean.getApplyAmount())) + "</font> 元");
				// The discount row appears only for a positive coupon; the paid row appears only
				// when the amount exceeds it, for example 100 and 5 show 95.00, while 5 and 5 show
				// no paid row.
				if (couponValue > 0) {
					addHeaderView("优惠", "<font color=\"#FF4400\">"
					        + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatTwoDecimalsDouble(couponValue)) + "</font> 元");
					if(DisplayFormatUtil.parseDoubleSafe(resultBean.getApplyAmount()) > couponValue){
						addHeaderView("实付", "<font color=\"#FF4400\">"
						        + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatTwoDecimalsDouble(DisplayFormatUtil.parseDoubleSafe(resultBean.getApplyAmount())-couponValue)) + "</font> 元");
					}
				}
				addBankHeaderView(
						"支付/转入方式",
						(BankInfo) intent.getSerializableExtra("result_bankinfo"),
						true, false);
				// Status 0 and 1 map to tip types 2 and 1; any other status uses type 4.
				if (resultBean.getStatus() == 0) {
					showResultTips(2, listTips);
				} else if (resultBean.getStatus() == 1) {
					showResultTips(1, listTips);
				} else {
					showResultTips(4, listTips);
					// A static field, so the change is visible to every FundCashHmUserFragment.
					FundCashHmUserFragment.isNewComer = true;
				}
				showStepList(listTips);
				showRemark(resultBean.getRemarkDesc(),resultBean.getHelpUrl());
			}
			hqbChargeText.setVisibility(View.VISIBLE);
			hqbChargeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    if(isMultRecharge){
				        // This broadcast action goes out before the multi-fund recharge screen is
				        // reopened.
				        Intent intent=new Intent("com.elveza.android.fund.cleartext");
		                sendBroadcast(intent);
		                ActivityBackStack.startActivityReplacing(FundCashRechargeResultActivity.this, "com.elveza.android.fund.cashpalm.activity.recharge.FundCashMultRechargeActivity");
				    }else {
				        ActivityBackStack.startActivityReplacing(FundCashRechargeResultActivity.this, "com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferInActivity");
				    }
				    EventLogger.logClick(FundCashRechargeResultActivity.this, "trade.jyjg.jxcz");
				}
			});
			// Only set when an intent is present.
			holdActivityClassName = "com.elveza.android.fund.cashpalm.activity.FundCashHomeActivity";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppStatusHelper.checkLoginAndRedirect(this);
	}

    @Override
    public void toNeedFake() {

    }
}
