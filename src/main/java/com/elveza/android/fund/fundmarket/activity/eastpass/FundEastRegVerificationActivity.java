/*
 * Verifies by text message the mobile entered on the previous registration screen, then registers
 * it. The mobile, password and cookie arrive as intent extras, and a 60-second countdown starts at
 * once; when it ends, a tap on the timer requests a new code. httpCompleted turns each network
 * result code into a handler message. Every screen change (tips, dialogs, the countdown ticks and
 * hiding the spinner) happens in obtainMsg when loginHandler delivers those messages. A successful
 * register trims the back stack and opens the disclaimer screen with the mobile and password.
 */
package com.elveza.android.fund.fundmarket.activity.eastpass;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.HandlerManager.MessageHandler;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.text.TextUtils;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.Random;

import org.json.JSONObject;

/**
 * 东方通行证注册时短信验证Activity
 * 
 */

public class FundEastRegVerificationActivity extends HttpListenerActivity implements MessageCallback, GoBackListener {

	/**
	 * Shows the seconds left and, once the countdown reaches 0, becomes the clickable control that
	 * asks for a new code.
	 */
	TextView timerView;

	/**
	 * Where the user types the received code.
	 */
	EditText hintText;

	String mobile;

	/**
	 * Sent as the last argument of the register URL; it starts from the extras and is replaced by
	 * the data field of each successful code request.
	 */
	private String cookie;

	private String password;

	protected ProgressDialog progressDialog;

	/**
	 * Handler from HandlerManager bound to this activity; messages sent to it come back through
	 * obtainMsg.
	 */
	MessageHandler loginHandler;

	private BaseRequest verifyCodeRequest;

	private BaseRequest registerRequest;

	private TextView phoneText;

	private Button submitButton;

	/**
	 * Message codes 1005 to 1009 sit above the countdown range 0 to 60, so obtainMsg never
	 * mistakes one of them for a tick.
	 */
	private final int msgShowTip = 1005;

	private final int msgAlreadyRegistered = 1006;

	/**
	 * Both the number of seconds the countdown starts from and the message code that starts it.
	 */
	private final int countdownStart = 60;

	private final int msgBackConfirm = 1007;

	private final int msgHideProgress = 1008;

	private final int msgRegisterSuccess = 1009;

