/*
 * First step of verifying or changing a card's reserved mobile number, built on the shared SMS
 * step-one base activity. The overrides supply page texts and click logging, and submitVerify
 * sends the SMS request through FundOpenPayChannelVerifySmsStep1Activity.buildSmsRequest. The JSON
 * reply decides the next move: a picture-code prompt for error 1201, a refreshed code and error
 * message for other failures, a return to the card detail screen when no message needs sending, or
 * step two with the new ContextID.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.io.Serializable;

import org.json.JSONObject;

import retrofit2.Response;

public class FundBankCardMobileModifyStep1Activity extends FundBaseVerifySmsStep1Activity {
	private BankInfo bankInfo;

	/**
	 * 更换预留手机号流程步骤一：短信验证
	 *
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The card is read before super.onCreate, so the field is already set while the base
		// class's creation runs.
		Intent intent = getIntent();
		if (null != intent) {
			Serializable oSerializable = intent.getSerializableExtra(BankInfo.CLASSNAME);
			if (null != oSerializable) {
				bankInfo = (BankInfo) oSerializable;
			}
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onInputClick() {
		EventLogger.logClick(this, "yhkxq.phone.shuru");
	}

	@Override
	public void onBeforeSubmit() {
		EventLogger.logClick(this, "yhkxq.phone.verrify");
	}

	@Override
	public String getTitleText() {
		return "预留手机号";
	}

	@Override
	public String getInputTip() {
		return "请与在银行开户时预留的手机号一致";
	}

	@Override
	public String getButtonText() {
		return "验证手机号";
	}

	@Override
	public void submitVerify(String verifyCodeContextId, String verifyCode) {
		startProgress();
		// Arguments are the card, null, the entered mobile, and the context id and code from the
		// verification dialog.
		addRequest(FundOpenPayChannelVerifySmsStep1Activity.buildSmsRequest(bankInfo, null,
				getMobile(), verifyCodeContextId, verifyCode), new FundCallBack<String>() {
			@Override
			public void onResponse() {
				super.onResponse();
				closeProgress();
			}

			@Override
			public void onError(Response call, Throwable error) {
				super.onError(call, error);
				closeProgress();
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.optBoolean("Success", false);
					if (success) {
						JSONObject data = jsonObject.optJSONObject("Data");
						// Success without Data returns with the dialog still open; only the
						// progress indicator is closed.
						if (data == null) {
							return;
						}
						dismissDialog();
						// A missing SendMsg counts as true, so only an explicit false skips step
						// two.
						boolean isSendMsg = data.optBoolean("SendMsg", true);
						if (!isSendMsg) {
							// The wording depends on whether the card had a mobile number before
							// this flow started.
							String verifiedTip = TextUtils.isEmpty(bankInfo.getMobileTel()) ? "验证":"更换预留手机号";
							ToastUtil.showDefaultToast(FundBankCardMobileModifyStep1Activity.this, "您已" + verifiedTip);
							ActivityBackStack.gotoActivity(FundBankCardMobileModifyStep1Activity.this, FundBankCardDetailActivity.class);
							return;
						}
						String contextId = data.optString("ContextID");
						// Without a ContextID step two cannot continue, so the reply is dropped
						// silently.
						if (DisplayFormatUtil.isEmptyValue(contextId)) {
							return;
						}
						//下一步
						Intent intent = new Intent(FundBankCardMobileModifyStep1Activity.this,
								FundBankCardMobileModifyStep2Activity.class);
						intent.putExtra(BankInfo.CLASSNAME, bankInfo);
						intent.putExtra("ContextID", contextId);
						intent.putExtra("mobile", getMobile());
						startActivity(intent);
					} else {
						int errorCode = jsonObject.optInt("ErrorCode");
						// 1201 keeps the dialog open and shows FirstError in it, while every other
						// error closes the dialog, refreshes its code and shows FirstError in a
						// message box.
						if (errorCode == 1201) {
							String message = jsonObject.optString("FirstError");
							showDialogMessage(message);
						} else {
							dismissDialog();
							if (smsDialog != null) {
								smsDialog.refreshCode(null, true, null);
							}
							String message = jsonObject.optString("FirstError");
							if (!DisplayFormatUtil.isEmptyValue(message)) {
								fundDialogUtil.showMessage(message);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
