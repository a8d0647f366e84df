/*
 * Collects the bank's reserved mobile number and posts it, together with the card and
 * payment-channel details from the launching intent, to either open or re-authenticate a payment
 * channel. One boolean extra chooses the wording of the title, the tip and the button. The base
 * verification step calls submitVerify, which ignores the SMS and auth values and sends only the
 * mobile number through bindPayChannel. The title-bar back button and the hardware back key share
 * one exit that logs a click.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.activity.Bean.FundPayChannelInfo;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.io.Serializable;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 一键开通或重新认证支付通道
 */
public class FundYJKTInputMobileActivity extends FundBaseVerifySmsStep1Activity implements BaseNavigationCallback {
	/**
	 * 支付通道信息
	 */
	private FundPayChannelInfo payChannelInfo;
	/**
	 * 银行卡信息
	 */
	private BankInfo bankInfo;
	/**
	 * true：一键开通，false：重新认证
	 */
	private boolean firstBind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so payChannelInfo, bankInfo and firstBind are
		// already set before any base-class setup runs.
		Intent intent = getIntent();
		if (intent != null) {
			Serializable info = intent.getSerializableExtra("FundPayChannelInfo");
			if (info != null) {
				payChannelInfo = (FundPayChannelInfo) info;
			}
			info = intent.getSerializableExtra(BankInfo.CLASSNAME);
			if (info != null) {
				bankInfo = (BankInfo) info;
			}
			// A missing "first" extra defaults to false, which selects the re-authentication
			// wording everywhere.
			firstBind = intent.getBooleanExtra("first", false);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getTitleText() {
		return firstBind ? "一键开通" : "重新认证";
	}

	@Override
	public String getInputTip() {
		// For example, firstBind true yields "开通支付通道需要验证您银行的预留手机号", and false yields
		// "重新认证需要验证您银行的预留手机号".
		return (firstBind ? "开通支付通道" : "重新认证") + "需要验证您银行的预留手机号";
	}

	@Override
	public String getButtonText() {
		return firstBind ? "一键开通" : "重新认证";
	}

	/**
	 * 绑定支付通道（一键开通/重新认证）
	 */
	private void bindPayChannel() {
		startProgress();
		Hashtable<String, String> map = new Hashtable<>();
		// Precondition: bankInfo and payChannelInfo must both have come in as intent extras before
		// this request is built.
		map.put("BankAccountNo", bankInfo.getAccountNo());
		map.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(FundYJKTInputMobileActivity.this));
		map.put("PayChannelNo", payChannelInfo.getPayChannelNo());
		// Prefixing with an empty string turns the sponsor value into a string, whatever type it
		// has.
		map.put("Sponsor", "" + payChannelInfo.getSponsor());
		map.put("MobilePhone", getMobile());
		// The progress shown by startProgress is closed in onError or onResponse, never in
		// onSuccess.
		addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.yjktOpenPayChannelUrl,
			TradeUrlUtil.fillParamsMap(this, map)), new FundCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// The bind only counts as done when the top-level Success is true and
					// Data.Success is the string "1"; only then does it toast, go back and return
					// early.
					boolean success = obj.optBoolean("Success", false);
					if (success) {
						JSONObject data = obj.optJSONObject("Data");
						if (data != null) {
							String isSuccess = data.optString("Success");
							if (isSuccess != null && isSuccess.equals("1")) {
								ToastUtil.showDefaultToast(FundYJKTInputMobileActivity.this,
									firstBind ? "您已开通该支付通道" : "您已重新认证支付通道");
								ActivityBackStack.goBack(FundYJKTInputMobileActivity.this);
								return;
							}
						}
					}
					// Every other reply falls through to here. For example,
					// {"Success":true,"Data":{"Success":"0"},"FirstError":"x"} shows the warning
					// "x", and an empty FirstError shows nothing.
					String firsterror = obj.optString("FirstError");
					if (!DisplayFormatUtil.isEmptyValue(firsterror)) {
						fundDialogUtil.showWarning(firsterror);
					}
				} catch (JSONException e) {
					// Unparseable JSON is only printed, so the user sees no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Response call, Throwable exception) {
				super.onError(call, exception);
				closeProgress();
			}

			@Override
			public void onResponse() {
				super.onResponse();
				closeProgress();
			}
		});
	}

	@Override
	public void submitVerify(String smsValue, String authValue) {
		// smsValue and authValue are not used; the only user input sent is getMobile().
		bindPayChannel();
	}

	@Override
	public void onInputClick() {
		EventLogger.logClick(this, "yhkxq.zfrz.phone");
	}

	@Override
	public void onBeforeSubmit() {
		EventLogger.logClick(this, "yhkxq.zfrz.button");
	}

	@Override
	public void onLeftButtonClick() {
		// The page is left first and the return click is logged afterwards.
		ActivityBackStack.goBack(this);
		EventLogger.logClick(this, "yhkxq.zfrz.return");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is routed to the same exit as the title-bar button, so it logs the
		// same return event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onLeftButtonClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean isSmsInputSkipped() {
		// Always true on this screen, matching a flow that submits only the mobile number.
		return true;
	}
}
