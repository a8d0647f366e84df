package com.elveza.android.fund.fundmarket.activity.detail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1 shows the fund as a favorite (the button removes it), 0 as not (the button adds it). */
class MessageHandler extends Handler {

	private final FundDetailFragmentActivity activity;

	MessageHandler(FundDetailFragmentActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.titleBar.getSecondRightBtn().setText("删自选");
		} else if (msg.what == 0) {
			activity.titleBar.getSecondRightBtn().setText("+自选");
		}
	}
}
