/*
 * Shows one app notification with the given text, at most once per three-second window, through a
 * lazily created singleton. getInstance(Context) must be called first; it keeps the first context
 * it gets, and the no-argument getInstance returns null until then. Every notification reuses
 * NOTIFICATION_ID, so a new one replaces the one already shown, and auto-cancel removes it when
 * tapped.
 */
package com.elveza.android.fund.util.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.base.R;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationHelper {
	private NotificationManager notificationManager;

	private Context context;
	/**
	 * Set by each shown notification and cleared by a timer three seconds later; calls made during
	 * that time are dropped, not queued.
	 */
	private boolean inCooldown = false;
	/**
	 * While false, showNotification returns without doing anything; see setEnabled.
	 */
	private boolean enabled = true;

	private static NotificationHelper instance;
	public static int NOTIFICATION_ID = 545099885;

	private NotificationHelper(Context context) {
		this.context = context;
	}

	public static NotificationHelper getInstance() {
		return instance;
	}

	public static NotificationHelper getInstance(Context context) {
		if (NotificationHelper.instance == null) {
			NotificationHelper.instance = new NotificationHelper(context);
		}

		return NotificationHelper.instance;
	}

	public void showNotification(String text) {
		if (!this.enabled) {
			return;
		}

		if (this.inCooldown) {
			return;
		}

		this.inCooldown = true;
		
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		
		Notification.Builder builder = new Notification.Builder(this.context);
		builder.setContentTitle("Example App");
		builder.setContentText(text);
		builder.setSmallIcon(R.drawable.triangle);
		builder.setContentIntent(contentIntent);
		
		Notification notification = builder.getNotification();
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		notificationManager.notify(NOTIFICATION_ID, notification);
		
		// once has been shown, disable showing on Cooldown Period
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the timer's own thread three seconds after the notification, reopening
				// the window for the next call.
				NotificationHelper.this.inCooldown = false;
			}

		}, 3000);
	}

	/**
	 * Specify whether the messages will be shown as notification or not. Sometimes we need to hide all notifications from
	 * user
	 * 
	 * @param enabled
	 *            whether enables the notification
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
