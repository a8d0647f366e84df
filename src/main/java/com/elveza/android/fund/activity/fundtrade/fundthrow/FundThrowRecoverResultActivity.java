/*
 * Shows the outcome of a plan restore using the extras passed by FundThrowRecoverActivity; the
 * shown code sends no request of its own. getIntentData copies the values into fields and initView
 * shows them. onStop writes them to the default SharedPreferences, and getIntentData reads them
 * back from there when there is no intent. Both the title bar's 完成 button and the back key jump to
 * FundThrowHomeActivity through ActivityBackStack.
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
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.network.http.ResponseHandler;

public class FundThrowRecoverResultActivity extends RequestBaseActivity{
	
	private GTitleBar mTitleBar;
	
	/**
	 * getIntentData replaces these empty defaults. getStringExtra returns null for an absent
	 * extra, so the fields can be null afterwards.
	 */
	private String mApplyDate="", mApplyWorkDay="", mRationReminder="", mOpenTime="", mFundName="", mPeriodTypeName="", mPeriodName="", mAmountOrVol="";
	private String mFundCode; 

	private PreviewItem piApplyTime,piApplyWorkDay,piReminder,piFundName,piOpenTime,piChargePeriod,piChargePeriodDate,piChargeAmount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundthrow_recover_result);
		// getIntentData runs before initView, which reads mFundCode for the label and every other
		// field for the rows.
		getIntentData();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initTitleBar(){
		mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar, 31, "定投恢复");
		// The right button leaves for FundThrowHomeActivity, the same target the back key uses.
		mTitleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityBackStack.gotoActivity(FundThrowRecoverResultActivity.this, FundThrowHomeActivity.class);
			}
		});
		// The argument 0 equals View.VISIBLE.
		mTitleBar.setRightButtonVisibility(0);
	}

	/**
	 * Left empty, since this screen issues no request.
	 */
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
		if (SpecialFundManager.getInstance().isXJBFund(mFundCode)) {
        	piFundName.setLable("活期宝关联基金");
        }
		piOpenTime = (PreviewItem) findViewById(R.id.pi_opentime);
		piChargePeriod = (PreviewItem) findViewById(R.id.pi_chargeperiod);
		piChargePeriodDate = (PreviewItem) findViewById(R.id.pi_chargedate);
		piChargeAmount = (PreviewItem) findViewById(R.id.pi_chargeamount);
		piApplyTime.setContent(mApplyDate);
		piApplyWorkDay.setContent(mApplyWorkDay);
		piReminder.setContent(mRationReminder);
		piFundName.setContent(mFundName);
		piOpenTime.setContent(mOpenTime);
		piChargePeriod.setContent(Formattion.fontColorFundRed_DC0000(mPeriodTypeName));
		piChargePeriodDate.setContent(mPeriodName);
		piChargeAmount.setContent(Formattion.format2Digitals(mAmountOrVol)+"元");
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if(intent != null){
			mApplyDate = intent.getStringExtra("applytime");
			mApplyWorkDay = intent.getStringExtra("applyworkday");
			mRationReminder = intent.getStringExtra("rationreminder");
			mOpenTime = intent.getStringExtra("opentime");
			mFundName = intent.getStringExtra("fundname");
			mPeriodTypeName = intent.getStringExtra("chargeperiod");
			mPeriodName = intent.getStringExtra("chargedate");
			mAmountOrVol = intent.getStringExtra("amountorvol");
			mFundCode = intent.getStringExtra("fundcode");
		}else{
			// No intent: restore the values saved in onStop
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			// Each key falls back to an empty string when nothing has been saved yet.
			mApplyDate = sp.getString("applytime", "");
			mApplyWorkDay = sp.getString("applyworkday", "");
			mRationReminder = sp.getString("rationreminder", "");
			mOpenTime = sp.getString("opentime", "");
			mFundName = sp.getString("fundname", "");
			mPeriodTypeName = sp.getString("chargeperiod", "");
			mPeriodName = sp.getString("chargedate", "");
			mAmountOrVol = sp.getString("amountorvol", "");
			mFundCode = sp.getString("fundcode", "");
		}
	}
	
	@Override
	protected void onStop() {
		// Saving before super.onStop keeps the stored values in step with what is shown, for the
		// no-intent path in getIntentData.
		saveIntentData();
		super.onStop();
	}
	
	@Override
	protected void setIntentData() {
	}

	private void saveIntentData(){
		// The keys match the extra names read in getIntentData, so both paths fill the same
		// fields. commit writes the values synchronously.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("applytime", mApplyDate);
		editor.putString("applyworkday", mApplyWorkDay);
		editor.putString("rationreminder", mRationReminder);
		editor.putString("opentime", mOpenTime);
		editor.putString("fundname", mFundName);
		editor.putString("chargeperiod", mPeriodTypeName);
		editor.putString("chargedate", mPeriodName);
		editor.putString("amountorvol", mAmountOrVol);
		editor.putString("fundcode", mFundCode);
		editor.commit();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back does not return to the password screen. It jumps to FundThrowHomeActivity and
            // returns true, so the default handling is skipped.
            ActivityBackStack.gotoActivity(this, FundThrowHomeActivity.class);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
