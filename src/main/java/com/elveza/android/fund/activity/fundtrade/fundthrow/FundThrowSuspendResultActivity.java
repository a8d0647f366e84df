/*
 * Shows the outcome of a plan pause: apply time, workday, reminder, fund name, period and amount.
 * The values come from intent extras, or from default shared preferences when there is no intent.
 * onStop writes the current values to those same preference keys, and getIntentData reads them
 * back in its fallback branch. The "done" title button and the back key both go to
 * FundThrowHomeActivity through ActivityBackStack. httpCompleted is empty, and this screen sends
 * no requests.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.RequestBaseActivity;
import com.elveza.android.fund.data.manager.SpecialFundManager;
import com.elveza.android.fund.ui.PreviewItem;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.network.http.ResponseHandler;

public class FundThrowSuspendResultActivity extends RequestBaseActivity {

	private GTitleBar mTitleBar;
	private PreviewItem piApplyTime, piApplyWorkDay, piReminder, piFundName, piChargePeriod, piChargePeriodDate, piChargeAmount;

	//获取上级带过来的值，intent为空时读取偏好文件
	private String mApplyDate = "", mApplyWorkDay = "", mRationReminder = "", mFundName = "", mPeriodTypeName = "";
	private String mPeriodName = "", mAmountOrVol = "";
	private String mFundCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundthrow_suspend_result);
		// Must run before initView, which displays these fields and checks mFundCode.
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
		TitleBarHelper.setup(this, mTitleBar, 31, "定投暂停");
		// The "done" button jumps to FundThrowHomeActivity, not back to the suspend screen.
		mTitleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBackStack.gotoActivity(FundThrowSuspendResultActivity.this, FundThrowHomeActivity.class);
			}
		});
		// The custom right button is made visible explicitly after it is set.
		mTitleBar.setRightButtonVisibility(View.VISIBLE);
	}

	@Override
	protected void httpCompleted(ResponseHandler resp) {

	}

	@Override
	protected void initView() {
		initTitleBar();
		piApplyTime = (PreviewItem) findViewById(R.id.pi_applydate);
		piApplyWorkDay = (PreviewItem) findViewById(R.id.pi_applyworkday);
		piReminder = (PreviewItem) findViewById(R.id.pi_reminder);
		piFundName = (PreviewItem) findViewById(R.id.pi_fundname);
		//活期宝基金显示为活期宝关联基金
		if(SpecialFundManager.getInstance().isXJBFund(mFundCode))
		{
			piFundName.setLable("活期宝关联基金");
		}
		piChargePeriod = (PreviewItem) findViewById(R.id.pi_chargeperiod);
		piChargePeriodDate = (PreviewItem) findViewById(R.id.pi_chargedate);
		piChargeAmount = (PreviewItem) findViewById(R.id.pi_chargeamount);

		piApplyTime.setContent(mApplyDate);
		piApplyWorkDay.setContent(mApplyWorkDay);
		piReminder.setContent(mRationReminder);
		piFundName.setContent(mFundName);
		piChargePeriod.setContent(Formattion.fontColorFundRed_DC0000(mPeriodTypeName));
		piChargePeriodDate.setContent(mPeriodName);
		// Formatted the same way as on the suspend screen: format2Digitals, then the currency
		// suffix.
		piChargeAmount.setContent(Formattion.format2Digitals(mAmountOrVol) + "元");
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		// The else branch reads the keys that saveIntentData writes, each defaulting to an empty
		// string.
		if (intent != null) {
			mApplyDate = intent.getStringExtra("applytime");
			mApplyWorkDay = intent.getStringExtra("applyworkday");
			mRationReminder = intent.getStringExtra("rationreminder");
			mFundName = intent.getStringExtra("fundname");
			mPeriodTypeName = intent.getStringExtra("chargeperiod");
			mPeriodName = intent.getStringExtra("chargedate");
			mAmountOrVol = intent.getStringExtra("amountorvol");
			mFundCode = intent.getStringExtra("fundcode");
		} else {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			mApplyDate = sp.getString("applytime", "");
			mApplyWorkDay = sp.getString("applyworkday", "");
			mRationReminder = sp.getString("rationreminder", "");
			mFundName = sp.getString("fundname", "");
			mPeriodTypeName = sp.getString("chargeperiod", "");
			mPeriodName = sp.getString("chargedate", "");
			mAmountOrVol = sp.getString("amountorvol", "");
			mFundCode = sp.getString("fundcode", "");
		}
	}

	@Override
	protected void onStop() {
		// Saves before super.onStop. Each stop overwrites the stored values with the current
		// fields.
		saveIntentData();
		super.onStop();
	}

	@Override
	protected void setIntentData() {

	}

	private void saveIntentData() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		// A null field removes its key, because putString with null acts as remove. A later
		// fallback read then gets "". For example, a missing "applytime" extra ends up read back
		// as "".
		editor.putString("applytime", mApplyDate);
		editor.putString("applyworkday", mApplyWorkDay);
		editor.putString("rationreminder", mRationReminder);
		editor.putString("fundname", mFundName);
		editor.putString("chargeperiod", mPeriodTypeName);
		editor.putString("chargedate", mPeriodName);
		editor.putString("amountorvol", mAmountOrVol);
		editor.putString("fundcode", mFundCode);
		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes straight to FundThrowHomeActivity, skipping the suspend confirmation
			// screen.
			ActivityBackStack.gotoActivity(this, FundThrowHomeActivity.class);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
