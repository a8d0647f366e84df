/*
 * Posts one notification under a fixed id, then blocks further posts until a main-looper timer
 * cancels it 3000 ms later. getInstance creates the singleton and the shared main-thread Handler
 * together, so showNotification must only be reached through an instance obtained there. Two
 * volatile flags gate each call: enabled turns every message off, and showing drops any message
 * that arrives while the previous notification is still up, without queuing it.
 */
package com.elveza.android.network.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.elveza.android.eastmoneyforandroidsdk.R;

public class NotificationHelper {
	/**
	 * The same id is passed to notify and to the delayed cancel, so the timer removes exactly the
	 * notification this helper posted and a new post replaces rather than stacks.
	 */
	public static int notificationId = 545099885;

	private static NotificationHelper instance;
	private static Handler handler;

	private Context context;

	private NotificationManager notificationManager;

	private volatile boolean showing = false;
	private volatile boolean enabled = true;

	private NotificationHelper(Context context) {
		// The application context is stored so the process-wide singleton never holds the caller's
		// own context.
		this.context = context.getApplicationContext();
	}

	public static synchronized NotificationHelper getInstance(
			Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
			// Created once with the main looper, so the cancel Runnable always runs on the main
			// thread whatever thread called showNotification.
			handler = new Handler(Looper.getMainLooper());
		}
		return instance;
	}

	public void showNotification(String message) {

		if (!enabled) {
			return;
		}

		// A message that arrives during the 3000 ms window is discarded, not deferred.
		if (showing) {
			return;
		}

		showing = true;

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

		Notification notification = new NotificationCompat.Builder(context)
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.triangle).setContentTitle("示例资讯")
				.setContentText(message).setTicker(message)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.build();

		// 发布通知
		notificationManager.notify(notificationId, notification);

		// 3秒后取消通知，才允许再次显示
		handler.postDelayed(new Runnable() {
			// Runs on the main looper 3000 ms after posting, takes the notification down and reopens the gate.
			@Override
			public void run() {
				notificationManager.cancel(notificationId);
				showing = false;
			}
		}, 3000L);
	}

	/**
	 * Turning this off does not cancel a notification already shown; its timer still runs and
	 * clears showing.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
