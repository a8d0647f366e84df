/*
 * Shows the result of an accepted fund redemption request: apply time and its working day, fund
 * name, shares, upper amount and expected confirmation time. getIntentData fills the string fields
 * from Intent extras, or from default SharedPreferences when there is no intent. initView then
 * writes each non-null field into its TextView. onStop saves the same fields under the preference
 * keys so they can be restored. The title's done button and the back key jump to TradeMainActivity
 * through ActivityBackStack, and the continue button goes to FundRedemptionActivity.
 */
package com.elveza.android.fund.activity.fundtrade;

import com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.RequestBaseActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.ResponseHandler;

/**
 * 类的功能描述:基金赎回申请受理结果界面
 */

public class FundRedemptionAcceptActivity extends RequestBaseActivity {

	// 受理结果
	private String fundName, applyAmount, applyTime, applyWorkDay, upperShare, exceptConfirmTime, RedeemForRecharge;
	private GTitleBar mTitleBar;
	/**
	 * Result views bound in initView; each is filled only when its matching field is non-null.
	 */
	private TextView txtData, txtWorkDay, txtFundName, txtShare, txtUpperMoney, txtPredictTime;
	private Button btnContinue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_redemption_accept);
		// Fields must be loaded before initView, because initView only reads them.
		getIntentData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	@Override
	protected void onStop() {
		// Fields are written to preferences before the superclass stop runs.
		saveIntentData();
		super.onStop();
	}

	@Override
	protected void httpCompleted(ResponseHandler resp) {

	}

	@Override
	protected void initView() {
		initTitleBar();
		txtData = (TextView) findViewById(R.id.txt_confirm_date);
		txtWorkDay = (TextView) findViewById(R.id.txt_confirm_workday);
		txtFundName = (TextView) findViewById(R.id.txt_confirm_name);
		txtShare = (TextView) findViewById(R.id.txt_confirm_share);
		txtUpperMoney = (TextView) findViewById(R.id.txt_confirm_upper_money);
		txtPredictTime = (TextView) findViewById(R.id.txt_confirm_predict_time);
		btnContinue = (Button) findViewById(R.id.btn_accept_continue);
		btnContinue.setOnClickListener(clickListener);

		// Each null check leaves the layout's own text in place when that value was not supplied.
		if (null != applyTime) {
			txtData.setText(applyTime);
		}
		if (null != applyWorkDay) {
			String applyTimeStr = applyTime;
			int len = applyTimeStr.length();
			// Reads the two characters five and four places from the end, which is the hour when
			// applyTime ends in "HH:MM"; for "…15:30" this gives "15". The characters must be
			// digits, or parseInt throws NumberFormatException.
			String hour = applyTimeStr.substring(len - 5, len - 3);
			Logger.i("hour:" + hour);
			// At hour 15 or later the reminder is appended. For example, "15:00" adds the note and
			// "14:59" does not.
			if (Integer.parseInt(hour) >= 15) {
				String remind = "(您的申请时间与所属工作日不在同一天)";
				SpannableString ss = new SpannableString(applyWorkDay + remind);
				// The spans start at applyWorkDay.length(), so only the appended reminder is
				// shrunk to 0.8 and coloured red; EXCLUSIVE_EXCLUSIVE keeps text added at either
				// edge unstyled.
				ss.setSpan(new RelativeSizeSpan(0.8f), applyWorkDay.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.datecolor_red));
				ss.setSpan(fcs, applyWorkDay.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				txtWorkDay.setText(ss);
			} else
				txtWorkDay.setText(applyWorkDay);
		}
		if (null != fundName) {
			txtFundName.setText(fundName);
		}
		if (null != applyAmount) {
			txtShare.setText(applyAmount + "份");
		}
		if (null != upperShare) {
			txtUpperMoney.setText(upperShare);
		}
		if (null != exceptConfirmTime) {
			// A missing value or the literal string "null" becomes empty, so the red font tag
			// renders nothing.
			if (RedeemForRecharge == null || RedeemForRecharge.equals("null"))
				RedeemForRecharge = "";
			// Both strings are parsed as HTML, so markup characters inside them are interpreted
			// rather than shown.
			txtPredictTime.setText(Html.fromHtml(exceptConfirmTime + "<font color=#dc0000>" + RedeemForRecharge + "</font>"));
		}
	}

	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar, 31, "申请受理");
		// The right-hand "完成" button leaves this result screen for the trade home, the same as the
		// back key.
		mTitleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActivityBackStack.gotoActivity(FundRedemptionAcceptActivity.this, TradeMainActivity.class);
			}
		});
		mTitleBar.setRightButtonVisibility(View.VISIBLE);
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			fundName = intent.getStringExtra("fundName");
			applyAmount = intent.getStringExtra("applyAmount");
			applyTime = intent.getStringExtra("applyTime");
			applyWorkDay = intent.getStringExtra("applyWorkDay");
			upperShare = intent.getStringExtra("upperShare");
			exceptConfirmTime = intent.getStringExtra("exceptConfirmTime");
			RedeemForRecharge = intent.getStringExtra("RedeemForRecharge");
		} else {
			// from life cycle
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			// Each key falls back to an empty string when it is absent, so after restore no field
			// is null.
			fundName = sp.getString(FUND_NAME, "");
			applyAmount = sp.getString(APPLY_AMOUNT, "");
			applyTime = sp.getString(APPLY_TIME, "");
			applyWorkDay = sp.getString(APPLY_WORKDAY, "");
			upperShare = sp.getString(UPPER_SHARE, "");
			exceptConfirmTime = sp.getString(EXCEPT_CONFIRMTIME, "");
			RedeemForRecharge = sp.getString(REDEEM_FORRECHARGE, "");
		}
	}

	@Override
	protected void setIntentData() {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_accept_back :// 返回交易首页
					ActivityBackStack.gotoActivity(FundRedemptionAcceptActivity.this, TradeMainActivity.class);

					break;
				case R.id.btn_accept_continue :// 继续交易
					// Continuing opens the redemption form again through ActivityBackStack instead
					// of plain startActivity.
					ActivityBackStack.gotoActivity(FundRedemptionAcceptActivity.this, FundRedemptionActivity.class);
					break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the default finish never runs and the user lands
		// on the trade home.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.gotoActivity(FundRedemptionAcceptActivity.this, TradeMainActivity.class);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Preference keys shared by saveIntentData and the restore branch of getIntentData; both sides
	 * must use the same names.
	 */
	public static final String APPLY_AMOUNT = "fr_apply_amount";
	public static final String UPPER_SHARE = "fr_upper_share";
	public static final String APPLY_WORKDAY = "fr_apply_workday";
	public static final String FUND_NAME = "fr_fund_name";
	public static final String APPLY_TIME = "fr_apply_time";
	public static final String EXCEPT_CONFIRMTIME = "fr_except_confirmtime";
	public static final String REDEEM_FORRECHARGE = "RedeemForRecharge";

	private void saveIntentData() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		// A null field passed to putString removes that key, so a later restore reads it back as
		// "".
		editor.putString(FUND_NAME, fundName);
		editor.putString(APPLY_AMOUNT, applyAmount);
		editor.putString(APPLY_TIME, applyTime);
		editor.putString(APPLY_WORKDAY, applyWorkDay);
		editor.putString(UPPER_SHARE, upperShare);
		editor.putString(EXCEPT_CONFIRMTIME, exceptConfirmTime);
		editor.putString(REDEEM_FORRECHARGE, RedeemForRecharge);
		// commit writes synchronously before onStop continues.
		editor.commit();
	}

}
