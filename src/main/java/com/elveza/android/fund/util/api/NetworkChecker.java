/*
 * Checks connectivity through NetWorkManager and reports it by return value, Handler message or a
 * modal dialog. isNetworkAvailableRetry can block for seconds, so checkNetworkAsync runs it on a
 * new thread and posts the outcome to the given handler.
 */
package com.elveza.android.fund.util.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.fund.util.serverchoose.NetWorkManager;

/**
 * 网络连接检查工具
 */
public class NetworkChecker {

	/**
	 * Last dialog shown; its OK button cancels it and clears this field.
	 */
	static AlertDialog dialog;

	/**
	 * 判断网络是否连接<br>
	 * 增加延时判断,处理网络多次平滑
	 * 
	 * @return 网络是否可用
	 */
	public static boolean isNetworkAvailableRetry(Context context) {
		// When getConnected is false a single check decides; otherwise a failed check sleeps 1.5 s
		// and retries, up to 15 tries (about 22.5 s) before returning false. An exception skips
		// the sleep.
		for (int i = 0; i < 15; i++) {
			try {
				if (!NetWorkManager.getConnected()) {
					return NetWorkManager.isNetworkAvailable(context);
				} else {
					if (NetWorkManager.isNetworkAvailable(context)) {
						return true;
					} else {
						Thread.sleep(1500);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 检查网络,未连接时提示
	 * 
	 * @param showDialog 未连接时是否提示
	 * @return 网络是否可用
	 */
	public static boolean checkNetworkAndAlert(Context context, boolean showDialog) {
		try {
			if (NetWorkManager.isNetworkAvailable(context)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (showDialog)
			showNetworkErrorDialog(context);
		return false;
	}

	public static void checkNetworkAsync(final Handler handler, final Context context) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				Message ms = new Message();
				if (NetworkChecker.isNetworkAvailableRetry(context)) {
					// Success sets arg1 to 1; failure sets arg2 to 2 and leaves arg1 at 0.
					ms.arg1 = 1;
				} else {
					ms.arg2 = 2;
				}
				handler.sendMessage(ms);
			}
		});
		t.start();
	}

	public static void showNetworkErrorDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("网络连接失败...").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				NetworkChecker.dialog = null;
			}
		});
		dialog = builder.create();
		dialog.show();
	}

}
