/*
 * Routes push broadcasts to two subclass callbacks by intent action. A notification click delivers
 * the "push_message" extra as a Serializable IPushMessage to onNotificationClicked. An arrived
 * message delivers the same key as a String to onMessageArrived. Any other action is ignored.
 */
package com.elveza.android.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.push.logic.common.interfaces.IPushMessage;

public abstract class AbsMessageReceiver extends BroadcastReceiver {
	public AbsMessageReceiver() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.elveza.android.push.NOTIFICATION_CLICKED".equals(action)) {
			final IPushMessage message = (IPushMessage) intent.getSerializableExtra("push_message");
			this.onNotificationClicked(context, message);
		} else if ("com.elveza.android.push.MESSAGE_ARRIVED".equals(action)) {
			final String data = intent.getStringExtra("push_message");
			this.onMessageArrived(context, data);
		}
	}

	public abstract void onNotificationClicked(Context context, IPushMessage message);

	public abstract void onMessageArrived(Context context, String data);
}
