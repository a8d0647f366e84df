/*
 * Result screen for a multi-fund transfer: it sets the title before the base view is built, then
 * reads the transfer result and step tips from the intent. Only when a result is present does it
 * show the tips, the step list and a fixed remark, and set holdActivityClassName to the cash home
 * screen.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import android.content.Intent;

import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.cashpalm.bean.FundCashTransferBean;

import java.util.List;

public class FundCashMultTransferResultActivity extends FundResultActivity {

	private List<ListTip> listTips;
	private static final String resultTip = "申请受理后，将发起多笔基金互转交易，收到多笔消息推送。具体结果可在交易记录中查询。";
	private String resultTitle2;
	FundCashTransferBean transferResult;

	@Override
	protected void initView() {
		// The title is assigned before super.initView so the base class sees it when it builds the
		// view.
		super.resultTitle = "交易结果";
		super.initView();
		Intent intent = getIntent();
		if (intent != null) {
			transferResult = (FundCashTransferBean) intent.getSerializableExtra("transferResult");
			listTips = (List<ListTip>) intent.getSerializableExtra("ListTips");
		}
		if (transferResult != null) {
			showResultTips(4, listTips);
			showStepList(listTips);
			showRemark(resultTip, "");
			holdActivityClassName = "com.elveza.android.fund.cashpalm.activity.FundCashHomeActivity";
		}
	}
}
