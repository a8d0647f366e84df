/*
 * Provides the shared screen where a user types a trade password to confirm a fund operation, with
 * abstract hooks that subclasses fill in to supply the text shown and to send the request. A tap
 * on confirm goes through sendRequest2, and a fingerprint match goes through onAuthenticated and
 * doSubmit. Replies come back in httpCompleted or exception, which pick a dialog. When that dialog
 * is cancelled, onCancel reads the shared finishOnCancel flag to decide between closing the screen
 * and clearing the form for another try. The shared submitting flag blocks a second submission
 * until a result, an error or onLoadingChanged clears it.
 */
package com.elveza.android.fund.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController.LockStateListener;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController.VerifyResultCallback;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.password.PurchaseHelper.LoadingCallback;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;

import org.json.JSONObject;

/**
 * Listens for its own text, click, focus and dialog-cancel events, and for password-loading,
 * back-navigation, fingerprint lock and verification events, so every input and result path lands
 * in this one class.
 */
public abstract class FundBasePasswordActivity extends HttpListenerActivity
		implements DialogInterface.OnCancelListener, TextWatcher, View.OnClickListener, View.OnFocusChangeListener, LoadingCallback, GoBackListener , LockStateListener, VerifyResultCallback {
	protected TextView textViewTxt, name, sum, unit;
	protected EditText et_pwd;
	protected Button btn_comfirm, btn_cancel;
	protected ScrollView view;
	protected FingerprintTradeController securityHelper;
	private ImageView iv_clearPassword, iv_eye;
	/**
	 * handleError compares the reply's ErrorCode with these two values: 504 opens the
	 * forget-password dialog and 505 opens the find-password dialog that can log the account out.
	 */
	protected final int wrongPwdErrorCode = 504;
	protected final int logoutErrorCode = 505;
	/**
	 * 记录密码是否可见（用于点击“看”事件时的明文和暗文显示切换）
	 */
	private boolean isShowPassword = false;

	/**
	 * getIntentData runs before initView, so the subclass text getters called from initView can
	 * use data from the intent. The keyboard request is posted with a 100 ms delay rather than
	 * made at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_trade_pwd_check_frame);

		getIntentData();
		initView();
		et_pwd.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_pwd, 0);
			}
		}, 100L);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login check runs on every resume, not only on first creation, so returning to this
		// screen after a logout is also caught.
		AppStatusHelper.checkLoginAndRedirect(this);
		if (securityHelper != null) securityHelper.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (securityHelper != null) securityHelper.suspend();
	}

	@Override
	protected void onStop() {
		// Calls setIntentData before the superclass stop handling.
		setIntentData();
		super.onStop();
	}

	@Override
	protected void initView() {
		textViewTxt = (TextView) findViewById(R.id.textview_title);
		name = (TextView) findViewById(R.id.name);
		sum = (TextView) findViewById(R.id.sum);
		unit = (TextView) findViewById(R.id.unit);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_comfirm = (Button) findViewById(R.id.btn_comfirm);
		// Confirm starts disabled and grey; afterTextChanged enables it once the field holds at
		// least one character.
		btn_comfirm.setEnabled(false);
		btn_comfirm.setTextColor(getResources().getColor(R.color.grey_c8c7cc));
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		view = (ScrollView) findViewById(R.id.scroll_view);
		iv_clearPassword = (ImageView) findViewById(R.id.iv_clearPassword);
		iv_eye = (ImageView) findViewById(R.id.iv_eye);
		btn_comfirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		et_pwd.setOnClickListener(this);
		et_pwd.setOnFocusChangeListener(this);
		iv_clearPassword.setOnClickListener(this);
		iv_eye.setOnClickListener(this);
		et_pwd.addTextChangedListener(this);

		// A null name hides its view. A null sum hides both sum and unit.
		if (getNameText() == null) {
			name.setVisibility(View.GONE);
		} else {
			name.setText(getNameText());
		}
		if (getSumText() == null) {
			sum.setVisibility(View.GONE);
			unit.setVisibility(View.GONE);
		} else {
			// The sum is formatted with thousands separators and then parsed as HTML, so the
			// formatter's output may carry markup.
			sum.setText(Html.fromHtml(DisplayFormatUtil.formatNumberWithCommas(getSumText())));
			// A space is prepended to the unit, so the default empty unit shows as a single space.
			unit.setText(" " + getUnitText());
		}
		findViewById(R.id.bg).setVisibility(View.VISIBLE);
	}

	protected void shouldShowConfirmGuide() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_comfirm) {
			shouldShowConfirmGuide();
			// Checking the editable length again guards against a click that arrives while the
			// field is empty. finishOnCancel is set to false so that dismissing the warning
			// returns to the form instead of closing it.
			if (et_pwd.getEditableText().length() == 0) {
				finishOnCancel = false;
				showMessageDialog("交易密码不得为空");
			} else if (!submitting) {
				submitting = true;
				showProgressDialog("提交中...", false);
				view.setVisibility(View.INVISIBLE);
				sendRequest2();
			}
		} else if (id == R.id.btn_cancel) {
			onCancelClick();
			ActivityBackStack.goBack(this);
		} else if (id == R.id.et_pwd) {
			onPasswordClick();
		} else if (id == R.id.iv_clearPassword) {
			et_pwd.setText("");
			iv_clearPassword.setVisibility(View.INVISIBLE);
			onClearPassword();
		} else if (id == R.id.iv_eye) {
			onEyeToggle();
			// isShowPassword tracks the current state. Each tap flips it, swapping the eye icon
			// and switching between masked and plain text.
			if (isShowPassword) {
				isShowPassword = false;
				iv_eye.setBackgroundResource(R.drawable.ic_close_eye);
				et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				isShowPassword = true;
				iv_eye.setBackgroundResource(R.drawable.f_qt_033);
				et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			// Moves the caret to the end of the text after the display mode changes.
			et_pwd.setSelection(et_pwd.getText().length());
		}
	}

	protected void onCancelClick() {
	}

	protected void onPasswordFocus() {
	}

	protected void onClearPassword() {
	}

	protected void onEyeToggle() {
	}

	protected void onPasswordClick() {
	}

	public abstract void onSubmitSucceeded(NetworkResponse response) throws Exception;

	/**
	 * 返回名称文本，为 null 时隐藏名称
	 */
	protected abstract String getNameText();

	public final void hideUnitView() {
		unit.setVisibility(View.GONE);
	}

	protected abstract String getSumText();

	public String getUnitText() {
		return "";
	}

	public String getPassword() {
		// Trailing and leading spaces are trimmed, so "  123 " is sent as "123".
		return et_pwd.getText().toString().trim();
	}

	protected boolean submitting = false;

	public abstract void sendRequest2();

	/**
	 * 为true时取消弹窗会直接结束所在activity
	 */
	protected boolean finishOnCancel = false;

	/**
	 * The reply body must be a JSON object. A parse failure throws out of this method. Only a true
	 * "Success" field counts as success; a missing field is treated as failure.
	 */
	@Override
	public void httpCompleted(ResponseHandler result) throws Exception {

		submitting = false;
		closeProgressDialog();
		if (result instanceof NetworkResponse) {
			NetworkResponse response = (NetworkResponse) result;
			FundLogger.debug(response.content);
			JSONObject json = new JSONObject(response.content);
			if (json.optBoolean("Success")) {
				onSubmitSucceeded(response);
			} else {
				handleError(json);
			}
		} else {
			// A result of any other handler type is treated as a network failure and does not
			// close the screen on cancel.
			finishOnCancel = false;
			showNetworkError();
		}
	}

	/**
	 * Checks run in a fixed order: a wrong-token flag only hides the form and shows no dialog,
	 * then code 504, then 505. Any other error shows the server's FirstError text and sets
	 * finishOnCancel, so dismissing it ends the activity.
	 */
	public void handleError(JSONObject json) {
		if (json.optBoolean("HasWrongToken", false)) {
			view.setVisibility(View.GONE);
		} else if (json.optInt("ErrorCode") == wrongPwdErrorCode) {
			showForgetPwdDialog(json.optString("FirstError"));
			finishOnCancel = false;
		} else if (json.optInt("ErrorCode") == logoutErrorCode) {
			finishOnCancel = false;
			showFindPwdDialog(json.optString("FirstError"));

		} else {
			showMessageDialog(json.optString("FirstError"));
			finishOnCancel = true;
		}
	}

	/**
	 * Applies the same precedence and finishOnCancel outcomes as the JSON version, reading fields
	 * from the typed reply bean.
	 */
	public void handleError(BaseTradeBean json) {
		if (json.isHasWrongToken()) {
			view.setVisibility(View.GONE);
		} else if (json.getErrorCode() == wrongPwdErrorCode) {
			showForgetPwdDialog(json.getFirstError());
			finishOnCancel = false;
		} else if (json.getErrorCode() == logoutErrorCode) {
			finishOnCancel = false;
			showFindPwdDialog(json.getFirstError());
		} else {
			showMessageDialog(json.getFirstError());
			finishOnCancel = true;
		}
	}

	@Override
	protected void showNetworkError() {
		finishOnCancel = false;
		showMessageDialog("网络不给力，请稍后重试。");
	}

	@Override
	public void exception(Exception exception, HttpHandler handler) {

		// The progress dialog is closed through runOnUiThread, so this handler also works when
		// called off the main thread. A missing network connection gets its own message, and every
		// other exception shows the generic network message.
		submitting = false;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeProgressDialog();
			}
		});
		finishOnCancel = false;
		if (!CommonUtils.isNetworkAvailable(this)) {//判断网络是否可用
			showMessageDialog("无网络连接，请确认后重试。");
		} else if (exception.getMessage() != null) {
			showMessageDialog("网络不给力，请稍后重试。");
		} else {
			showMessageDialog("网络不给力，请稍后重试。");
		}
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	/**
	 * 显示交易密码错误dialog
	 */
	public void showWrongPwdDialog() {
		// Hides the form and shows a fixed title with two buttons: one opens the first
		// forget-password step and closes this screen, and the other only dismisses. Cancelling
		// routes to onCancel.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
				Dialog dialog = fundDialogUtil.showMessageDialog("交易密码错误", (CharSequence) null, "忘记密码", "重试", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						fundDialogUtil.dismissCurrentDialog();
						Intent intent = new Intent();
						intent.setClassName(FundBasePasswordActivity.this,
								"com.elveza.android.fund.funduser.activity.usermanager.pwd.FundForgetPasswordStep1");
						startActivity(intent);
						finish();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fundDialogUtil.dismissCurrentDialog();
					}
				});
				dialog.setOnCancelListener(FundBasePasswordActivity.this);
				fundDialogUtil.showDialogNotCancelable(dialog);
			}
		});
	}

	/**
	 * 密码错误提示重置密码
	 */

	public void showForgetPwdDialog(final String s) {
		// Same two-button layout as showWrongPwdDialog, but the body text comes from the server
		// error.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
				Dialog dialog = fundDialogUtil.showMessageDialog(
						(String) null,
						(CharSequence) s,
						"忘记密码",
						"重试",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								fundDialogUtil.dismissCurrentDialog();
								Intent intent = new Intent();
								intent.setClassName(FundBasePasswordActivity.this,
										"com.elveza.android.fund.funduser.activity.usermanager.pwd.FundForgetPasswordStep1");
								startActivity(intent);
								finish();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								fundDialogUtil.dismissCurrentDialog();
							}
						});
				dialog.setOnCancelListener(FundBasePasswordActivity.this);
				fundDialogUtil.showDialogNotCancelable(dialog);
			}
		});
	}

	public void showFindPwdDialog(final String firstError) {
		// The first listener logs the account out, writes 0 to root_tab_id when preferences exist,
		// and starts the target activity with the clearstatck flag before finishing. The second
		// listener opens the forget-password step instead.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
				Dialog dialog = fundDialogUtil.showMessageDialog(
						(String) null,
						(CharSequence) firstError,
						"取消",
						"找回密码",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								fundDialogUtil.dismissCurrentDialog();
								AccountManager.getInstance().logoutAccount(FundBasePasswordActivity.this, true, true);
								Bundle bundle = new Bundle();
								bundle.putBoolean("clearstatck", true);
								if (getPreference() != null) {
									getPreference().edit().putInt("root_tab_id", 0).apply();
								}
								NavigationHelper.startActivitySimple(FundBasePasswordActivity.this, null, bundle);
								finish();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								fundDialogUtil.dismissCurrentDialog();
								Intent intent = new Intent();
								intent.setClassName(FundBasePasswordActivity.this,
										"com.elveza.android.fund.funduser.activity.usermanager.pwd.FundForgetPasswordStep1");
								startActivity(intent);
								finish();
							}
						});
				dialog.setOnCancelListener(FundBasePasswordActivity.this);
				fundDialogUtil.showDialogNotCancelable(dialog);
			}
		});
	}

	/**
	 * Each dialog here hides the form first. Their cancel listener is this activity, so onCancel,
	 * driven by finishOnCancel, decides what happens next.
	 */
	public void showMessageDialog(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				view.setVisibility(View.GONE);
				Dialog dialog = fundDialogUtil.showSingleButtonDialog(null, msg, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								fundDialogUtil.dismissCurrentDialog();
							}
						});
				dialog.setOnCancelListener(FundBasePasswordActivity.this);
				fundDialogUtil.showDialogNotCancelable(dialog);
			}
		});
	}

	/**
	 * finishOnCancel must be set before the dialog is cancelled. If it is false, the form is
	 * cleared and shown again for another try.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (finishOnCancel) {
			finish();
		} else {
			showInput();
		}
	}

	/**
	 * Hides the form and makes any later dialog cancel return to input instead of finishing.
	 */
	public void hideFormAndReset() {
		view.setVisibility(View.GONE);
		finishOnCancel = false;
	}

	public void showInput() {
		// Clears any earlier entry before focusing and reopening the keyboard, again after a 100
		// ms delay.
		et_pwd.setText("");
		view.setVisibility(View.VISIBLE);
		et_pwd.requestFocus();
		et_pwd.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_pwd, 0);
			}
		}, 100L);
	}

	@Override
	public boolean doNotShowPMDialog() {
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Keeps the confirm and clear controls in step with the field: an empty field disables
		// confirm and hides the clear icon.
		if (editable.length() == 0) {
			btn_comfirm.setEnabled(false);
			btn_comfirm.setTextColor(getResources().getColor(R.color.grey_c8c7cc));
			iv_clearPassword.setVisibility(View.INVISIBLE);
		} else {
			btn_comfirm.setEnabled(true);
			btn_comfirm.setTextColor(getResources().getColor(R.color.f_c1));
			iv_clearPassword.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFocusChange(View view, boolean b) {
		if (b) {
			onPasswordFocus();
		}
	}

	@Override
	public void onCleared() {
		showInput();
	}

	@Override
	public void onAuthenticated() {
		if (!submitting) {
			submitting = true;
			showProgressDialog("提交中...", false);
			view.setVisibility(View.INVISIBLE);
			doSubmit();
		}
	}

	@Override
	public void onLoadingChanged(boolean is) {
		closeProgressDialog();
		submitting = false;
	}

	@Override
	public void onLockChanged(boolean shouldFinish) {
		if (shouldFinish) {
			finish();
		}
	}

	/**
	 * Does nothing by default, so a fingerprint match only shows progress and hides the form
	 * unless a subclass overrides this method.
	 */
	protected void doSubmit() {
	}

	@Override
	public void toNeedFake() {

	}
}
