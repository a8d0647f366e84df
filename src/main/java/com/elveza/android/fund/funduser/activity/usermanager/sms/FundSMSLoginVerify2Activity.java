/*
 * Second step of SMS login: it reads the phone number, context id, countdown length and token from
 * the intent, runs a resend countdown, and posts the code typed into the code view to the check
 * endpoint. The verify reply picks what happens next from Data.UserState: an open-account prompt,
 * FundSMSLoginVerify3Activity, or a login finished here through FundAccountHandleUtil. A resend
 * needs an image code. The dialog's submit sends the SMS, and a successful reply replaces
 * contextId, restarts the countdown and closes the dialog. Request and parse outcomes become
 * Message codes on mHandler that obtainMsg turns into dialogs or toasts.
 */
package com.elveza.android.fund.funduser.activity.usermanager.sms;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.funduser.activity.usermanager.account.FundOpenAccountInputNamePasswordActivity;
import com.elveza.android.fund.funduser.util.FundAccountHandleUtil;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.CodeDialog;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.ui.FundiCodeView;
import com.elveza.android.fund.ui.TipDialog;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Call;

public class FundSMSLoginVerify2Activity extends BaseActivity
		implements BaseNavigationCallback, GoBackListener {

	protected String phoneNumber = "";
	protected TextView countdownText;
	protected TextView resendButton;
	/**
	 * Seconds left in the running countdown. The background loop decrements it, onCountdownTick
	 * reads it on the UI thread, and onDestroy zeroes it to end the loop.
	 */
	private int countdownSeconds;
	/**
	 * Keeps one CountdownTask at a time. It is set in startCountdown before execute and cleared in
	 * onCountdownFinished.
	 */
	protected boolean isCounting = false;
	private TextView backButton;
	private TextView subtitleView;
	private FundiCodeView codeInputView;
	/**
	 * Server context for the current code. It starts from the intent and is replaced by each
	 * successful send, so verifyCode posts the id tied to the latest SMS.
	 */
	private String contextId = "";
	/**
	 * Start value for every countdown, including restarts after a resend. It comes from
	 * remain_seconds and is 60 when that extra is absent.
	 */
	private int remainSeconds = 60;
	/**
	 * Last dialog built by createImageCodeDialog. obtainMsg refreshes or closes this one.
	 */
	private CodeDialog imageCodeDialog;
	private String ctoken;

	/**
	 * These final int fields have constant initializers, so they are constant variables and can
	 * serve as case labels in obtainMsg.
	 */
	private final int errorMsg = 1007;
	private final int imageCodeErrorMsg = 1008;
	private final int verifySuccessMsg = 1009;

	private static final String NETWORK_TIP_HTML = "•网络通讯异常可能会造成短信丢失，请重新获取或稍后再试;<br>" +
			"•请核实手机是否已欠费停机，或者屏蔽了系统短信;<br>" +
			"•如尝试多次仍无法获取到校验短信，您可以向客服寻求帮助，由客服协助您完成操作。客服热线：000-0000。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_sms_login_verify2);
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		getIntentData();
		initView();
		// The resend button stays hidden until this first countdown ends.
		startCountdown();
	}

	@Override
	protected void getIntentData() {
		phoneNumber = getIntent().getStringExtra("phone_number");
		contextId = getIntent().getStringExtra("contextID");
		remainSeconds = getIntent().getIntExtra("remain_seconds", 60);
        // ctoken is added to the verify and image-code requests. Hashtable refuses null values, so
        // without a CTOKEN extra those puts throw NullPointerException.
        ctoken = getIntent().getStringExtra("CTOKEN");
	}

	@Override
	protected void initView() {
		backButton = findViewById(R.id.leftButton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				exitPage();
			}
		});

		subtitleView = findViewById(R.id.subtitle);
		// A null number, or one shorter than seven characters, leaves the subtitle with its layout
		// text.
		if (phoneNumber != null && phoneNumber.length() >= 7) {
			subtitleView.setText("短信认证码已发送至 " + phoneNumber);
		}

		countdownText = findViewById(R.id.tv_remind);
		resendButton = findViewById(R.id.tv_remind_btn);
		resendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventLogger.logClick(FundSMSLoginVerify2Activity.this,
					                                "trade.dx.rzm.cxhq");
				// 每次重发都需要图片验证码验证
				showImageCodeDialog();
			}
		});

		findViewById(R.id.tv_no_message).setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventLogger.logClick(FundSMSLoginVerify2Activity.this,
						                     "trade.dx.rzm.wfsd");
					mInputMethodManager
						.hideSoftInputFromWindow(getWindow().getDecorView()
							                         .getWindowToken(), 0);
					Dialog dialog = fundDialogUtil
						.showSingleButtonDialog("无法收到短信认证码",
							   NETWORK_TIP_HTML, "我知道了",
							   new DialogInterface.OnClickListener() {

								   @Override
								   public void onClick(
									   DialogInterface dialog, int which) {
									   fundDialogUtil.dismissCurrentDialog();
									   EventLogger.logClick(
										   FundSMSLoginVerify2Activity.this,
                                           "trade.dx.rzm.tip");
								   }
							   });
					dialog.show();
					// Recolouring needs the CustomDialog cast. Any failure is swallowed and the
					// dialog stays shown with default colours.
					try {
						((CustomDialog) dialog)
							.getSecondButton().setTextColor(
							getResources().getColor(R.color.f_c1));
					} catch (Exception e) { }

				}
			});

		codeInputView = findViewById(R.id.icodeview);
		codeInputView
			.setOnInputFinishListener(new FundiCodeView.InputFinishListener() {

				@Override
				public void onInputFinish(String... content) {
					EventLogger.logClick(FundSMSLoginVerify2Activity.this, "trade.dx.rzm.shuru");

					// The view is cleared before the request, so after a rejected code the user
					// types a fresh one.
					codeInputView.clearEditView();
					codeInputView.hideInputMethod(FundSMSLoginVerify2Activity.this);
					String verifyCode = content[0];
					verifyCode(verifyCode);
				}
			});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭ProgressDialog
		closeProgressDialog();
		// Zeroing the shared counter makes the while loop in countDown stop at its next check,
		// within about one second.
		countdownSeconds = 0;
	}

	/**
	 * 校验验证码是否正确
	 */
	protected void verifyCode(String verifyCode) {
		showProgressDialog("验证中...", true);

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("ContextId", contextId);
		params.put("Code", verifyCode);

		Hashtable<String, String> fullParams = TradeParamUtil.fillCommonParams(
			this, params, true);
        // Put after fillCommonParams, so ctoken replaces any value that call placed under the same
        // key.
        fullParams.put(TradeParamUtil.cTokenKey, ctoken);
		Call<String> call = FundRetrofit.getDefaultService().postForm(
			FundApiUrls.checkVerifyCodeLoginUrl, fullParams);
		addRequest(new FundCall<String>(call, verifyCallback));
	}

	private FundCallBack<String> verifyCallback = new FundCallBack<String>() {

		@Override
		public void onError(retrofit2.Response response, Throwable e) {
			closeProgressDialog();
			Message msg = Message.obtain();
			msg.what = errorMsg;
			msg.obj = "接口异常";
			// Transport failures are shown after a one-second delay. Server rejections in
			// handleVerifyResult are posted at once.
			mHandler.sendMessageDelayed(msg, 1000);
		}

		@Override
		public void onSuccess(String data) {
			closeProgressDialog();
			handleVerifyResult(data);
		}
	};

	private void handleVerifyResult(String result) {
		try {
			closeProgressDialog();
			// A malformed body or a missing Success key throws into the catch below, which reports
			// a parse error. A missing Data object does the same, because optJSONObject returns
			// null and optInt then throws NullPointerException.
			JSONObject json = new JSONObject(result);
			if (json.getBoolean("Success")) {
				/* 校验成功，进行下一步 */
				int userState = json.optJSONObject("Data").optInt("UserState", 0);
				// UserState 0, also the default when the key is absent, offers account opening. 1
				// moves to FundSMSLoginVerify3Activity and 2 finishes login here. Any other value
				// does nothing beyond the closed progress dialog.
				if (userState == 0) { // 未开户或未绑定

					final Dialog dialog = fundDialogUtil.showTwoButtonDialog(
						"该手机号尚未开户或绑定", "立即开户", null,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
								int which) {
								EventLogger.logClick(FundSMSLoginVerify2Activity.this,
									                     "trade.dx.rzm.10skh");

								// setGoBack runs before startActivity, so the back-stack record is
								// pushed before the next page starts.
								setGoBack();
								startActivity(new Intent(
									FundSMSLoginVerify2Activity.this,
									FundOpenAccountInputNamePasswordActivity.class)
									                  .putExtra("contextID",
									                  contextId)
									                  .putExtra("phone_number",
										phoneNumber)
									                  .putExtra("login_name",
										phoneNumber)
                                                      .putExtra("CTOKEN", ctoken));
							}
						},
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
								int which) {

							}
						});
					dialog.show();
					((TipDialog) dialog).setServiceVisibility(View.GONE);

					// Failures while styling or wiring the buttons are swallowed, and the dialog
					// stays open with its defaults.
					try {
						((TipDialog) dialog)
							.getFirstButton().setTextColor(
							getResources().getColor(R.color.f_c1));
						((TipDialog) dialog)
							.getCancelButton()
							.setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										ActivityBackStack
											.gotoActivity(
												FundSMSLoginVerify2Activity.this,
												FundLoginActivity.class);
									}
								});
						((TipDialog) dialog)
							.getCancelButton()
							.setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Cancel logs the click and closes the dialog, leaving the
										// user on this page.
										EventLogger.logClick(FundSMSLoginVerify2Activity.this,
											  "trade.dx.rzm.10skh.qx");

										dialog.cancel();
										dialog.dismiss();
									}
								});
					} catch (Exception e) { }
				} else if (userState == 1) {
					setGoBack();
					startActivity(new Intent(this,
						FundSMSLoginVerify3Activity.class)
						              .putExtra("contextID", contextId)
						              .putExtra("phone_number", phoneNumber)
						              .putExtra("login_name", phoneNumber)
                                      .putExtra("CTOKEN", ctoken));
				} else if (userState == 2) {
					// handleLoginResult receives the raw response string and classifies it. Only
					// its result type is used here.
					FundAccountHandleUtil.LoginResultType resultType = FundAccountHandleUtil
						.getInstance()
						.handleLoginResult(this, phoneNumber,
							result, getPreference())
						.getResultType();
					switch (resultType) {
						case SUCCESS:
							ActivityBackStack.gotoActivity(this,
								FundLoginActivity.class);
							break;
						case LOGINERROR:// 首错
							Message err = new Message();
							err.obj = json.optString("FirstError");
							err.what = errorMsg;
							mHandler.sendMessage(err);
							break;
						case CATCHERROR:// 异常
							Message msg = Message.obtain();
							msg.what = errorMsg;
							msg.obj = "数据解析异常";
							mHandler.sendMessageDelayed(msg, 1000);
							break;
					}
				}
			} else {
				/* 校验失败，提示错误信息 */
				Message msg = new Message();
				// optString yields an empty string when FirstError is missing, so the dialog may
				// show no text.
				msg.obj = json.optString("FirstError");
				msg.what = errorMsg;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = Message.obtain();
			msg.what = errorMsg;
			msg.obj = "数据解析异常";
			mHandler.sendMessageDelayed(msg, 1000);
		}
	}

	/**
	 * 显示验证图片码界面
	 */
	protected void showImageCodeDialog() {
		createImageCodeDialog(new CodeDialog.CodeCallback() {
			@Override
			public void onSubmit(String... data) {
				showProgressDialog("短信发送中", true);
				// Nothing is sent with fewer than two values. data[0] is used as a query string of
				// extra fields, and data[1] is URL-encoded and upper-cased before it becomes
				// VerifyCode.
				if (data.length >= 2) {
					sendSmsWithImageCode(phoneNumber, data[0],
						urlEncodeUpper(data[1]));
				}
			}
		}).show();
	}

	private CodeDialog createImageCodeDialog(CodeDialog.CodeCallback submit) {
		// Each call builds a new dialog and replaces the field, so obtainMsg acts on the latest
		// one.
		imageCodeDialog = new CodeDialog(this, true, submit);
		return imageCodeDialog;
	}

	private void sendSmsWithImageCode(String phoneNumber, String codeName,
	                                  String codeValue) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("VerifyCodeType", "image");
		params.put("VerifyCode", codeValue);
		params.put("MobilePhone", phoneNumber);
		params.put("Purpose", "login");
        // Hashtable.put throws on a null value, so phoneNumber and ctoken must both be set here.
        params.put(TradeParamUtil.cTokenKey, ctoken);

		Hashtable<String, String> fullParams = TradeParamUtil
			.fillCommonParams(this, params, true);

		// codeName is parsed as a query string, and its pairs are merged into the form, overriding
		// matching keys.
		fullParams.putAll(TradeParamUtil.parseQuery(codeName));

		// The full parameter set is also encoded into the URL, followed by codeName again, so the
		// server receives these values both in the query and in the form body.
		String data = TradeParamUtil.toQueryUrl(
			TradeParamUtil.fillCommonParams(this, fullParams, true));
		Call<String> call = FundRetrofit
			.getDefaultService().postForm(
				FundApiUrls.sendPhoneVerifyCodeUrl + data + "&" + codeName,
				fullParams);
		addRequest(new FundCall<String>(call, imageCodeSendCallback));
	}

	private FundCallBack<String> imageCodeSendCallback = new FundCallBack<String>() {
		@Override
		public void onError(retrofit2.Response response, Throwable e) {
			closeProgressDialog();
			Message msg = Message.obtain();
			msg.what = errorMsg;
			msg.obj = "接口异常(" + e.getMessage() + ")";
			mHandler.sendMessageDelayed(msg, 1000);
		}

		@Override
		public void onSuccess(String data) {
			// The progress dialog is closed inside handleSendResult.
			handleSendResult(data);
		}
	};

	/**
	 * 发送短信
	 */
	protected void sendSmsCode(String telNumber) {
		// Unlike the image-code path, this sends only the phone and purpose with the common
		// parameters, without VerifyCode fields or ctoken.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("MobilePhone", telNumber);
		params.put("Purpose", "login");
		Hashtable<String, String> fullParams = TradeParamUtil.fillCommonParams(
			this, params, true);

		Call<String> call = FundRetrofit.getDefaultService().postForm(
			FundApiUrls.sendPhoneVerifyCodeUrl, fullParams);
		addRequest(new FundCall<String>(call, resendSmsCallback));
	}

	private FundCallBack<String> resendSmsCallback = new FundCallBack<String>() {
		@Override
		public void onError(retrofit2.Response response, Throwable e) {
			Message msg = Message.obtain();
			msg.what = errorMsg;
			msg.obj = "接口异常(" + e.getMessage() + ")";
			mHandler.sendMessageDelayed(msg, 1000);
		}

		@Override
		public void onSuccess(String data) {
			handleSendResult(data);
		}
	};

	private void handleSendResult(String data) {
		try {
			closeProgressDialog();
			JSONObject json = new JSONObject(data);
			if (json.getBoolean("Success")) {
				// The new ContextId replaces contextId, so the next verifyCode checks against this
				// SMS.
				String contextIdNew = json.optJSONObject("Data").optString("ContextId");
				if (contextIdNew == null) {
					throw new Exception("ContextId not found");
				}
				contextId = contextIdNew;
				// In obtainMsg this restarts the countdown and closes the image dialog.
				mHandler.sendEmptyMessage(verifySuccessMsg);
			} else {
				// ErrorCode 1201 goes to the image-code branch, which refreshes the picture and
				// shows a toast instead of a dialog. There getString throws if FirstError is
				// missing, and that exception, like any failure in this method, is dropped with no
				// message.
				if (json.optString("ErrorCode").equals("1201")) {
					Message msg = Message.obtain();
					msg.what = imageCodeErrorMsg;
					msg.obj = json.getString("FirstError");
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.obj = json.optString("FirstError");
					msg.what = errorMsg;
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The synchronized check of isCounting means a resend during a running countdown starts no
	 * second task. The argument 0 is ignored by countDown.
	 */
	protected synchronized void startCountdown() {
		if (!isCounting) {
			isCounting = true;
			new CountdownTask().execute(0);
		}
	}

	/**
	 * 倒计时任务
	 *
	 */
	protected class CountdownTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// Each run restarts from remainSeconds, so a countdown after a resend again starts at
			// the intent value, e.g. 60.
			countdownSeconds = remainSeconds;
			countdownText.setVisibility(View.VISIBLE);
			resendButton.setVisibility(View.GONE);
			countdownText
				.setText(Html
					             .fromHtml("重发短信认证码（<font color='#ff0000'>"
						                       + countdownSeconds
						                       + "</font>秒）"));
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return countDown(params);
		}

		protected Integer countDown(Integer... params) {
			// Publishes, then decrements, then sleeps one second. Starting at 60, it publishes 60
			// down to 1 and exits after about 60 s. An interrupted sleep only shortens that
			// second.
			while (countdownSeconds > 0) {
				publishProgress(countdownSeconds);
				countdownSeconds--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			onCountdownFinished(result);
		}

		protected void onCountdownFinished(Integer result) {
			// Clearing isCounting lets the next startCountdown run. The resend button becomes
			// visible only here.
			isCounting = false;
			countdownText.setVisibility(View.GONE);
			resendButton.setVisibility(View.VISIBLE);
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onCountdownTick(values);
		}

		protected void onCountdownTick(Integer... values) {
			// Shows the shared field rather than values[0], since the loop may already have
			// decremented it. Once the field is 0 the text is left as it is and
			// onCountdownFinished takes over.
			if (countdownSeconds > 0) {
				countdownText.setVisibility(View.VISIBLE);
				resendButton.setVisibility(View.GONE);
				countdownText.setText(countdownSeconds + " 秒后可重新获取");
			}
			super.onProgressUpdate(values);
		}
	}

	@SuppressLint("DefaultLocale")
	public String urlEncodeUpper(String code) {
		try {
			return URLEncoder.encode(code, "UTF-8").toUpperCase();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
			case errorMsg:
				fundDialogUtil.showMessageDialog((String) msg.obj);
				break;
			case imageCodeErrorMsg: // 图片验证码错误，重新获取
				// Asks the existing image dialog for a new picture while it stays open.
				imageCodeDialog.refreshCode(null, true, null);
				Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT)
					.show();
				break;
			case verifySuccessMsg:
				// If a countdown is still running, the isCounting guard skips this restart.
				startCountdown();

				if (imageCodeDialog != null) {
					imageCodeDialog.cancel();
					imageCodeDialog.dismiss();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void setGoBack() {
		// Pushes this class name under back2 onto ActivityBackStack. It is called just before
		// starting the open-account page and FundSMSLoginVerify3Activity.
		Bundle bundle = new Bundle();
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public void onLeftButtonClick() {
		exitPage();
	}

	private void exitPage() {
		EventLogger.logClick(FundSMSLoginVerify2Activity.this,
			                          "trade.dx.rzm.return");

		ActivityBackStack.goBack(this);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key takes exitPage's ActivityBackStack
		// route instead of the default finish.
		exitPage();
	}
}
