/*
 * Password page for merging fund shares (份额合并). The fund code, name and amount come from the
 * Intent, or from default SharedPreferences under lowercase keys, and setIntentData saves them
 * under the same keys. sendRequest2 encrypts the typed password and passes it with those fields to
 * the FundCoalesceShareBiz presenter's requestCoalesce, targeting coalesceShareUrl. The activity
 * is the presenter's loading listener, and every loading callback closes the progress dialog and
 * clears the inherited submitting flag.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;

import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.fundtrade.activity.fundbiz.FundCoalesceShareBiz;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.network.http.NetworkResponse;

/**
 * 基金份额合并 支付密码页面
 * 
 */
public class FundMergerSharePwdActivity extends FundBasePasswordActivity implements
		PurchaseHelper.LoadingCallback {
	private static final String logTag = "FundMerger";

	private String fundCode = "";

	private String fundName = "";

	private double amount;// 金额


	/**
	 * Built with this activity at field initialisation; onCreate registers the activity as its
	 * loading listener.
	 */
	private FundCoalesceShareBiz mergerPresenter = new FundCoalesceShareBiz(this);

	@Override
	public void obtainMsg(Message msg) {

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mergerPresenter.setLoadingListener(this);
	}

	@Override
	public void onSubmitSucceeded(NetworkResponse response) throws Exception {
	}

	@Override
	protected String getNameText() {
		return fundName;
	}

	@Override
	protected String getSumText() {
		// The sum area shows a fixed label instead of the amount.
		return "份额合并";
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();

		// These keys differ from the switch-purchase screen's uppercase keys, so the two screens
		// do not overwrite each other's saved order.
		if (intent != null) {
			fundCode = intent.getStringExtra("fundcode");
			amount = intent.getDoubleExtra("amountvalue", 0);
			fundName = intent.getStringExtra("fundname");
		} else {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			fundCode = sharedPreferences.getString("fundcode", "");
			fundName = sharedPreferences.getString("fundname", "");
			// The amount is saved as text by setIntentData; a stored value that is not a number
			// makes parseDouble throw NumberFormatException.
			amount = Double.parseDouble(sharedPreferences.getString("amountvalue", "0"));
		}
	}

	@Override
	protected void setIntentData() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("fundname", fundName);
		editor.putString("fundcode", fundCode);
		editor.putString("amountvalue", String.valueOf(amount));
		editor.apply();

	}

	@Override
	protected void onPasswordClick() {
		super.onPasswordClick();
	}

	@Override
	public void sendRequest2() {
		// The typed password is trimmed and encrypted; amount is sent along even though the page
		// displays only a label.
		mergerPresenter.requestCoalesce(fundName, fundCode, CryptoUtil.encrypt(et_pwd.getText().toString().trim()),amount, FundApiUrls.coalesceShareUrl);

	}

	@Override
	protected void onCancelClick() {
		super.onCancelClick();
	}

	@Override
	protected void shouldShowConfirmGuide() {
		super.shouldShowConfirmGuide();
	}


	@Override
	public void onLoadingChanged(boolean loading) {
		closeProgressDialog();
		submitting = false;
	}

	@Override
	public boolean doNotShowPMDialog() {
		return true;
	}

}
