/*
 * Runs fingerprint checks for trades and login on top of FingerprintAuthenticator and the user's
 * settings. checkFingerprintLock, shouldVerifyFingerprint and checkFingerprintLogin decide whether
 * fingerprint handles the step. They start showFingerprintDialog, which shows a ConfirmDialog and
 * turns each AuthCallback event into VerifyResultCallback, FallbackCallback and LockStateListener
 * calls. When the key is invalidated or key setup fails, the user's lock flag is set, and later
 * checks show a "changed" notice instead of scanning. showEnableTradeFingerprintDialog offers to
 * turn trade fingerprint on, limited by checkFingerprintAllowed.
 */
package com.elveza.android.fund.util.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat.AuthenticationResult;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.ConfirmDialog;
import com.elveza.android.fund.ui.ConfirmDialog.ButtonListener;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintAuthenticator.AuthCallback;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.usermanager.AccountManager;

public class FingerprintTradeController {
	private Context context;
	/**
	 * Counts ERROR_FAILED results within one dialog. It is reset when a dialog starts, on
	 * ERROR_AUTH, and after the third failure.
	 */
	private int failCount = 0;
	/**
	 * Reused for the prompt, retry and error states of one scan; replaced on each
	 * showFingerprintDialog.
	 */
	private ConfirmDialog progressDialog;
	/**
	 * when the suspended is true,if touched 'cancel' button LockStateListener
	 * will be called
	 */
	private boolean suspended;
	public VerifyResultCallback callback;
	private LockStateListener lockListener;
	private DialogManager dialogBuilder;
	private EnableCallback enableListener;

	public FingerprintTradeController(Context context, DialogManager dialogBuilder) {
		this.context = context;
		// The listeners default to the context when it implements them; setCallback and
		// setLockListener replace them.
		if (context instanceof VerifyResultCallback) {
			callback = (VerifyResultCallback) context;
		}

		if (context instanceof LockStateListener) {
			lockListener = (LockStateListener) context;
		}

		this.dialogBuilder = dialogBuilder;
	}

	/**
	 * A flag kept in preferences and set after ERROR_EXCEPTION, so the exception is still known
	 * later; lockFingerprintIfRecorded copies it back into AccountManager.
	 */
	private static final String RECORD_EXCEPTION_KEY = "hasrecordexception";

	public void setRecordException(boolean hasRecorded) {
		SharedPreferences preferences = SharedPrefsHelper.getPreferences(context);
		preferences.edit().putBoolean(RECORD_EXCEPTION_KEY, hasRecorded).apply();
	}

	public boolean hasRecordException() {
		SharedPreferences preferences = SharedPrefsHelper.getPreferences(context);
		return preferences.getBoolean(RECORD_EXCEPTION_KEY, false);
	}

	public void setDialogBuilder(DialogManager builder) {
		dialogBuilder = builder;
	}

	public DialogManager getDialogBuilder(boolean forceAllwaysNew) {
		// true drops any cached builder. The changed notice and the enable offer use this, so each
		// gets a new builder.
		if (forceAllwaysNew) {
			dialogBuilder = new DialogManager(context);
		}/* return new builder */
		else if (dialogBuilder == null) {
			dialogBuilder = new DialogManager(context);
		}

		return dialogBuilder;
	}

	public DialogManager getDialogBuilder() {
		return getDialogBuilder(false);
	}

	/**
	 * 返回是否显示指纹交易验证
	 * 
	 * @param tradeValue
	 * @return
	 */
	public boolean shouldVerifyFingerprint(double tradeValue) {

		// If the amount is over the limit, or the limit is negative (not configured), no
		// fingerprint step happens.
		if (isAmountWithinLimit(tradeValue)) {
			return checkFingerprintLock();
		}

		return false;
	}

