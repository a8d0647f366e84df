/*
 * Reacts to server replies that end a login. An scode of "402" logs out immediately and navigates
 * to the caller's class. A HasWrongToken flag instead shows a dialog that cannot be cancelled, and
 * its button logs out and opens FundRootActivity. The static isDialogShowing flag is set when a
 * dialog is shown and cleared on dismiss, which stops repeated token errors from stacking dialogs.
 * lastLoginName carries the account name from the reply handler to the dialog's click handler.
 */
package com.elveza.android.fund.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.elveza.android.fund.util.activitystack.ActivityStack;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTokenHelper {

	private static boolean isDialogShowing = false;

	private static String lastLoginName;

	/**
	 * getString throws JSONException when scode is missing. Trimming lets values such as " 402"
	 * still match.
	 */
	public static boolean handleScode402(Context context, JSONObject jo) throws JSONException {
		String scode = jo.getString("scode");
		scode = scode.trim();
		if (scode.equals("402")) {
			lastLoginName = AccountManager.getInstance().getUser().getmLoginName(context);
			AccountManager.logoutAccount(context, true, true);
			Bundle bundle = new Bundle();
			bundle.putBoolean("clearstatck", true);
			NavigationHelper.startActivitySimple(context, context.getClass().getName(), bundle);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A missing HasWrongToken is read as false, and the method returns false. A missing or empty
	 * FirstError is replaced by the fixed expiry text shown in the dialog.
	 */
	public static boolean handleWrongToken(final Context context, JSONObject jsonObject, DialogManager dialogManager, boolean isHandle) throws JSONException {
		Boolean hasWrongToken = jsonObject.optBoolean("HasWrongToken");
		int errorCode = jsonObject.optInt("ErrorCode");
		String firstError = jsonObject.optString("FirstError");
		if(firstError == null ||firstError.length()<=0){
			firstError = "登录状态已过期，请重新登录";
		}
		if (hasWrongToken != null && hasWrongToken.booleanValue()) {
			lastLoginName = AccountManager.getInstance().getUser().getmLoginName(context);
			showExpiredDialog(context, dialogManager, lastLoginName, firstError);
			return true;
		} else {
			return false;
		}
	}

	public static void showExpiredDialog(final Context context, final DialogManager dialogManager, final String loginName, final String message) {
		FundLogger.debug("CTokenTest", "HasWrongToken, return to LoginActivity");

		// Posting to a Handler on the main looper lets callers run on any thread. The
		// isDialogShowing check and the dialog creation both happen on the main thread.
		Handler handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (isDialogShowing) {
					return;
				}
				Dialog dialog = dialogManager.showSingleButtonTextDialog("温馨提示", message, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AccountManager.logoutAccount(context, true, true);
						// With more than one activity on the stack, accname is written from
						// lastLoginName and then from loginName, so a usable loginName wins. Empty
						// strings and the literal "null" are skipped.
						if (ActivityStack.activities.size() > 1) {
							Bundle bundle = new Bundle();
                            bundle.putBoolean("clearstatck", true);
                            if(lastLoginName!=null&&!lastLoginName.equals("")&&!lastLoginName.equals("null")){
                                bundle.putString("accname", lastLoginName);
                                FundLogger.debug("AAAFF", "过期账号loginName:" + lastLoginName);
                            }
							if(loginName!=null&&!loginName.equals("")&&!loginName.equals("null")){
								bundle.putString("accname", loginName);
								FundLogger.debug("AAAFF", "过期账号mLoginName:" + loginName);
							}
                            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.centralis.activity.FundRootActivity", bundle);
						} else {
							Bundle bundle = new Bundle();
							bundle.putBoolean("root", true);
							bundle.putString("accname", AccountManager.getInstance().getUser().getmLoginName(context));
							NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.centralis.activity.FundRootActivity", bundle);
						}
						dialog.dismiss();
					}
				});
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Consuming the back key means the dialog can only close through the
						// button, which always logs out.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						}
						return false;
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDialogShowing = false;
					}
				});
				// The flag is set before the dialog is shown, so any message handled after this
				// point returns early until dismissal resets it.
				isDialogShowing = true;
				dialogManager.showDialogNotCancelable(dialog);
			}
		};
		handler.sendEmptyMessage(0);
	}

}
