/*
 * Asks for a trade password, verifies it on the server and reports the outcome to the calling
 * screen through result codes. The "type" extra selects the path. The bank-card type verifies
 * through PwdVerifyBiz with a ContextID, and every other type posts the MD5 of the trimmed input
 * with request id 5003. That response comes back through onSubmitSucceeded and
 * handleVerifyResponse, which finish the screen with a result code or post a message to obtainMsg.
 * Click events are logged under names chosen by the same type.
 */
package com.elveza.android.fund.funduser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.funduser.fundbiz.PwdVerifyBiz;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 交易密码
 * 
 * 
 */
public class FundPwdCheckActivity extends FundBasePasswordActivity implements PurchaseHelper.LoadingCallback {

	/** 密码是什么用 **/
	private int passwordType = TYPE_NONE;

	/**
	 * Values of the "type" extra; handleVerifyResponse and onCancelClick also check the literal
	 * values 8787 and 8788.
	 */
	public static final int TYPE_BANK_CARD = 1;// 银行卡密码类型
	public static final int TYPE_SECURITY = 2;// 安全中心的关闭密码功能的类型
	private static final int TYPE_NONE = 0; // 无任何操作

	/**
	 * Message codes handled by obtainMsg.
	 */
	private static final int MSG_CLOSE_SUCCESS = 12303;
	private static final int MSG_VERIFY_ERROR = 120304;

	private PwdVerifyBiz verifier;

	public FundPwdCheckActivity() {
		super();
		// Built in the constructor and given this activity, which also implements LoadingCallback.
		verifier = new PwdVerifyBiz(this);
	}

	@Override
	protected String getNameText() {
		return null;
	}

	@Override
	protected String getSumText() {
		return null;
	}

