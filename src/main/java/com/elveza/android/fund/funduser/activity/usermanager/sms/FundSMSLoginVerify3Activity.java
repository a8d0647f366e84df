/*
 * Collects and submits a trade password on the last step of an SMS login, using the phone number,
 * context id and token passed in by the launching intent. The submit button is enabled only for 8
 * to 20 characters, and both tapping it and the keyboard GO action run verifyPassword and then
 * startLogin. startLogin shows the spinner through handler messages, hides the keyboard, sets
 * loginInProgress and posts the form through FundRetrofit. The shared callback passes success text
 * to handleLoginResult, which opens the login screen, opens mobile validation or shows an error,
 * and passes failures to onRequestError. The back key, the left button and the title bar all ask
 * for confirmation before leaving.
 */
package com.elveza.android.fund.funduser.activity.usermanager.sms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.FundValidateMobileActivity;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.funduser.util.FundAccountHandleUtil;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.progress.FundMaterialProgressView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.RequestHistory;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.util.ndk.crypt.LoginCrypt;

import java.util.Hashtable;

import retrofit2.Response;

public class FundSMSLoginVerify3Activity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener, BaseNavigationCallback,
		GoBackListener {

	/**
	 * Consecutive handler codes starting at 2344; obtainMsg switches on them to drive the spinner,
	 * the button label and error dialogs.
	 */
	private static final int MSG_DONE = 2344;
	private static final int MSG_LOADING = MSG_DONE + 1;
	private static final int MSG_ERROR = MSG_LOADING + 1;
	private TextView leftButton;
	private EditText passwordInput;
	private EditText phoneInput;
	private ImageView eyeToggle;
	private ImageView clearPasswordView;
	private TextView loginButton;
	private FundMaterialProgressView progressView;
	/**
	 * Starts true because initView installs HideReturnsTransformationMethod, so the password is
	 * shown as plain text at first; the eye toggle flips this flag and the transformation
	 * together.
	 */
	private boolean passwordVisible = true;
	/**
	 * Set by startLogin and cleared by handleLoginResult, showErrorDialog and onDestroy; onResume
	 * submits again while it is still set.
	 */
	private boolean loginInProgress = false;
	private String contextId = "";
	private String phoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_sms_login_verify_3);

		getIntentData();

		initView();
	}

	@Override
	protected void getIntentData() {
		// submitVerify puts contextId and ctoken into Hashtables, and Hashtable rejects null
		// values, so both extras must be present.
		phoneNumber = getIntent().getStringExtra("phone_number");
		contextId = getIntent().getStringExtra("contextID");
		ctoken = getIntent().getStringExtra("CTOKEN");
	}

	@Override
	protected void initView() {
		leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmGiveUp();
			}
		});

		loginButton = (TextView) findViewById(R.id.button_login);
		// The button starts grey and unclickable; afterTextChanged enables it once the password
		// length is valid.
		loginButton.setClickable(false);
		loginButton.setTextColor(getResources().getColor(R.color.grey_cccccc));
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible spinner means a request is in flight, so taps are ignored to avoid a
				// second submission.
				if (progressView != null && progressView.getVisibility() == View.VISIBLE)
					return;
				if (DisplayFormatUtil.isEmpty(passwordInput.getText().toString()))
					return;
				EventLogger.logClick(FundSMSLoginVerify3Activity.this, "trade.dx.jymm.done");
				verifyPassword();
			}
		});

		// This field only shows the number from the intent; making it unfocusable stops the user
		// from editing it.
		phoneInput = (EditText) findViewById(R.id.et_num);

		phoneInput.setText(phoneNumber);
		phoneInput.setCursorVisible(false);
		phoneInput.setFocusable(false);
		phoneInput.setFocusableInTouchMode(false);

		passwordInput = (EditText) findViewById(R.id.et_pwd);
		passwordInput.addTextChangedListener(this);
		passwordInput.setOnEditorActionListener(this);
		passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

		clearPasswordView = (ImageView) findViewById(R.id.imageview_clearPassword);
		clearPasswordView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventLogger.logClick(FundSMSLoginVerify3Activity.this, "trade.dx.jymm.close");
				passwordInput.setText("");
			}
		});

		eyeToggle = (ImageView) findViewById(R.id.iv_eye_state);
		eyeToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventLogger.logClick(FundSMSLoginVerify3Activity.this, "trade.dx.jymm.eye");
				if (passwordVisible) {
					passwordVisible = false;
					eyeToggle.setImageResource(R.drawable.ic_close_eye);
					passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					passwordVisible = true;
					eyeToggle.setImageResource(R.drawable.f_qt_033);
					passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				// Keeps the cursor at the end of the text after the transformation method is
				// switched.
				passwordInput.setSelection(passwordInput.getText().length());
			}
		});

		progressView = (FundMaterialProgressView) findViewById(R.id.fund_round_progress);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Focuses the password field on a normal resume; if a login was running when the activity
		// paused, it is submitted again with the stored tradePassword.
		if (!loginInProgress) {
			passwordInput.requestFocusFromTouch();
		}
		if (loginInProgress) {
			startLogin();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the spinner, restores the label and dismisses any dialog, but leaves
		// loginInProgress set so that onResume submits again.
		if (loginInProgress) {
			mHandler.sendEmptyMessage(MSG_DONE);
			if (fundDialogUtil.isDialogShowing()) {
				fundDialogUtil.dismissCurrentDialog();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loginInProgress = false;
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Runs on every edit, including the clear button's setText(""), so each change logs an
		// input event.
		EventLogger.logClick(this, "trade.dx.jymm.shuru");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (loginButton != null) {
			// The valid length is 8 to 20 characters inclusive: 7 characters keeps the button
			// grey, 8 or 20 enables it, and 21 disables it again.
			if (DisplayFormatUtil.isEmpty(s.toString()) || s.toString().length() < 8 || s.toString().length() > 20) {
				loginButton.setTextColor(getResources().getColor(R.color.grey_cccccc));
				loginButton.setClickable(false);
			} else {
				loginButton.setTextColor(getResources().getColor(R.color.white));
				loginButton.setClickable(true);
			}
		}
		// The clear icon is updated only while the password field has focus, and is visible only
		// when the field holds text.
		if (passwordInput.isFocused() && clearPasswordView != null) {
			clearPasswordView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// On focus the clear icon follows whether the field has text; on focus loss it is always
		// hidden.
		if (view.getId() == R.id.edittext_password) {
			if (hasFocus) {
				clearPasswordView.setVisibility(passwordInput.getText().length() > 0 ? View.VISIBLE : View.GONE);
			} else {
				clearPasswordView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		int viewId = textView.getId();
		// GO acts like a tap only while the button is enabled, but the action is consumed either
		// way; NEXT on the phone field moves focus to the password.
		if (viewId == R.id.et_pwd && i == EditorInfo.IME_ACTION_GO) {
			if (loginButton.isClickable()) {
				loginButton.performClick();
			}
			return true;
		}
		if (viewId == R.id.et_num && i == EditorInfo.IME_ACTION_NEXT) {
			passwordInput.requestFocusFromTouch();
			return true;
		}

		return false;
	}

	@Override
	public void obtainMsg(Message msg) {
		// MSG_DONE and MSG_ERROR both hide the spinner and restore the label, and MSG_ERROR also
		// shows msg.obj in a message dialog.
		switch (msg.what) {
		case MSG_DONE:
			if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
				progressView.setVisibility(View.GONE);
			}
			loginButton.setText("完成");

			break;

		case MSG_LOADING:
			if (progressView != null) {
				progressView.setVisibility(View.VISIBLE);
				// The label is cleared so that the spinner shows in its place.
				loginButton.setText("");
			}
			break;

		case MSG_ERROR:
			if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
				progressView.setVisibility(View.GONE);
			}
			loginButton.setText("完成");
			fundDialogUtil.showMessageDialog((String) msg.obj);
			break;
		default:
			break;
		}
	}

	private String tradePassword;
	private String ctoken;

	private void verifyPassword() {
		// Empty input shows a single-button prompt instead of submitting.
		if (passwordInput.getText().length() == 0) {
			fundDialogUtil.showSingleButtonDialog(null, "请输入交易密码！", "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					fundDialogUtil.dismissCurrentDialog();
				}
			}).show();

		} else {
			// The password is kept in a field so that onResume can submit it again through
			// startLogin.
			tradePassword = passwordInput.getText().toString();
			startLogin();
		}
	}

	private void startLogin() {
		// The flag is set before submitVerify, so a pause during the request leads to a new
		// submission on resume.
		mHandler.sendEmptyMessage(MSG_LOADING);
		hideKeyboard();
		loginInProgress = true;
		submitVerify();
	}

	/**
	 * Shared by every request from submitVerify. A null success payload does nothing, and
	 * exceptions thrown while handling the result are reported like network errors.
	 */
	private FundCallBack callback = new FundCallBack() {
		@Override
		public void onError(Response response, Throwable error) {
			onRequestError(error);
		}

		@Override
		public void onSuccess(Object data) {
			if (data != null) {
				try {
					handleLoginResult(data.toString());
				} catch (Exception e) {
					onRequestError(e);
				}
			}
		}
	};

	private void submitVerify() {
		RequestHistory.lastRequestText = phoneNumber;

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("ContextId", contextId);
		// The new trade password is DES-encrypted before it is sent
		params.put("NewPwd", LoginCrypt.DESEncrypt("DES_KEY_PLACEHOLDER", tradePassword));

		// TradeParamUtil adds the common trade parameters, and the token is put afterwards under
		// TradeParamUtil.cTokenKey.
		Hashtable<String, String> baseParams = TradeParamUtil.fillCommonParams(this, params, true);

		baseParams.put(TradeParamUtil.cTokenKey, ctoken);
		retrofit2.Call call = FundRetrofit.getDefaultService().postForm(FundApiUrls.setPasswordAndLoginUrl, baseParams);

		addRequest(new FundCall(call, callback));
	}

	private void onRequestError(final Throwable throwable) {
		// The work is posted to the UI thread because it sends handler messages and shows dialogs.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_DONE);
				if (throwable != null) {
					// With a non-null message, the server preference is updated first. A message
					// starting with "timeout" gets the timeout text and any other message the
					// network-failure text. A null message shows no dialog and is only recorded.
					if (throwable.getMessage() != null) {
						updateLoginPreference();
						if (throwable.getMessage().startsWith("timeout")) {
							showErrorDialog("交易登录超时，请重试。");
						} else {
							showErrorDialog("网络连接失败，请重试。");
						}
					}

					RequestHistory.recordError(throwable.getMessage());
				} else {
					showErrorDialog("网络连接失败，请重试。");
				}
			}
		});
	}

	private void updateLoginPreference() {
		// Outside the backup environment it saves the selected index and then selects index 4;
		// inside it, the saved index is restored.
		if (!ServerAddressManager.getInstance(this).isBackupEnvironment()) {
			ServerAddressManager.getInstance(this).saveSelectedIndex(getPreference());
			ServerAddressManager.getInstance(this).selectAndSave(getPreference(), 4);
		} else {
			ServerAddressManager.getInstance(this).restoreSelectedIndex(getPreference());
		}
	}

	private void showErrorDialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing the flag stops onResume from submitting again after a failure;
				// exceptions from the dialog are printed and swallowed.
				loginInProgress = false;
				try {
					fundDialogUtil.showMessageDialog(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void handleLoginResult(String data) throws Exception {
		// The flag is cleared before parsing, so every outcome, including a parse exception passed
		// to onRequestError, prevents a new submission on resume.
		loginInProgress = false;

		// FundAccountHandleUtil parses the response and classifies it into the result types
		// handled below.
		FundAccountHandleUtil.LoginDataBean accountDataBean = FundAccountHandleUtil.getInstance().handleLoginResult(this, phoneNumber, data, getPreference());
		FundAccountHandleUtil.LoginResultType resultType = accountDataBean.getResultType();

		switch (resultType) {
		case SUCCESS:
			ActivityBackStack.gotoActivity(this, FundLoginActivity.class);
			break;
		// The login succeeded but the account is not validated, so the preference flag is stored
		// as false and mobile validation starts for result with request code 1501. The phone
		// number is passed only when it is non-blank.
		case SUCCESS_BUT_ACC_NOT_VALID:
			getPreference().edit().putBoolean("key_account_validate", false).apply();
			Intent intent = new Intent(this, FundValidateMobileActivity.class);

			String mobilePhone = accountDataBean.getMobilePhone();
			boolean mobileBound = accountDataBean.isMobileBound();
			intent.putExtra("IsMobileBound", mobileBound);
			GlobalDataHolder.enabled = false;
			if (mobilePhone != null && mobilePhone.trim().length() > 0) {
				intent.putExtra("MobilePhone", mobilePhone);
			}
			this.startActivityForResult(intent, 1501);
			break;
		case LOGINERROR:
			// Restores the button first, then shows the first error from the parsed result through
			// MSG_ERROR.
			mHandler.sendEmptyMessage(MSG_DONE);
			Message msg1 = Message.obtain();

			msg1.what = MSG_ERROR;
			msg1.obj = accountDataBean.getFirstError();
			mHandler.sendMessage(msg1);
			break;
		case CATCHERROR:
			// A parse failure shows a fixed message through MSG_ERROR, followed by MSG_DONE.
			Message msg = Message.obtain();
			msg.what = MSG_ERROR;
			msg.obj = "数据解析异常";
			mHandler.sendMessage(msg);
			mHandler.sendEmptyMessage(MSG_DONE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onLeftButtonClick() {
		confirmGiveUp();
	}

	@Override
	public void setGoBack() {
	}

	/**
	 * The first dialog button cancels the dialog and returns through ActivityBackStack to
	 * FundLoginActivity. The second only cancels the dialog, so the user stays on this screen.
	 */
	private void confirmGiveUp() {
		EventLogger.logClick(FundSMSLoginVerify3Activity.this, "trade.dx.jymm.return");
		hideKeyboard();
		fundDialogUtil.showMessageDialog((String) null, (CharSequence) "还差一步就可登录天天基金App了，是否放弃设置交易密码？",
				"放弃",
				"继续设置",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
						ActivityBackStack.gotoActivity(FundSMSLoginVerify3Activity.this, FundLoginActivity.class);
						EventLogger.logClick(FundSMSLoginVerify3Activity.this, "trade.dx.jymm.giveup");
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
						EventLogger.logClick(FundSMSLoginVerify3Activity.this, "trade.dx.jymm.continue");
					}
				}
		).show();

	}

	@Override
	public void onBackPressed() {
		confirmGiveUp();
	}
}