	/**
	 * Seconds left; set to 60 by a start message and decremented once per tick, just before the
	 * next delayed message is sent.
	 */
	private int currentCountdown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_expsms);

		loginHandler = HandlerManager.getInstance().getHandler(this);
		Bundle bundle = getIntent().getExtras();
		// 获取在注册前一界面输入的 手机号， 密码
		if (bundle != null) {
			mobile = bundle.getString("mobile");
			password = bundle.getString("password");
			cookie = bundle.getString("cookie");
		}

		initViews();
	}

	private void initViews() {
		GTitleBar titleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setupTitleBar(this, titleBar, 10, "注册");
		titleBar.getLeftButton().setOnClickListener(new BackClickListener(this));

		hintText = (EditText) findViewById(R.id.et_phonehint);
		// 显示前一个界面输入的手机号
		phoneText = (TextView) findViewById(R.id.tv_funchint);
		String str = "您的手机  " + mobile;
		phoneText.setText(str);

		submitButton = (Button) findViewById(R.id.btn_submit_exp);
		submitButton.setOnClickListener(new SubmitClickListener(this));

		timerView = (TextView) findViewById(R.id.btn_timer);
		// Disabled while counting, so the resend listener cannot fire; the countdown is started
		// right after the listeners are set, and obtainMsg enables this view again when the count
		// reaches 0.
		timerView.setEnabled(false);
		timerView.setOnClickListener(new TimerClickListener(this));
		// 显示 60秒 定时器
		loginHandler.sendEmptyMessage(countdownStart);
	}

	/**
	 * Accepts any non-null string of at least 11 characters. Otherwise it posts a tip whose arg1
	 * of 1 makes its button leave this screen, and it returns false.
	 */
	final boolean isValidPhone(String phone) {
		if (phone == null || phone.length() < 11) {
			Message msg = new Message();
			msg.what = msgShowTip;
			msg.obj = "手机号输入有误";
			msg.arg1 = 1;
			loginHandler.sendMessage(msg);
			return false;
		}
		return true;
	}

	final void sendVerifyCodeRequest() {
		// The code-request URL takes the mobile as its only format argument.
		String url = String.format(FundEastRegActivity.vcodeUrl, mobile);
		RequestFailure req = new RequestFailure(url);
		// requestType 1 matches the requestId 1 branch in httpCompleted, which reads the code
		// reply.
		req.requestType = 1;
		verifyCodeRequest = req;
		addRequest(req);
		// showProgress keeps a spinner that is already showing, so its first message stays.
		showProgress("请稍后...");
	}

	final void sendRegisterRequest(String vcode) {
		Random r = new Random();
		// A number from 0 to 9998, passed as the third URL argument, so repeated register requests
		// get different URLs.
		String randomArgs = String.valueOf(r.nextInt(9999));
		// Argument order: mobile, transformed password, random number, transformed code, cookie.
		String url = String.format(FundEastRegActivity.registerUrl, mobile, TextUtils.devort(password), randomArgs, TextUtils.devort(vcode), cookie);
		RequestFailure reg = new RequestFailure(url);
		registerRequest = reg;
		reg.requestType = 2;
		addRequest(reg);
		showProgress("正在注册...");
	}

	@Override
	public void httpCompleted(ResponseHandler response) {

		// Posted first, so the spinner is hidden before any tip posted below is shown; it is
		// posted even when the response is not a NetworkResponse.
		loginHandler.sendEmptyMessage(msgHideProgress);
		if (response != null && response instanceof NetworkResponse) {
			JSONObject json;
			NetworkResponse httpRequest = (NetworkResponse) response;
			short requestId = httpRequest.requestId;
			// Code request: rc 0 stores data as the cookie and shows a tip that stays (arg1 0). rc
			// -4 opens the registered-number dialog with its find-password choice. rc -2, -6 and
			// any other code show tips with arg1 1, which leave the screen; the last of these
			// appends the raw rc, so rc -9 gives a message ending in -9.
			if (requestId == 1) {// 获取验证码请求
				try {
					json = new JSONObject(httpRequest.content);
					if ("0".equals(json.optString("rc")) && json.optString("data") != null) {

						// A later register sends this value, so a fresh code replaces the cookie
						// passed from the previous screen.
						cookie = json.optString("data");
						Message msg = new Message();
						msg.what = msgShowTip;
						msg.obj = "获取验证码成功";
						msg.arg1 = 0;
						loginHandler.sendMessage(msg);
					} else if ("-4".equals(json.optString("rc"))) {
						loginHandler.sendEmptyMessage(msgAlreadyRegistered);
					} else if ("-2".equals(json.optString("rc"))) {
						Message msg = new Message();
						msg.what = msgShowTip;
						msg.obj = "该手机号已经被注册";
						msg.arg1 = 1;
						loginHandler.sendMessage(msg);
					} else if ("-6".equals(json.optString("rc"))) {
						Message msg = new Message();
						msg.what = msgShowTip;
						msg.obj = "已超过当天发送次数,请明日再试";
						msg.arg1 = 1;
						loginHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = msgShowTip;
						msg.obj = "发送验证码出错,请稍后再试" + json.optString("rc");
						msg.arg1 = 1;
						loginHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = msgShowTip;
					msg.obj = "发送验证码出错,请稍后再试";
					msg.arg1 = 1;
					loginHandler.sendMessage(msg);
				}
			} else if (requestId == 2) {// 绑定手机号请求
				try {
					json = new JSONObject(httpRequest.content);
					if ("0".equals(json.optString("rc")) && json.optString("data") != null) {
						loginHandler.sendEmptyMessage(msgRegisterSuccess);
					} else if ("-1".equals(json.optString("rc")) || "-10".equals(json.optString("rc"))) {
						Message msg = new Message();
						msg.what = msgShowTip;
						msg.obj = "手机号格式不正确,请重新输入";
						msg.arg1 = 1;
						loginHandler.sendMessage(msg);
					} else if ("-11".equals(json.optString("rc")) || "-12".equals(json.optString("rc"))) {
						Message msg = new Message();
						msg.what = msgShowTip;
						msg.obj = "该手机号已经被注册";
						msg.arg1 = 1;
						loginHandler.sendMessage(msg);
					} else if ("-7".equals(json.optString("rc"))) {
						Message msg = new Message();
						msg.what = msgShowTip;
						msg.obj = "验证码错误,请重新输入";
						msg.arg1 = 0;
						loginHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = msgShowTip;
						msg.obj = "绑定手机号出错,请稍后再试" + json.optString("rc");
						msg.arg1 = 1;
						loginHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					Message msg = new Message();
					msg.what = msgShowTip;
					msg.obj = "绑定手机号出错,请稍后再试";
					msg.arg1 = 1;
					loginHandler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void setGoBack() {
	}

	public void navigateBack() {
		// Called on success just before the disclaimer screen starts; it trims the back stack by
		// one record.
		ActivityBackStack.trimStack(1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截后退键，弹出返回确认框
		boolean returnValue = false;
		// Only the first back event opens the confirm dialog; repeats from a held key go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			loginHandler.sendEmptyMessage(msgBackConfirm);
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	public void obtainMsg(Message msg) {

		switch (msg.what) {
		case countdownStart:
			// msg.what is 60 here, so the count restarts at 60 whatever value it had.
			currentCountdown = msg.what;
			timerView.setText("重新发送验证码(" + currentCountdown + ")");
			// Pre-decrement: this shows 60 and schedules message 59 one second later; the default
			// branch then continues with 59, 58 and so on until message 0.
			loginHandler.sendEmptyMessageDelayed(--currentCountdown, 1000);
			break;
		case msgShowTip:
			String text = (String) msg.obj;
			int arg1 = msg.arg1;
			// arg1 goes to TipDialogListener, where 1 leaves the screen after the tip closes.
			Dialog dialog = getDialogUtil().createDialog("温馨提示", text, "确定", new TipDialogListener(this, arg1));
			getDialogUtil().showDialog(dialog);
			break;
		case msgAlreadyRegistered:
			dialog = getDialogUtil()
					.createDialog("温馨提示",
							"该号码已被注册，请换一个号码注册或点击客户端的\"找回密码\"功能找回密码。",
							"找回密码", "关闭", new FindPasswordListener(this), new CloseDialogListener(this));
			getDialogUtil().showDialog(dialog);
			break;
		case msgHideProgress:
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			// Cleared so the next showProgress builds a new dialog.
			progressDialog = null;
			break;
		case msgBackConfirm:
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setMessage("验证码短信可能略有延迟,确定返回并重新开始?");
			adb.setTitle("温馨提示");
			adb.setPositiveButton("返回", new ReturnDialogListener(this));
			adb.setNegativeButton("等待", new WaitDialogListener(this));
			// Not cancelable, so the user must choose between going back and waiting.
			adb.setCancelable(false);
			adb.create().show();
			break;
		case msgRegisterSuccess:
			Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
			navigateBack();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// An empty bundle is attached first, and the two extras below are added on top of it.
			intent.putExtras(bundle);
			intent.putExtra("mobile", mobile);
			intent.putExtra("password", password);

			// Opened by class name, so the target only has to be present in the package at run
			// time.
			intent.setClassName(this, "com.elveza.android.fund.fundtrade.activity.FundDisclaimerActivity");
			startActivity(intent);
			break;
		default:
			// Ticks 59 down to 1 show currentCountdown, which equals msg.what, and schedule the
			// next lower value. Message 0 ends the countdown and enables the resend control. Codes
			// above 60 that no case matches are ignored.
			if (msg.what < countdownStart && msg.what > 0) {
				timerView.setText("重新发送验证码(" + currentCountdown + ")");
				loginHandler.sendEmptyMessageDelayed(--currentCountdown, 1000);
			} else if (msg.what <= 0) {
				timerView.setText("点击重新获取验证码");
				timerView.setEnabled(true);
			}
			break;
		}
	}

	protected void showProgress(String message) {

		// Builds a new spinner only when none is showing; it is cancelable, so the user can
		// dismiss it.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this);

			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(getResources().getString(R.string.app_name));
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);

			progressDialog.show();
		}
	}


	/** The title bar's back: asks before leaving, as the back key does. */
	static class BackClickListener implements View.OnClickListener {
		private final FundEastRegVerificationActivity activity;

		BackClickListener(FundEastRegVerificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loginHandler.sendEmptyMessage(activity.msgBackConfirm);
		}
	}

	/** Submit: the code typed in registers the mobile; no code gets a tip. */
	static class SubmitClickListener implements View.OnClickListener {
		private final FundEastRegVerificationActivity activity;

		SubmitClickListener(FundEastRegVerificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String vcode = activity.hintText.getText().toString().trim();
			// The code is trimmed, so input of only spaces counts as empty; this tip uses arg1 0,
			// so the user stays.
			if (vcode.length() == 0) {
				Message msg = new Message();
				msg.what = activity.msgShowTip;
				msg.obj = "请输入验证码";
				msg.arg1 = 0;
				activity.loginHandler.sendMessage(msg);
			} else if (activity.isValidPhone(activity.mobile)) {
				activity.sendRegisterRequest(vcode);
			}
		}
	}

	/** Once the countdown is over: asks for a new code and counts down again. */
	static class TimerClickListener implements View.OnClickListener {
		private final FundEastRegVerificationActivity activity;

		TimerClickListener(FundEastRegVerificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.isValidPhone(activity.mobile)) {
				// Disabled again before the request, so a second tap cannot start another
				// countdown alongside this one.
				activity.timerView.setEnabled(false);
				activity.sendVerifyCodeRequest();
				// Restarts the ticks from 60 once the request is queued.
				activity.loginHandler.sendEmptyMessage(activity.countdownStart);
			}
		}
	}

	/** A tip's button: closes it; a tip marked 1 (the mobile cannot be registered) also leaves. */
	static class TipDialogListener implements DialogInterface.OnClickListener {
		private final FundEastRegVerificationActivity activity;
		private final int leave;

		TipDialogListener(FundEastRegVerificationActivity activity, int leave) {
			this.activity = activity;
			this.leave = leave;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			if (leave == 1) {
				ActivityBackStack.goBack(activity);
			}
		}
	}

	/** The mobile is registered already: back to sign in with it. */
	static class FindPasswordListener implements DialogInterface.OnClickListener {
		private final FundEastRegVerificationActivity activity;

		FindPasswordListener(FundEastRegVerificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			ActivityBackStack.goBack(activity);
		}
	}

	/**
	 * Close: only dismisses the registered-number dialog; the user stays on this screen.
	 */
	static class CloseDialogListener implements DialogInterface.OnClickListener {
		private final FundEastRegVerificationActivity activity;

		CloseDialogListener(FundEastRegVerificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

	/** Leave: back to the registration form to start again. */
	static class ReturnDialogListener implements DialogInterface.OnClickListener {
		private final FundEastRegVerificationActivity activity;

		ReturnDialogListener(FundEastRegVerificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			ActivityBackStack.goBack(activity);
		}
	}

	/** Wait: stays for the text message. */
	static class WaitDialogListener implements DialogInterface.OnClickListener {
		private final FundEastRegVerificationActivity activity;

		WaitDialogListener(FundEastRegVerificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

}
