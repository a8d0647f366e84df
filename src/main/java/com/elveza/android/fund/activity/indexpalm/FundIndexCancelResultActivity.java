/*
 * Displays a confirmation of a submitted request, built from a serializable bean passed in by the
 * launching intent. onCreate reads the bean first, then initView sets up the title bar and copies
 * the bean's fields into the text views. Both the title bar's done button and the back key go to
 * FundIndexPalmHomeActivity through ActivityBackStack instead of finishing normally. httpCompleted
 * ignores every response.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.RequestBaseActivity;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexRedeemConfirmBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.ResponseHandler;

public class FundIndexCancelResultActivity extends RequestBaseActivity {

	private GTitleBar mTitleBar;

	/**
	 * Set only by getIntentData. It stays null when the intent has no extra under
	 * FundIndexRedeemConfirmBean.KEY, and initView then leaves every text view with its layout
	 * text.
	 */
	private FundIndexRedeemConfirmBean fixedWithdrawalsConfirm;// 定期宝取款实体类

	private TextView txtDate;
	private TextView txtWorkDay;
	private TextView txtType;
	private TextView txtFundCode;
	private TextView txtFundName;
	private TextView txtBankCard;
	private TextView txtShareBonus;
	private TextView txtCharge;
	private TextView txtMoney;
	private TextView txtShare;
	private TextView txtGoalFund;
	private TextView txtCutState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_withdrawals_accept);
		// This must run before initView, because initView reads fixedWithdrawalsConfirm. In the
		// reverse order the bean would still be null and no field would be filled.
		getIntentData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar, 31, "撤单申请受理");
		// The done button routes to the home screen through ActivityBackStack, the same way as the
		// back key in onKeyDown.
		mTitleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBackStack.gotoActivity(FundIndexCancelResultActivity.this,FundIndexPalmHomeActivity.class);
			}
		});
		mTitleBar.setRightButtonVisibility(View.VISIBLE);
	}

	@Override
	protected void httpCompleted(ResponseHandler resp) {
	}

	@Override
	protected void initView() {
		initTitleBar();
		txtDate = (TextView)findViewById(R.id.txt_confirm_date);
		txtWorkDay = (TextView)findViewById(R.id.txt_confirm_workday);
		txtType = (TextView)findViewById(R.id.txt_confirm_type);
		txtFundCode = (TextView)findViewById(R.id.txt_confirm_code);
		txtFundName = (TextView)findViewById(R.id.txt_confirm_name);
		txtBankCard = (TextView)findViewById(R.id.txt_confirm_bank_card);
		txtShareBonus = (TextView)findViewById(R.id.txt_confirm_share_bonus);
		txtCharge = (TextView)findViewById(R.id.txt_confirm_charge);
		txtMoney = (TextView)findViewById(R.id.txt_confirm_money);
		txtShare = (TextView)findViewById(R.id.txt_confirm_share);
		txtGoalFund = (TextView)findViewById(R.id.txt_confirm_goal_fund);
		txtCutState = (TextView)findViewById(R.id.txt_confirm_cut_state);

		if(fixedWithdrawalsConfirm!=null){
			txtDate.setText(fixedWithdrawalsConfirm.getAppTime());
			txtWorkDay.setText(fixedWithdrawalsConfirm.getWorkday());
			String businType = fixedWithdrawalsConfirm.getBusinType();
			txtType.setText(businType);
			txtFundCode.setText(fixedWithdrawalsConfirm.getFundCode());
			txtFundName.setText(fixedWithdrawalsConfirm.getFundName());
			txtBankCard.setText(fixedWithdrawalsConfirm.getBankName());
			txtCharge.setText(fixedWithdrawalsConfirm.getChargeType());
			Logger.d(">>>>>>>>>>>>>AppVol>",fixedWithdrawalsConfirm.getAppVol());
			// Only the exact type 定期宝存款 puts AppVol into the money field with a 元 suffix and shows
			// 0.00 shares. Any other type shows 0.00元 and puts AppVol in the share field. For
			// example, an AppVol of 100 gives 100元 for that type and a share value of 100
			// otherwise.
			if(businType.equals("定期宝存款")){
				txtMoney.setText(fixedWithdrawalsConfirm.getAppVol() + "元");
				txtShare.setText("0.00");
			}else{
				txtMoney.setText("0.00元");
				txtShare.setText(fixedWithdrawalsConfirm.getAppVol());
			}
			txtGoalFund.setText(fixedWithdrawalsConfirm.getTargetFuncName());
			txtCutState.setText(fixedWithdrawalsConfirm.getBusinState());
		}

	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		// With no intent the bean stays null, so initView skips filling the views.
		if (intent != null) {
			fixedWithdrawalsConfirm = (FundIndexRedeemConfirmBean) intent.getSerializableExtra(FundIndexRedeemConfirmBean.KEY);
		}
	}

	@Override
	protected void setIntentData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run. Navigation
		// goes through ActivityBackStack instead.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ActivityBackStack.gotoActivity(this,FundIndexPalmHomeActivity.class);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
