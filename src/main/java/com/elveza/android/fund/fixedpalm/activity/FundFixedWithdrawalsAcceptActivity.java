/*
 * Shows the result of an accepted revocation and sends the user back to the revoke list. onCreate
 * runs initData before initViews. initData reads the FixedWithdrawalsResultBean from the
 * "fixedWithdrawalsConfirm" extra, and initViews then binds the TextViews and fills them. If that
 * order were reversed, withdrawalsInfo would still be null and every field would keep its layout
 * text. The title bar's right button and the back key both jump to FundFixedWithdrawalsActivity
 * through ActivityBackStack.gotoActivity instead of returning to the confirm screen. This class's
 * own code sends no request, so httpCompleted is left empty.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.FixedWithdrawalsResultBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.ResponseHandler;

public class FundFixedWithdrawalsAcceptActivity extends HttpListenerActivity {
	
	private TextView dateText,workdayText,typeText,codeText,nameText,bankCardText,moneyText,shareText,shareBonusText,chargeText,goalFundText,cutStateText;

	private GTitleBar titleBar;

	private FixedWithdrawalsResultBean withdrawalsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_fund_withdrawals_accept);
		initData();
		initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground. Its boolean result is ignored here, whereas the
		// list screen reloads only when the check returns true.
		AppStatusHelper.checkLoginAndRedirect(this);
	}
	
	
	private void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.initTitleBar(this, titleBar, 31, "撤单申请受理");
		// The "完成" button skips the confirm screen and lands on the list screen, the same target
		// the back key uses.
		titleBar.setCustomRightButton(0,"完成",new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ActivityBackStack.gotoActivity(FundFixedWithdrawalsAcceptActivity.this, FundFixedWithdrawalsActivity.class);
			}
		});
		titleBar.setRightButtonVisibility(0);
	}

	@Override
	public void httpCompleted(ResponseHandler response) {

	}

	protected void initViews() {
		initTitleBar();
		dateText = (TextView)findViewById(R.id.txt_confirm_date);
		workdayText = (TextView)findViewById(R.id.txt_confirm_workday);
		typeText = (TextView)findViewById(R.id.txt_confirm_type);
		codeText = (TextView)findViewById(R.id.txt_confirm_code);
		nameText = (TextView)findViewById(R.id.txt_confirm_name);
		bankCardText = (TextView)findViewById(R.id.txt_confirm_bank_card);
		shareBonusText = (TextView)findViewById(R.id.txt_confirm_share_bonus);
		chargeText = (TextView)findViewById(R.id.txt_confirm_charge);
		moneyText = (TextView)findViewById(R.id.txt_confirm_money);
		shareText = (TextView)findViewById(R.id.txt_confirm_share);
		goalFundText = (TextView)findViewById(R.id.txt_confirm_goal_fund);
		cutStateText = (TextView)findViewById(R.id.txt_confirm_cut_state);
		
		// A missing extra leaves withdrawalsInfo null, so the screen keeps whatever text the
		// layout defines.
		if(withdrawalsInfo!=null){
			dateText.setText(withdrawalsInfo.getDate());
			workdayText.setText(withdrawalsInfo.getWorkday());
			// The type is displayed and also chooses between the amount and share columns, so it
			// must be non-null or the equals call below throws.
			String type = withdrawalsInfo.getType();
			typeText.setText(type);
			codeText.setText(withdrawalsInfo.getFundCode());
			nameText.setText(withdrawalsInfo.getFundName());
			bankCardText.setText(withdrawalsInfo.getBankCard());
			chargeText.setText(withdrawalsInfo.getCharge());
			FundLogger.debug(">>>>>>>>>>>>>AppVol>", withdrawalsInfo.getAppVol());
			// 存款显示为金额，其余显示为份额
			if(type.equals("定期宝存款")){
				moneyText.setText(withdrawalsInfo.getAppVol()+"元");
				shareText.setText("0.00");
			}else{
				moneyText.setText("0.00元");
				shareText.setText(withdrawalsInfo.getAppVol());
			}
			goalFundText.setText(withdrawalsInfo.getGoalFund());
			cutStateText.setText(withdrawalsInfo.getCutState());
		}
	}

	protected void fillData() {

	}

	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The key must match the one the confirm screen's handler uses when it starts this
			// activity.
			withdrawalsInfo = (FixedWithdrawalsResultBean) intent
					.getSerializableExtra("fixedWithdrawalsConfirm");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and goes to the list screen rather than the previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			ActivityBackStack.gotoActivity(FundFixedWithdrawalsAcceptActivity.this, FundFixedWithdrawalsActivity.class);
			return true;
		}  
		return super.onKeyDown(keyCode, event);
	}
}
