/*
 * Shows the outcome of a bank-card change submission using the helpers of FundResultActivity.
 * getIntentData reads the tips, remark text and help URL from the launching intent, and initView
 * renders them after the base setup, then sets holdActivityClassName to the bank-card management
 * screen class. The login state is checked on each resume.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import android.content.Intent;
import android.view.View;

import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.util.AppStatusHelper;

import java.util.List;

/**
 * 更换银行卡 申请提交结果
 */
public class FundChangeCardResultActivity extends FundResultActivity implements View.OnClickListener {

	/**
	 * Tips from the "ListTips" extra, used both for the result tips and for the step list.
	 */
	List<ListTip> listTips;

	String remarkDesc;
	String helpUrl;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on first creation, so the login check repeats whenever
		// the screen returns to the foreground.
		AppStatusHelper.checkLoginAndRedirect(this);
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			listTips = (List<ListTip>) intent.getSerializableExtra("ListTips");
			remarkDesc = intent.getStringExtra("RemarkDesc");
			helpUrl = intent.getStringExtra("HelpUrl");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		this.showResultTips(1, listTips);
		this.showStepList(listTips);
		this.showRemark(remarkDesc, helpUrl);

		holdActivityClassName = "com.elveza.android.fund.funduser.activity.bankcard.FundBankCardManagementV2Activity";
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void toNeedFake() {
	}

	@Override
	public boolean doNotShowPMDialog() {
		return true;
	}

}
