/*
 * Shows the screen that follows a successful fixed-investment cancel. It sets up a title bar whose
 * "完成" button goes to FundThrowHomeActivity through ActivityBackStack.gotoActivity, and the back
 * key does the same. The screen sends no requests itself, so httpCompleted has nothing to handle.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.RequestBaseActivity;
import com.elveza.android.fund.ui.PreviewItem;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.network.http.ResponseHandler;

public class FundThrowWithdrawalResultActivity extends RequestBaseActivity {
	private GTitleBar mTitleBar;

	/**
	 * Each field starts as an empty string, so saveIntentData stores "" rather than null for any
	 * field left unset.
	 */
	private String applyTime = "", applyWorkDay = "", fundName = "",
			applyAmount = "", upperShare = "", bankName = "", arriveTime = "";

	private TextView txtDate;
	private TextView txtWorkDay;
	private TextView txtFundName;
	private TextView txtMoney;
	private TextView txtMoneyUpper;
	private TextView txtBankCard;

	private PreviewItem piApplyDate, piApplyWorkDay, piFundName,
			piChargeAmount, piChargeDate, piRemark, piChargePeriod;
	private Button btnHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundthrow_withdrawal_result);
		// getIntentData only calls getIntent and reads no extras, so nothing on this screen
		// depends on what the caller passed.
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
		TitleBarHelper.setup(this, mTitleBar,
				31, "定投撤单");
		// Instead of finishing, the right button jumps to FundThrowHomeActivity through
		// ActivityBackStack.
		mTitleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBackStack.gotoActivity(FundThrowWithdrawalResultActivity.this,
						FundThrowHomeActivity.class);
			}
		});
		// The right button is made visible explicitly after it is configured.
		mTitleBar.setRightButtonVisibility(View.VISIBLE);
	}

	/**
	 * Left empty because this screen issues no HTTP requests.
	 */
	@Override
	protected void httpCompleted(ResponseHandler resp) {
	}

	@Override
	protected void initView() {
		initTitleBar();
	}

	@Override
	protected void getIntentData() {
		getIntent();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setIntentData() {

	}

	private void saveIntentData() {
		// Writes the seven values into the default SharedPreferences under keys matching the field
		// names; commit writes them synchronously before returning.
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		editor.putString("applyTime", applyTime);
		editor.putString("applyWorkDay", applyWorkDay);
		editor.putString("fundName", fundName);
		editor.putString("applyAmount", applyAmount);
		editor.putString("upperShare", upperShare);
		editor.putString("bankName", bankName);
		editor.putString("arriveTime", arriveTime);
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and leads to FundThrowHomeActivity, the same as the "完成"
		// button, instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.gotoActivity(FundThrowWithdrawalResultActivity.this,
					FundThrowHomeActivity.class);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
