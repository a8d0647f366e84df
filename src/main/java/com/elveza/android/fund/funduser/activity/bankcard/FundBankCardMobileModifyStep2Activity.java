/*
 * Second step of the reserved-mobile flow, where the user enters the SMS code sent in step one.
 * The ContextID arrives from step one and can be replaced by a resend through requestVerify.
 * submit posts that ContextID with the typed code and treats the change as done only when the
 * reply confirms it twice. On success the flow returns to the card detail screen, and otherwise
 * any FirstError is shown.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.io.Serializable;
import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Response;

public class FundBankCardMobileModifyStep2Activity extends FundBaseVerifySmsStep2Activity {

	private BankInfo bankInfo;
	private String contextId;

	/**
	 * 更换预留手机号流程步骤二：短信验证
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (null != intent) {
			Serializable oSerializable = intent.getSerializableExtra(BankInfo.CLASSNAME);
			if (null != oSerializable) {
				bankInfo = (BankInfo) oSerializable;
			}
			// Holds step one's ContextID, which submit sends unless a later resend replaces it.
			contextId = intent.getStringExtra("ContextID");
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCodeEditClick() {
		EventLogger.logClick(this, "yhkxq.phone.code");
	}

	@Override
	public void onAfterSubmit() {
		EventLogger.logClick(this, "yhkxq.phone.next");
	}

	@Override
	public String getPageTitle() {
		return "预留手机号";
	}

	@Override
	public String getButtonText() {
		return "下一步";
	}

	@Override
	public void submit() {
		Hashtable<String, String> params = new Hashtable<>();
		params.put("ContextID", contextId);

		// The code is read from codeEdit when submit is called.
		params.put("PhoneVerifyCode", codeEdit.getText().toString());

		addRequest(FundRetrofit.getDefaultService()
				.postForm(FundApiUrls.quickOpenPayChannelUrl, TradeUrlUtil.fillParamsMap(this, params)),
				new FundCallBack<String>() {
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
						//更换预留手机号成功
						success = false;
						// Needs both the outer Success flag and Data.Success equal to "1": a reply
						// of Success true with Data {"Success":"0"} falls through to the
						// FirstError message.
						JSONObject dataObject = jsonObject.optJSONObject("Data");
						if (dataObject != null) {
							String status = dataObject.optString("Success");
							if (status != null && status.equals("1")) {
								success = true;
							}
						}
						if (success) {
							// The wording depends on whether the card had a mobile number before
							// the flow began.
							String verifiedTip = TextUtils.isEmpty(bankInfo.getMobileTel()) ? "验证":"更换预留手机号";
							ToastUtil.showDefaultToast(FundBankCardMobileModifyStep2Activity.this, "您已" + verifiedTip);
							ActivityBackStack.gotoActivity(FundBankCardMobileModifyStep2Activity.this, FundBankCardDetailActivity.class);
							return;
						}
					}
					String message = jsonObject.optString("FirstError");
					if (!DisplayFormatUtil.isEmptyValue(message)) {
						fundDialogUtil.showMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Resends the SMS for the number from getPhoneNumber; on success it closes the verify dialog,
	 * adopts a new non-empty ContextID and starts the countdown.
	 */
	@Override
	public void requestVerify(String verifyCodeContextId, String verifyCode) {
		addRequest(FundOpenPayChannelVerifySmsStep1Activity.buildSmsRequest(bankInfo,
				null, getPhoneNumber(), verifyCodeContextId, verifyCode), new FundCallBack<String>() {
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
			public void onSuccess(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					boolean success = jsonObject.optBoolean("Success", false);
					if (success) {
						JSONObject data = jsonObject.optJSONObject("Data");
						if (data == null) {
							return;
						}
						dismissVerifyDialog();
						String contextId = data.optString("ContextID");
						// An empty ContextID keeps the previous one, so submit still has a
						// context.
						if (!DisplayFormatUtil.isEmptyValue(contextId)) {
							FundBankCardMobileModifyStep2Activity.this.contextId = contextId;
						}
						startCountdown();
					} else {
						int errorCode = jsonObject.optInt("ErrorCode");
						// 1201 shows the picture-code dialog with FirstError, while other failures
						// refresh the dialog's code and show FirstError in a message box.
						if (errorCode == 1201) {
							String message = jsonObject.optString("FirstError");
							showPicVerifyDialog(message);
						} else {
							if (verifyDialog != null) {
								verifyDialog.refreshCode(null, true, null);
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
