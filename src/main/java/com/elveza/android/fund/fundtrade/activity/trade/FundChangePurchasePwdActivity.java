/*
 * Password-entry screen for a fund switch purchase (换购). getIntentData fills the order fields from
 * the launching Intent, or from default SharedPreferences when there is no Intent, and
 * setIntentData writes the same keys back so the fallback can restore them. onCreate builds the
 * fingerprint controller and shows the password box only when fingerprint verification is not
 * required for the amount. Both submit paths go through the shared BuyFundHelper: sendRequest2
 * sends the encrypted typed password to changeBuyFundUrl, and doSubmit sends a null password to
 * changeBuyFundNpUrl. The remaining overrides add click logging on top of the inherited
 * password-page behaviour.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fundbiz.BuyFundHelper;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.network.http.NetworkResponse;

/**
 * 换购支付密码
 * 
 */
public class FundChangePurchasePwdActivity extends FundBasePasswordActivity {
	private static final String logTag = "FundPurchase";

	private BaseBankInfo bankInfo;

	private String fundCode = "";

	private String fundName = "";

	private double amount;// 金额

	private String appSheetSerialNo = "";

	private String charge = "";

	private String traceId = "";

	/**
	 * Created at field initialisation with this activity, so it exists before onCreate; its
	 * loading listener is attached in onCreate, and both submit methods below use this one
	 * instance.
	 */
	private BuyFundHelper payPresenter = new BuyFundHelper(this);

	@Override
	public void obtainMsg(Message msg) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// securityHelper must be assigned before the shouldVerifyFingerprint check below, which
		// would otherwise dereference an unset field.
		securityHelper = new FingerprintTradeController(this, new DialogManager(this));
		payPresenter.setLoadingListener(this);
		hideFormAndReset();
		// The decision reads the amount field, so it relies on getIntentData having set it
		// already; when verification is required the form stays hidden after hideFormAndReset.
		if (!securityHelper.shouldVerifyFingerprint(amount)) {
			showInput();
		}
	}

	@Override
	public void onSubmitSucceeded(NetworkResponse response) throws Exception {

	}

	@Override
	protected String getNameText() {
		return "换购 " + fundName;
	}

	@Override
	protected String getSumText() {
		// The double is turned into text by string concatenation first, so the two-digit
		// formatting and comma grouping both work on its default Double.toString form.
		return DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleDigits(amount + "", 2));
	}

	@Override
	public String getUnitText() {
		return "元";
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();

		// The Intent path reads seven extras, including bankInfo; the else path restores the keys
		// that setIntentData saves, and bankInfo is not one of them.
		if (intent != null) {
			fundCode = intent.getStringExtra("CODE");
			charge = intent.getStringExtra("CHARGE");
			amount = intent.getDoubleExtra("AMOUNT", 0);
			bankInfo = (BaseBankInfo) intent.getSerializableExtra("bankInfo");
			traceId = intent.getStringExtra("traceid");
			fundName = intent.getStringExtra("NAME");
			appSheetSerialNo = intent.getStringExtra("appsheetserialno");
		} else {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			String FPFundName = sharedPreferences.getString("FP_FUND_NAME", "");
			String FPFundCode = sharedPreferences.getString("FP_FUND_CODE", "");
			fundCode = sharedPreferences.getString("CODE", "");
			charge = sharedPreferences.getString("CHARGE", "");
			// AMOUNT is saved as a string by setIntentData, so it is parsed back here; the default
			// "0" gives 0.0, and a stored value that is not a number makes parseDouble throw
			// NumberFormatException.
			amount = Double.parseDouble(sharedPreferences.getString("AMOUNT", "0"));
			traceId = sharedPreferences.getString("traceid", "");
			fundName = sharedPreferences.getString("NAME", "");
			appSheetSerialNo = sharedPreferences.getString("appsheetserialno", "");
		}
		// Runs after either branch, so the presenter receives the amount and bankInfo from
		// whichever source was used.
		payPresenter.setCallbackParams(1, bankInfo, amount);

	}

	@Override
	protected void setIntentData() {
		// Writes the same keys the fallback in getIntentData reads; apply commits asynchronously,
		// so the write is not guaranteed to have finished when this method returns.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("CODE", fundCode);
		editor.putString("CHARGE", charge);
		editor.putString("AMOUNT", String.valueOf(amount));
		editor.putString("traceid", traceId);
		editor.putString("NAME", fundName);
		editor.putString("appsheetserialno", appSheetSerialNo);
		editor.apply();
	}

	@Override
	protected void onPasswordClick() {
		super.onPasswordClick();
		EventLogger.logClick(this, "trade.hg.mima.shuru");
	}

	@Override
	protected void onEyeToggle() {
		EventLogger.logClick(this, "trade.hg.mima.eye");
	}

	@Override
	public void sendRequest2() {
		// The typed text is trimmed before encryption, so leading or trailing spaces are never
		// part of the submitted password.
		payPresenter.submitSubscribe(appSheetSerialNo, fundCode, CryptoUtil.encrypt(et_pwd.getText().toString().trim()),
				traceId, FundApiUrls.changeBuyFundUrl);
	}

	@Override
	protected void doSubmit() {
		EventLogger.logClick(this, "trade.hg.zwjy");
		// This is the no-password path: null replaces the encrypted password and a different
		// endpoint is used, while the other order fields are the same as in sendRequest2.
		payPresenter.submitSubscribe(appSheetSerialNo, fundCode, null, traceId, FundApiUrls.changeBuyFundNpUrl);
	}

	@Override
	protected void onCancelClick() {
		super.onCancelClick();
		EventLogger.logClick(this, "trade.hg.mima.cancel");
	}

	@Override
	protected void shouldShowConfirmGuide() {
		super.shouldShowConfirmGuide();
		EventLogger.logClick(this, "trade.hg.mima.confirm");
	}

	@Override
	public boolean doNotShowPMDialog() {
		// Returns true unconditionally for this screen.
		return true;
	}

}