	/**
	 * 返回是否走指纹交易验证
	 * @return
	 */
	public boolean checkFingerprintLock() {
		// Returns true whenever trade fingerprint is on and usable, even when the changed notice
		// is shown instead of a scan, so the caller leaves the step to the callbacks.
		if (hasLimitConfig()) {
			if (isTradeFingerprintEnabled(context)) {
				if (isFingerprintUnchanged()) {
					showFingerprintDialog(context);
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * @Description: 返回是否走指纹验证
	 *
	 */
	public boolean checkFingerprintLogin() {
		if (isFingerprintEnabled(context)) {
			if (isFingerprintUnchanged()) {
				showFingerprintDialog(context);
			}
			return true;
		}
		return false;
	}

	private boolean isFingerprintUnchanged() {
		// A set lock flag for the current key means the fingerprints changed earlier; the notice
		// is shown and no scan starts.
		String key = AccountManager.getInstance().getCurrentKey2(context);
		if (AccountManager.isFingerprintLockEnabled(context, key)) {
			showFingerprintChangedDialog();
			return false;
		}

		return true;
	}

	private void showFingerprintChangedDialog() {
		getDialogBuilder(true).showSingleButtonTextDialog("系统指纹发生变更", // title
				"指纹交易暂时锁定，验证交易密码即可恢复。", // message
				"知道了", // positiveButton
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dlg, final int which) {
						if (dlg != null) {
							dlg.dismiss();
						}
						// Closing the notice clears the step and unlocks, so the caller moves to
						// password verification; the unlock is only reported when a callback
						// exists.
						if (callback != null) {
							/* 回调中需要取消交易后续流程, 执行密码验证 */
							callback.onCleared();

							notifyLockChanged(false);
						}

						FingerprintAuthenticator.cancelAuthentication();
					}
				}).show();
	}

	private void notifyFallback() {
		// onFallback only goes to callbacks that also implement FallbackCallback.
		if (callback != null && callback instanceof FallbackCallback) {
			((FallbackCallback) callback).onFallback();
		}
	}

	private void notifyLockChanged(boolean locked) {
		if (lockListener != null) {
			lockListener.onLockChanged(locked);
		}
	}

	/**
	 * 返回该交易是否未超过限额
	 *
	 * @param tradeValue
	 * @return
	 */
	private boolean isAmountWithinLimit(double tradeValue) {
		// A negative limit turns fingerprint trade off, 0 allows any amount, and any other value
		// must not be exceeded. Example: with a limit of 5000, a trade of 5000 is allowed and
		// 5000.01 is rejected.
		double ltValue = FundGlobalConfigManager.getInstance().getFingerprintPayLimitValue(context);

		if (ltValue < 0) {
			return false;
		} else if (ltValue == 0) {
			return true;
		} else {
			if (tradeValue <= ltValue) {
				return true;
			} else {
				return false;
			}
		}
	}

	private boolean hasLimitConfig() {
		double ltValue = FundGlobalConfigManager.getInstance().getFingerprintPayLimitValue(context);
		if (ltValue < 0) {
			return false;
		}
		return true;
	}

	public void suspend() {
		this.suspended = true;
	}

	public void resume() {
		this.suspended = false;
	}

	private void showFingerprintDialog(final Context context) {
		progressDialog = new ConfirmDialog(context);
		progressDialog.setRightTextColor(R.color.f_c6);
		// Any earlier scan is cancelled first so its callbacks stop, and the failure count
		// restarts.
		FingerprintAuthenticator.cancelAuthentication();
		failCount = 0;
		// A pending exception flag makes authenticate regenerate the key.
		boolean hasException = AccountManager.isFingerprintException(context);
		FingerprintAuthenticator.getInstance().authenticate(context, hasException, new AuthCallback() {
			@Override
			public void onPrepared() {
				// The left button reports a lock. The right button clears the step, requests
				// fallback and reports an unlock.
				progressDialog.showDialog("请验证指纹", R.color.black, new String[] { "取消", "验证交易密码" },
						new ButtonListener() {
							@Override
							public void onLeftClick() {
								progressDialog.dismiss();

								/* 点击取消 */
								FingerprintAuthenticator.cancelAuthentication();

								notifyLockChanged(true);
							}

							@Override
							public void onRightClick() {
								progressDialog.dismiss();
								/* 点击验证交易密码 */
								FingerprintAuthenticator.cancelAuthentication();
								/* 取消并验证交易密码 */
								if (callback != null)
									callback.onCleared();

								/* 回调中需要取消交易后续流程, 执行密码验证 */
								notifyFallback();

								notifyLockChanged(false);
							}
						});
			}

			@Override
			public void onError(int code, int subCode, CharSequence message) {
				String msgError = "";
				boolean consumed = false;

				// The current dialog closes first; each branch then shows its own follow-up or
				// none.
				if (progressDialog != null)
					progressDialog.dismiss();

				switch (code) {
				// Key invalidated: fingerprint is locked for the user and the changed notice is
				// shown, skipping the generic error dialog.
				case FingerprintAuthenticator.ERROR_INVALIDATED:
					// lock fingerprint verification for the user
					AccountManager.getInstance().getUser().setFingerprintLock(context, true);

					// here you need to inform user has changed the fingerprint
					// configs
					showFingerprintChangedDialog();
					return;

				case FingerprintAuthenticator.ERROR_NO_HARDWARE:
					msgError = "当前设备不支持指纹";
					break;

				case FingerprintAuthenticator.ERROR_NO_KEYGUARD:
					msgError = "当前设备未处于安全保护中";
					break;

				case FingerprintAuthenticator.ERROR_NOT_ENROLLED:
					msgError = "您还没有设置指纹，请到设置中设置指纹";
					break;

				case FingerprintAuthenticator.ERROR_AUTH:
					// A system error whose text contains 取消 is treated as a cancel. No error
					// dialog appears; the scan is cancelled and fallback is requested. If
					// suspend() was called, a lock is reported and the flag is reset.
					msgError = message.toString();
					if (msgError.contains("取消")) {
						if (suspended) {
							/* 点击取消 */
							notifyLockChanged(true);
							suspended = false;
						}
						consumed = true;
					}

					failCount = 0;
					break;

				case FingerprintAuthenticator.ERROR_FAILED:
					// Example: the first and second failures show the prompt again with a retry
					// title. The third makes failCount 3, which resets the count, cancels the scan
					// and calls onCleared with no dialog.
					failCount++;
					if (failCount > 2)/* 累计失败三次后退出 */{
						failCount = 0;
						FingerprintAuthenticator.cancelAuthentication();
						if (callback != null)
							callback.onCleared();
					} else {
						progressDialog.showDialog("指纹验证失败，请重试", R.color.black, new String[] { "取消", "验证交易密码" },
								new ButtonListener() {
									@Override
									public void onLeftClick() {
										progressDialog.dismiss();

										/* 点击取消 */
										FingerprintAuthenticator.cancelAuthentication();

										notifyLockChanged(true);
									}

									@Override
									public void onRightClick() {
										progressDialog.dismiss();

										/* 点击验证交易密码 */
										FingerprintAuthenticator.cancelAuthentication();
										if (callback != null)
											callback.onCleared();

										notifyLockChanged(false);
									}
								});
					}
					return;

				case FingerprintAuthenticator.ERROR_HELP:
					msgError = message.toString();
					break;

				case FingerprintAuthenticator.ERROR_EXCEPTION:
					// Records the exception and locks like ERROR_INVALIDATED, returning before the
					// generic error dialog.
					AccountManager.getInstance().getUser().setFingerprintLock(context, true);
					showFingerprintChangedDialog();
					// Saving the flag lets lockFingerprintIfRecorded restore the exception state
					// later.
					setRecordException(true);
					return;

				default:
					break;
				}

				if (!consumed) {
					// The generic error dialog has only a cancel button, which reports a lock; its
					// message is shown in red.
					progressDialog.showDialog(msgError, R.color.f_c1, new String[] { "取消" }, new ButtonListener() {
						@Override
						public void onLeftClick() {
							progressDialog.dismiss();

							/* 点击取消，将锁 */
							FingerprintAuthenticator.cancelAuthentication();

							/* 回调中需要取消交易后续流程 */
							notifyLockChanged(true);
						}

						@Override
						public void onRightClick() {
						}
					});
					progressDialog.getMessageView().setTextColor(context.getResources().getColor(R.color.red));
				} else {
					FingerprintAuthenticator.cancelAuthentication();

					notifyFallback();
				}
			}

			@Override
			public void onSucceeded(AuthenticationResult result) {
				// Success is reported before the dialog closes.
				if (callback != null)
					callback.onAuthenticated();

				if (progressDialog != null)
					progressDialog.dismiss();
			}

		});
	}

	/**
	 * 确保几个被单独缓存的标记得以执行
	 */
	public void lockFingerprintIfRecorded() {
		// Copies the saved exception flag into AccountManager, so the next authenticate
		// regenerates the key.
		if (hasRecordException()) {
			AccountManager.setFingerprintException(context, true);
		}
	}

	public interface VerifyResultCallback {
		void onCleared();

		void onAuthenticated();
	}

	public interface FallbackCallback extends VerifyResultCallback {
		public void onFallback();
	}

	public interface LockStateListener {
		void onLockChanged(boolean locked);
	}

	/**
	 * Enabled only when the user turned trade fingerprint on and getFingerprintStatus returns 0.
	 */
	public boolean isTradeFingerprintEnabled(Context context) {

		boolean fingerprintTrade = AccountManager.getInstance().getUser().getFingerprintTrade(context);
		int stauts = FingerprintAuthenticator.getInstance().getFingerprintStatus(context);
		if (fingerprintTrade && stauts == 0) {
			return true;
		}

		return false;
	}

	public boolean isFingerprintEnabled(Context context) {
		boolean fingerprint = AccountManager.getInstance().getUser().getFingerprint(context);
		int stauts = FingerprintAuthenticator.getInstance().getFingerprintStatus(context);
		if (fingerprint && stauts == 0) {
			return true;
		}

		return false;
	}

	public void setCallback(VerifyResultCallback callback) {
		this.callback = callback;
	}

	public void setLockListener(LockStateListener lockListener) {
		this.lockListener = lockListener;
	}

	/**
	 * 是否应该执行开通指纹验证逻辑
	 * @return
	 */
	public boolean shouldOfferFingerprintTrade(double tradeValue) {
		if (isAmountWithinLimit(tradeValue)) {
			return showEnableTradeFingerprintDialog();
		}
		return false;
	}

	/**
	 * 显示开通指纹验证功能对话框
	 * @return
	 */
	public boolean showEnableTradeFingerprintDialog() {
		// CHECK_ENROLLED runs every check in checkFingerprintAllowed, including the counter, so
		// each shown offer counts toward the limit of three and starts a seven-day wait.
		int status = FingerprintAuthenticator.CHECK_ENROLLED;
		if (FingerprintAuthenticator.getInstance().checkFingerprintAllowed(context,
				FingerprintAuthenticator.SCENE_TRADE, status)) {
			final Dialog dialog = getDialogBuilder(true).showMessageDialogWithResIds("是否开启指纹交易验证功能",
					"点击启用代表您同意《指纹交易相关协议》", "暂不启用", context.getResources().getColor(R.color.f_c6), "启用",
					context.getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining shows a hint about the settings screen. onEnabled is
							// called after that hint too, so the listener learns the offer ended
							// either way.
							dialog.dismiss();
							DialogManager dialogBuilder = getDialogBuilder();
							dialogBuilder.showMessageDialogWithResIds("温馨提示",
									"如需开启，可在\"设置-安全中心\"中设置",
									"我知道了",
									context.getResources().getColor(R.color.f_c10),
									null,
									0,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											if (enableListener != null) {
												enableListener.onEnabled();
											}
											FingerprintAuthenticator.cancelAuthentication();
										}
									}, null).show();
						}

					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Enabling writes the user's trade setting directly; no scan happens
							// here.
							AccountManager.getInstance().getUser().setFingerprintTrade(context, true);
							getDialogBuilder().sendToastMessage("开启成功");
							dialog.dismiss();
							if (enableListener != null) {
								enableListener.onEnabled();
							}
						}
					});

			if (dialog instanceof CustomDialog) {
				// Posted to the handler, so it runs after the current call returns. Indices 9 to
				// 19 cover the bracketed agreement title and must change if the text changes.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						TextView txtMsg = ((CustomDialog) dialog).getContentView();
						if (txtMsg != null) {
							txtMsg.setHighlightColor(context.getResources().getColor(R.color.transparent));

							SpannableString spanString = new SpannableString("点击启用代表您同意《指纹交易相关协议》");

							spanString.setSpan(new LinkSpan(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The t parameter carries the current time, so each open
									// requests a different URL.
									FundNavigator.AdPageNavigator.openWebPageWithTitle(context,
											FundApiUrls.helpMobUrl+FundApiUrls.pdfViewerUrlSix+"&t=" + System.currentTimeMillis(),"用户服务协议");
								}
							}), 9, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							txtMsg.setText(spanString);
							txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
						}
					}
				});
			}
			getDialogBuilder().showDialogNotCancelable(dialog);
			return true;
		}

		return false;
	}

	/**
	 * Forwards clicks to the listener. updateDrawState sets the color f_c10 without calling the
	 * parent method, so the link is drawn without an underline.
	 */
	class LinkSpan extends ClickableSpan {

		private final OnClickListener listener;

		public LinkSpan(OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View view) {
			listener.onClick(view);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.f_c10));
		}
	}

	public void setEnableListener(EnableCallback enableListener) {
		this.enableListener = enableListener;
	}

	public interface EnableCallback {
		void onEnabled();
	}
}
