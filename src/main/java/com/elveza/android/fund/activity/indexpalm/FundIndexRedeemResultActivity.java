/*
 * Shows the outcome of a redemption request. onCreate reads the request details from the launching
 * Intent, or from the default SharedPreferences when there is none, and then initView fills the
 * labels from them. onStop writes the same fields back to those preferences under the fr_ keys, so
 * getIntentData can restore them later. The title bar's right button, the back key and the
 * listener's first case all go to FundIndexPalmHomeActivity through ActivityBackStack, while the
 * continue button goes to FundIndexPalmRedeemChooseActivity. No request is sent, so httpCompleted
 * and setIntentData are empty.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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

public class FundIndexRedeemResultActivity extends RequestBaseActivity {
	/**
	 * These are the preference keys used by saveIntentData and by the fallback branch of
	 * getIntentData; the Intent extras are read under other names, such as fundName.
	 */
	public static final String FUND_NAME = "fr_fund_name";
	public static final String APPLY_AMOUNT = "fr_apply_amount";
	public static final String APPLY_TIME = "fr_apply_time";
	public static final String APPLY_WORKDAY = "fr_apply_workday";
	public static final String UPPER_SHARE = "fr_upper_share";
	public static final String EXCEPT_CONFIRMTIME = "fr_except_confirmtime";
	public static final String REDEEM_FORRECHARGE = "RedeemForRecharge";
	private TextView txtData, txtWorkDay, txtFundName, txtShare, txtUpperMoney,
			txtPredictTime;
	private Button btnContinue;
	/**
	 * Every value is kept as the string it arrived as, and any of them is null when the Intent
	 * lacks that extra.
	 */
	private String fundName, applyAmount, upperShare, applyWorkDay, applyTime, exceptConfirmTime,RedeemForRecharge;
	private GTitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_index_redeem_result);
		// getIntentData must run before initView, because initView reads the fields that it sets.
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
		// Saving before super.onStop stores the current fields, so a later start without an Intent
		// can show them again.
		saveIntentData();
		super.onStop();
	}

	@Override
	protected void httpCompleted(ResponseHandler httpResponse) {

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
		
		// A null value leaves the label with whatever text the layout gives it.
		if (applyTime != null) {
			txtData.setText(applyTime);
		}
		if (applyWorkDay != null) {
			// The hour is the two characters that sit five and four places from the end, so
			// applyTime is expected to end in HH:mm. For a value ending in 15:20 the substring is
			// "15", which counts as the next workday. A non-numeric pair makes Integer.parseInt
			// throw.
			int len = applyTime.length();
			String h = applyTime.substring(len - 5, len - 3);
			Logger.i("hour:"+h);
			// applications at or after 15:00 belong to the next workday
			if(Integer.parseInt(h)>=15){
				// This note tells the user that the application time and its workday fall on
				// different days.
				String calcR = "(您的申请时间与所属工作日不在同一天)";
				SpannableString aplayday = new SpannableString(applyWorkDay+calcR);
				// Both spans start at applyWorkDay.length(), so only the appended note is shrunk
				// to 80% and coloured red, and the workday itself keeps the normal style.
				aplayday.setSpan(new RelativeSizeSpan(0.8f), applyWorkDay.length(), aplayday.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.datecolor_red));
				aplayday.setSpan(redSpan, applyWorkDay.length(), aplayday.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				txtWorkDay.setText(aplayday);
			}else{
				txtWorkDay.setText(applyWorkDay);
			}
		}
		if (fundName != null) {
			txtFundName.setText(fundName);
		}
		if (applyAmount != null) {
			// 份 is appended as the unit after the share count.
			txtShare.setText(applyAmount + "份");
		}
		if (upperShare != null) {
			txtUpperMoney.setText(upperShare);
		}
		if (exceptConfirmTime != null) {
			// A missing value or the literal text "null" becomes empty, so the red font tag adds
			// nothing visible; otherwise that text is shown in #dc0000 after exceptConfirmTime.
			if(RedeemForRecharge == null || RedeemForRecharge.equals("null"))
				RedeemForRecharge = "";
			txtPredictTime.setText(Html.fromHtml(exceptConfirmTime+"<font color=#dc0000>"+RedeemForRecharge+"</font>"));
		}

	}

	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, mTitleBar,
				31, "申请受理");
		// The right button, labelled 完成, returns to the home screen just as the back key does.
		mTitleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityBackStack.gotoActivity(FundIndexRedeemResultActivity.this,
						FundIndexPalmHomeActivity.class);
			}
		});
		mTitleBar.setRightButtonVisibility(View.VISIBLE);

	}
	
	/**
	 * In initView this listener is attached to btnContinue; the btn_accept_back case also leads
	 * home.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_accept_back: // 完成
				ActivityBackStack.gotoActivity(FundIndexRedeemResultActivity.this,
						FundIndexPalmHomeActivity.class);
				break;
			case R.id.btn_accept_continue: // 继续赎回
				ActivityBackStack.gotoActivity(FundIndexRedeemResultActivity.this,
						FundIndexPalmRedeemChooseActivity.class);
				break;

			}
		}
	};

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		// Intent extras take priority. The preferences branch reads the fr_ constants and
		// RedeemForRecharge, and uses empty strings for absent entries instead of null.
		if (intent != null) {
			fundName = intent.getStringExtra("fundName");
			applyAmount = intent.getStringExtra("applyAmount");
			applyTime = intent.getStringExtra("applyTime");
			applyWorkDay = intent.getStringExtra("applyWorkDay");
			upperShare = intent.getStringExtra("upperShare");
			exceptConfirmTime = intent
					.getStringExtra("exceptConfirmTime");
			RedeemForRecharge = intent
					.getStringExtra("RedeemForRecharge");
		} else {
			SharedPreferences preference = PreferenceManager
					.getDefaultSharedPreferences(this);
			fundName = preference.getString(FundIndexRedeemResultActivity.FUND_NAME,
					"");
			applyAmount = preference.getString(
					FundIndexRedeemResultActivity.APPLY_AMOUNT, "");
			applyTime = preference.getString(FundIndexRedeemResultActivity.APPLY_TIME,
					"");
			applyWorkDay = preference.getString(
					FundIndexRedeemResultActivity.APPLY_WORKDAY, "");
			upperShare = preference.getString(FundIndexRedeemResultActivity.UPPER_SHARE,
					"");
			exceptConfirmTime = preference.getString(
					FundIndexRedeemResultActivity.EXCEPT_CONFIRMTIME, "");
			RedeemForRecharge = preference.getString(
					FundIndexRedeemResultActivity.REDEEM_FORRECHARGE, "");
		}

	}

	@Override
	protected void setIntentData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sends the user to the home screen instead of the previous activity;
		// other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.gotoActivity(FundIndexRedeemResultActivity.this,
					FundIndexPalmHomeActivity.class);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void saveIntentData() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(FundIndexRedeemResultActivity.FUND_NAME, fundName);
		edit.putString(FundIndexRedeemResultActivity.APPLY_AMOUNT, applyAmount);
		edit.putString(FundIndexRedeemResultActivity.APPLY_TIME, applyTime);
		edit.putString(FundIndexRedeemResultActivity.APPLY_WORKDAY, applyWorkDay);
		edit.putString(FundIndexRedeemResultActivity.UPPER_SHARE, upperShare);
		edit.putString(FundIndexRedeemResultActivity.EXCEPT_CONFIRMTIME,
				exceptConfirmTime);
		edit.putString(FundIndexRedeemResultActivity.REDEEM_FORRECHARGE,
				RedeemForRecharge);
		// commit writes synchronously, so the values are stored before onStop goes on.
		edit.commit();
	}
}
