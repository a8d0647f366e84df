package com.elveza.android.virtualtrade.activity.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.Logger2;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.android.virtualtrade.activity.helper.NetworkChecker;
import com.elveza.android.virtualtrade.util.ActivityNavigator;
import com.elveza.android.virtualtrade.util.ToastUtil;

/** 用于消息处理，创建新帐户 */
class VCreateAccountNoActivity$1 extends Handler {
	/**
	 * Runs on the thread that created it, the UI thread, since the activity field is set during
	 * construction.
	 */
	final VCreateAccountNoActivity activity;

	VCreateAccountNoActivity$1(VCreateAccountNoActivity activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			// 仅引用 Hack 类，不会执行
			System.out.println(Hack.class);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Logger2.error("TAG", msg.what + ">>>33333>>");
		switch (msg.what) {
		case VCreateAccountNoActivity.MOCK_TRADING_REGISTER_FAILURE:// 注册失败
			activity.dismissProgress();
			// obj holds either the server's error message or the fixed failure text.
			ToastUtil.show(activity, msg.obj.toString());
			break;
		case VCreateAccountNoActivity.HANDLE_EXCEPTION:// 网络异常
			activity.dismissProgress();
			ToastUtil.show(activity, "注册失败，请稍后再试...");
			break;
		case VCreateAccountNoActivity.MOCK_TRADING_REGISTER_SUCCESS:// 注册成功
			activity.dismissProgress();
			// Without a network the progress is dismissed and the form stays open. Nothing is
			// saved.
			if (NetworkChecker.isNetworkAvailable(activity)) {
				// SID and capital account are written before navigating. They are also passed in
				// the bundle as sId and capAccount.
				activity.preferences.edit().putString("SID", activity.getSid())
						.commit();
				activity.preferences.edit().putString("CAPACCOUNT", activity.capAccount)
						.commit();

				Bundle bundle = new Bundle();
				bundle.putString("sId", activity.getSid());
				bundle.putString("capAccount", activity.capAccount);

				ActivityNavigator.navigate(activity, VTabActivity.class, 0, bundle);
				// Finished so that back from the tab screen does not return to this form.
				activity.finish();

			}
			break;
		default:
			break;
		}
	}
}