	@Override
	protected void setIntentData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
	}

	@Override
	protected void getIntentData() {
		Intent intent = this.getIntent();

		if (null != intent) {
			// If the extra is missing, the type stays TYPE_NONE.
			passwordType = intent.getIntExtra("type", passwordType);
		}
	}

	private void submitPasswordToServer() {
		showProgressDialog("");
		// Hides the input while the request runs; the OK button of the error dialog makes it
		// visible again.
		view.setVisibility(View.INVISIBLE);

		TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.verifyPasswordUrl, null));

		Hashtable<String, String> table = new Hashtable<String, String>();
		// The password is trimmed and MD5-hashed before sending; Uid is the current customer
		// number.
		table.put("Pwd", MD5.toMD5(et_pwd.getText().toString().trim()));
		table.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));

		request.body = TradeUrlUtil.toQueryStringForContext(this, table);
		// onSubmitSucceeded only handles responses whose flags equal this id.
		request.requestId = 5003;
		addRequest(request);
	}

	private void verifyWithContext(String contextID) {
		showProgressDialog("");
		verifier.verifyPassword(contextID, MD5.toMD5(et_pwd.getText().toString().trim()),
				FundApiUrls.verifyPasswordExtUrl);
	}

	@Override
	public void sendRequest2() {
		if (passwordType == TYPE_BANK_CARD) {
			EventLogger.logClick(FundPwdCheckActivity.this, "yhkxq.hk.mm.done");
			// 验证密码
			// 银行卡管理的密码独别处理
			String ContextID = getIntent().getStringExtra("ContextID");
			// ContextID comes from the intent and may be null if the caller did not set it;
			// onLoadingChanged later closes the progress dialog.
			verifyWithContext(ContextID);
		} else {
			// 安全中心的密码验证单独统计
			if (passwordType == TYPE_SECURITY) {
				EventLogger.logClick(FundPwdCheckActivity.this, "aqzx.dsbzx.confirm");
			} else {
				EventLogger.logClick(FundPwdCheckActivity.this, "zhanghu.ssmm.done");
			}

			submitPasswordToServer();
		}

	}

	@Override
	protected void onEyeToggle() {
		if (passwordType == TYPE_SECURITY) {
			EventLogger.logClick(FundPwdCheckActivity.this, "aqzx.dsbzx.mmeyes");
		}

	}

	@Override
	protected void onCancelClick() {
		if (passwordType == TYPE_BANK_CARD) {
			EventLogger.logClick(FundPwdCheckActivity.this, "yhkxq.hk.mm.cancel");
		} else if (passwordType == TYPE_SECURITY) {
			EventLogger.logClick(FundPwdCheckActivity.this, "aqzx.dsbzx.cancel");
		} else {
			EventLogger.logClick(FundPwdCheckActivity.this, "zhanghu.ssmm.cancel");
		}

		// Types 8787 and 8788 return result 122342 with valid=false; every other type returns
		// -1001.
		if (this.passwordType == 8787
				|| this.passwordType == 8788) {
			Intent intent = new Intent(this, FundTradeAccountSettingActivity.class);
			intent.putExtra("valid", false);
			setResult(122342, intent);
		} else {
			setResult(-1001);
		}
	}

	@Override
	protected void onPasswordClick() {
		if (passwordType == TYPE_BANK_CARD) {
			EventLogger.logClick(FundPwdCheckActivity.this, "yhkxq.hk.mm.shuru");
		} else if (passwordType == TYPE_SECURITY) {
			EventLogger.logClick(FundPwdCheckActivity.this, "aqzx.dsbzx.mima");
		} else {
			EventLogger.logClick(FundPwdCheckActivity.this, "zhanghu.ssmm.shuru");
		}
	}

	@Override
	public void onSubmitSucceeded(NetworkResponse response) throws Exception {
		if (response.flags == 5003) {
			handleVerifyResponse(response.content);
		}
	}

	private void handleVerifyResponse(String result) {

		Message message = Message.obtain();
		message.what = MSG_VERIFY_ERROR;
		try {
			JSONObject obj = new JSONObject(result);
			// optBoolean returns false for a missing key, so a response without Success is handled
			// as a failure.
			boolean bSuccess = obj.optBoolean("Success");

			if (bSuccess) {

				boolean bValid = obj.optBoolean("Data");

				if (bValid) {
					// A valid password finishes with 122342 and valid=true for 8787, posts
					// MSG_CLOSE_SUCCESS for 8788, and returns -1000 for any other type.
					if (passwordType == 8787) {
						finishWithValid(true);
					} else if (passwordType == 8788) {
						mHandler.sendEmptyMessage(MSG_CLOSE_SUCCESS);
					} else {
						finishWithSuccess();
					}
				} else {
					handleError(obj);

				}
			} else {
				handleError(obj);

			}
		} catch (Exception e) {
			// A parse failure or any other exception shows the error dialog through the handler
			// with a fixed retry message.
			message.what = MSG_VERIFY_ERROR;
			message.obj = "密码验证有误,请稍后重试";
			mHandler.sendMessage(message);

			e.printStackTrace();
		}

	}

	private void finishWithSuccess() {
		// -1000 is the success result the caller receives before the back stack pops this screen.
		setResult(-1000);
		ActivityBackStack.goBack(this);
	}

	private void finishWithValid(boolean isValid) {
		Intent intent = new Intent(this, FundTradeAccountSettingActivity.class);
		intent.putExtra("valid", isValid);
		setResult(122342, intent);
		finish();
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case MSG_CLOSE_SUCCESS: {
			// After a close succeeds, the lock pattern is reset, a toast is shown and the screen
			// finishes.
			AccountManager.getInstance().setLockPattern(this, "");
			Toast.makeText(FundPwdCheckActivity.this, "关闭成功", Toast.LENGTH_SHORT).show();
			finish();
		}
			break;
		case MSG_VERIFY_ERROR: {
			String errorMsg = "密码验证有误,请稍后重试";
			try {
				// The error text travels in msg.obj from handleVerifyResponse.
				errorMsg = (String) msg.obj;
			} catch (Exception e) {
			}

			DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					fundDialogUtil.dismissCurrentDialog();
					view.setVisibility(View.VISIBLE);
				}
			};

			fundDialogUtil.showDialogNotCancelable(
					fundDialogUtil.createDialog(null, errorMsg, "确定", yesClickListener));
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadingChanged(boolean loading) {
		// Whatever the loading value, this re-enables submitting and closes the progress dialog.
		submitting = false;
		closeProgressDialog();
	}
}
