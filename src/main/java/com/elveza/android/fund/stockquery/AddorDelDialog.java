package com.elveza.android.fund.stockquery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.fund.bean.Fund;

/**
 * Adds the fund in bundle["stock"] to the own funds, or removes it when it is already there,
 * after asking (unless bundle["isDialogShow"] is false, then at once); the handler gets the bundle
 * with the changed fund.
 */
public class AddorDelDialog {
	public AddorDelDialog(final Activity activity, final Bundle bundle, final Handler handler) {
		final Fund fund = (Fund) bundle.getSerializable("stock");
		if (fund == null) return;
		if (!bundle.getBoolean("isDialogShow", true)) {
			toggle(fund, bundle, handler);
			return;
		}
		new AlertDialog.Builder(activity).setMessage((fund.getmIsAdd() ? "删除自选 " : "加入自选 ") + fund.getmFundName())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toggle(fund, bundle, handler);
					}
				}).setNegativeButton("取消", null).show();
	}

	private static void toggle(Fund fund, Bundle bundle, Handler handler) {
		fund.setmIsAdd(!fund.getmIsAdd());
		bundle.putSerializable("stock", fund);
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.obj = bundle;
			handler.sendMessage(msg);
		}
	}
}
