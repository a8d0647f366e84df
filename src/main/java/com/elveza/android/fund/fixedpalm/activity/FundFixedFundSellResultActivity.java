/*
 * Shows the receipt for an accepted redemption, using values passed from the preview screen, and
 * keeps them across restarts. getIntentData reads the seven values from the intent extras, or from
 * default SharedPreferences when there is no intent. initView then puts them into the labels, and
 * onStop writes the same seven keys back to preferences. The title-bar finish button and the back
 * key both jump to FundFixedHomeActivity through ActivityBackStack instead of returning to the
 * preview.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ErrorDialogUtil;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.ResponseHandler;

public class FundFixedFundSellResultActivity extends HttpListenerActivity {
	private GTitleBar titleBar;
	/**
	 * Start as empty strings, but getStringExtra replaces any missing extra with null.
	 */
	private String applyTime = "", applyWorkDay = "", fundName = "",
			applyAmount = "", upperShare = "", bankName = "", arriveTime = "";
	private TextView confirmDateText, confirmWorkdayText, confirmNameText,
			confirmUpperMoneyText, confirmShareText, confirmBankCardText;
	private Button acceptBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixedfund_sell_result);
		getIntentData();
		initView();
		// Set after the views are built on every create.
		ErrorDialogUtil.pwdDialogShown = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppStatusHelper.checkLoginAndRedirect(this);
	}

	private void setupTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.title_fund);
		// Title bar with a custom "完成" (finish) button on the right, which is made visible below.
		TitleBarHelper.setup(this, titleBar, 31,
				"申请受理");
		titleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes to the home screen through ActivityBackStack rather than finishing back to
				// the preview.
				ActivityBackStack.gotoActivity(
						FundFixedFundSellResultActivity.this,
						FundFixedHomeActivity.class);
			}
		});
		titleBar.setRightButtonVisibility(View.VISIBLE);
	}

	@Override
	protected void initView() {
		setupTitleBar();
		confirmDateText = (TextView) findViewById(R.id.txt_confirm_date);
		confirmWorkdayText = (TextView) findViewById(R.id.txt_confirm_workday);
		confirmNameText = (TextView) findViewById(R.id.txt_confirm_name);
		confirmBankCardText = (TextView) findViewById(R.id.txt_confirm_bank_card);
		confirmUpperMoneyText = (TextView) findViewById(R.id.txt_confirm_upper_money);
		confirmShareText = (TextView) findViewById(R.id.txt_confirm_share);
		acceptBackButton = (Button) findViewById(R.id.btn_accept_back);
		confirmDateText.setText(applyTime);
		try {
			int len = applyTime.length();
			String day = applyTime.substring(len - 5, len - 3);
			Integer.parseInt(day);
		} catch (Exception e) {
		}

		// The apply workday is rendered in red through an HTML font tag.
		confirmWorkdayText.setText(Html
				.fromHtml("<font color='#ff0000'>" + applyWorkDay + "</font>"));
		confirmNameText.setText(fundName);
		confirmBankCardText.setText(bankName);
		confirmUpperMoneyText.setText(upperShare);
		confirmShareText.setText(applyAmount);
		acceptBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Sets 13dip text from the first newline to the end of the string. For "A\nB", the span covers
	 * indexes 1 to 3.
	 */
	private SpannableString smallSizeText(String str) {
		SpannableString msp = new SpannableString(str);
		msp.setSpan(new AbsoluteSizeSpan(13, true), str.indexOf("\n"),
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		// Extras take priority; preferences are read only when no intent exists.
		if (intent != null) {
			applyTime = intent.getStringExtra("applyTime");
			applyWorkDay = intent.getStringExtra("applyWorkDay");
			fundName = intent.getStringExtra("fundName");
			applyAmount = intent.getStringExtra("applyAmount");
			upperShare = intent.getStringExtra("upperShare");
			bankName = intent.getStringExtra("bankName");
			arriveTime = intent.getStringExtra("arriveTime");
		} else {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			// These keys match the ones written in saveState, with an empty string when a key is
			// missing.
			applyTime = prefs.getString("applyTime", "");
			applyWorkDay = prefs.getString("applyWorkDay", "");
			fundName = prefs.getString("fundName", "");
			applyAmount = prefs.getString("applyAmount", "");
			upperShare = prefs.getString("upperShare", "");
			bankName = prefs.getString("bankName", "");
			arriveTime = prefs.getString("arriveTime", "");
		}
	}

	@Override
	protected void onStop() {
		// The state is saved on every stop, so the last shown receipt is available to the
		// preferences branch of getIntentData.
		saveState();
		super.onStop();
	}

	private void saveState() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("applyTime", applyTime);
		editor.putString("applyWorkDay", applyWorkDay);
		editor.putString("fundName", fundName);
		editor.putString("applyAmount", applyAmount);
		editor.putString("upperShare", upperShare);
		editor.putString("bankName", bankName);
		editor.putString("arriveTime", arriveTime);
		// apply writes asynchronously and does not report failures.
		editor.apply();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and goes to the home screen, the same as the finish button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.gotoActivity(this, FundFixedHomeActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void httpCompleted(ResponseHandler response) {

	}

	@Override
	protected void setIntentData() {

	}

	@Override
	public void toNeedFake() {

	}
}
