/*
 * Result page shown after a sell order. initView reads the order details from intent extras and
 * builds the header rows, the trade-number post view, tips, steps and remark through the
 * FundResultActivity helpers. Sell way 0 is an immediate sale and any other value is an
 * appointment. The redemption type picks the wording: "010" and "100" return money to the balance
 * account ("100" being the fast route for immediate sales), and any other type returns it to the
 * bank card.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.content.Intent;

import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

public class FundRedemptionResultActivity extends FundResultActivity{
	@Override
	protected void initView() {
		super.initView();
		Intent intent = getIntent();
		// Without an intent, nothing beyond the base view is added.
		if(intent != null){
			String code = intent.getStringExtra("CODE");
			int sellWay = intent.getIntExtra("sellway",0);
			// Both branches below call equals on this value directly, so the extra is expected to
			// be present.
			String redemption_type = intent.getStringExtra("redemption_type");
			String shareAmount = intent.getStringExtra("shareAmount");
			String name = intent.getStringExtra("NAME");
			String activityFundName = intent.getStringExtra("RechargeCashBagFundName");
			List<ListTip> ListTips = (List<ListTip>) intent.getSerializableExtra("ListTips");
			String remark = intent.getStringExtra("RemarkDesc");
			String helpUrl = intent.getStringExtra("HelpUrl");
			//赎回-即赎回, 否;预约赎回， 是
			if(sellWay == 0){
				//赎回-即赎回
				if(redemption_type.equals("010")){
					addHeaderView("交易", "卖出回活期宝");
				} else if(redemption_type.equals("100")){
					addHeaderView("交易", "卖基金回活期宝(极速)");
				} else{
					addHeaderView("交易", " 卖出回银行卡");
				}
				addHeaderView("卖出", name);
			}else{
				//预约赎回
				if(redemption_type.equals("010") || redemption_type.equals("100")){
					addHeaderView("交易", "预约卖出回活期宝");
				} else{
					addHeaderView("交易", "预约卖出回银行卡");
				}
				addHeaderView("预约卖出", name);
			}
			// Sub-account info replaces the inherited field only when the extra is present.
			if(intent.getSerializableExtra("subaccount_info")!=null){
				subAccountInfo = (FundSubAccountInfo)intent.getSerializableExtra("subaccount_info");
			}
			// The trade-number post view is filled only when a first tip exists; that tip's
			// subtitle is passed to setPostInfo along with code and name.
			if(ListTips != null && ListTips.size() > 0 && ListTips.get(0) != null){
				String appsheetserialno = intent.getStringExtra("appsheetserialno");
				String serialNo = intent.getStringExtra("serialNo");
				if(postView != null){
					postView.setTradeNo(appsheetserialno, serialNo,DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(shareAmount)));
					String subAccountNo = null;
					// The post is marked as a combination account only for a non-empty sub-account
					// number with open flag 2; otherwise subAccountNo stays null.
					if(subAccountInfo != null
							&& !DisplayFormatUtil.isEmptyValue(subAccountInfo
									.getSubAccountNo())
							&& subAccountInfo.getOpenFlag() == 2){
						postView.setZuhe(true);
						postView.setSubAccountInfo(subAccountInfo);
						subAccountNo = subAccountInfo.getSubAccountNo();
					}
					postView.setBottomChartView(chartView);
					//2是赎回
					postView.setPostInfo(2, ListTips.get(0).getSubTitle(), code, name, null, null, subAccountNo);
				}
			}

			// The share amount is first formatted to a decimal string, then comma-grouped, and
			// wrapped in an orange font tag.
			addHeaderView("份额", "<font color=\"#FF4400\">"+DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(shareAmount))+"</font> 份");
			// The recharge row appears only for immediate sales whose type isn't "001";
			// appointment sales never show it.
			if(sellWay == 0 && !redemption_type.equals("001")){
				addHeaderView("充值", activityFundName);
			}
			addBankHeaderView("关联账户", (BankInfo)intent.getSerializableExtra("result_bankinfo"),true,false);
			if(subAccountInfo!=null&&!DisplayFormatUtil.isEmptyValue(subAccountInfo.getSubAccountName())){
				addHeaderView("子账户", subAccountInfo.getSubAccountName());
			}
			//1是成功
			showResultTips(1,ListTips);
			showStepList(ListTips);
			showRemark(remark, helpUrl);
		}
	}
}
