/*
 * Displays the outcome of ending a fixed-investment plan as seven read-only preview rows: the
 * apply time and workday, a reminder, the fund name, the charge period, the charge date and the
 * amount. getIntentData fills the string fields from the launching intent's extras, or from
 * default SharedPreferences when there is no intent, and initView copies them into the rows.
 * onStop writes the same fields back under the same keys, which is what lets the preference branch
 * restore the screen. The back key jumps to the fixed-investment home screen, and each resume runs
 * the login check.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.ui.PreviewItem;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundlist.cache.FundListCache;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.NetworkResponse;

/** 
 * 基金定投终止结果页
 */
public class FundThrowTerminateResultActivity extends BaseActivity{
	private PreviewItem applyDateItem;
	private PreviewItem applyWorkdayItem;
	private PreviewItem reminderItem;
	private PreviewItem fundNameItem;
	private PreviewItem chargePeriodItem;
	private PreviewItem chargeDateItem;
	private PreviewItem chargeAmountItem;
	
	private String applyTime = "";
	private String applyWorkday = "";
	private String rationReminder = "";
	private String fundName = "";
	private String chargePeriod = "";
	private String chargeDate = "";
	private String amountOrVolume = "";
	private String fundCode;
	
	private GTitleBar titleBar;
	
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundthrow_terminate_result);
        // getIntentData must run before initView, which copies these fields into the items and reads
        // fundCode for the label check.
        getIntentData();
        initView();
    }

    /**
     * Sets up the title bar with the 定投终止 title and a visible right-hand 完成 button, whose click is
     * handled by FinishButtonListener, which is handed this activity.
     */
    private void initTitleBar(){	
		titleBar = ((GTitleBar)findViewById(R.id.title_fund));
		TitleBarHelper.setup(this,titleBar,31,"定投终止");
		titleBar.setCustomRightButton(0, "完成", new FinishButtonListener(this));
		titleBar.setRightButtonVisibility(GTitleBar.VISIBLE);
	}

	/**
	 * Empty: no network response changes this screen.
	 */
	public void httpCompleted(NetworkResponse response) {
	}

	@Override
    protected void initView() {
        initTitleBar();
		
    	applyDateItem = (PreviewItem)findViewById(R.id.pi_applydate);
		applyWorkdayItem = (PreviewItem)findViewById(R.id.pi_applyworkday);
		reminderItem = (PreviewItem)findViewById(R.id.pi_reminder);
		fundNameItem = (PreviewItem)findViewById(R.id.pi_fundname);
		// Only funds in the cash-palm code list get the replaced label, so fundCode must already be
		// loaded.
		if(FundListCache.getInstance(this).containsXjbCode(fundCode))
	    	fundNameItem.setLable("活期宝关联基金");
		chargePeriodItem = (PreviewItem)findViewById(R.id.pi_chargeperiod);
		chargeDateItem = (PreviewItem)findViewById(R.id.pi_chargedate);
		chargeAmountItem = (PreviewItem)findViewById(R.id.pi_chargeamount);
		
		// Fields are shown exactly as read, except the amount, which alone is formatted and given
		// the 元 suffix; a null field reaches setContent unchanged.
		applyDateItem.setContent(applyTime);
		applyWorkdayItem.setContent(applyWorkday);
		reminderItem.setContent(rationReminder);
		fundNameItem.setContent(fundName);
		chargePeriodItem.setContent(chargePeriod);
		chargeDateItem.setContent(chargeDate);
		chargeAmountItem.setContent(DisplayFormatUtil.formatTwoDecimalsSafe(amountOrVolume)+"元");
    }

	@Override
    protected void getIntentData() {
		Intent intent = getIntent();
        // With an intent, each field comes from an extra; an absent extra makes getStringExtra
        // return null, replacing the field's empty-string default.
        if(intent!=null){ 
        	applyTime = intent.getStringExtra("applytime");
        	applyWorkday = intent.getStringExtra("applyworkday");
    		rationReminder = intent.getStringExtra("rationreminder");
    		fundName = intent.getStringExtra("fundname");
    		chargePeriod = intent.getStringExtra("chargeperiod");
    		chargeDate = intent.getStringExtra("chargedate");
    		amountOrVolume = intent.getStringExtra("amountorvol");
    		fundCode = intent.getStringExtra("fundcode");
        }else{
        	// Without an intent, the values saved by saveState are read back under the same keys,
        	// and any key never saved gives an empty string.
        	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
	    	applyTime = sp.getString("applytime", "");
        	applyWorkday = sp.getString("applyworkday", "");
    		rationReminder = sp.getString("rationreminder", "");
    		fundName = sp.getString("fundname", "");
    		chargePeriod = sp.getString("chargeperiod", "");
    		chargeDate = sp.getString("chargedate", "");
    		amountOrVolume = sp.getString("amountorvol", "");
    		fundCode = sp.getString("fundcode", "");
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs the login check on every resume, including a return from the background, not only
		// after onCreate.
		AppStatusHelper.checkLoginAndRedirect(this);
	}
	
	protected void initListener() {		
	}
	
	/**
	 * Stores every displayed field under the keys getIntentData reads back. commit writes
	 * synchronously, so the values are stored before onStop continues.
	 */
	private void saveState(){
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString("applytime", applyTime);
    	editor.putString("applyworkday", applyWorkday);
		editor.putString("rationreminder", rationReminder);
		editor.putString("fundname", fundName);
		editor.putString("chargeperiod", chargePeriod);
		editor.putString("chargedate", chargeDate);
    	editor.putString("amountorvol", amountOrVolume);
    	editor.putString("fundcode", fundCode);
    	editor.commit();
    }
	
	@Override
	protected void onStop() {
		// Saves before super.onStop so the fields survive for a later creation that has no intent
		// to read.
		saveState();
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not return to the previous screen: it navigates to FundThrowHomeActivity, and
		// returning true keeps the default back handling from also finishing this activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			ActivityBackStack.gotoActivity(this, FundThrowHomeActivity.class);
			
			return true;			
		}
		return super.onKeyDown(keyCode, event);
	}
}
