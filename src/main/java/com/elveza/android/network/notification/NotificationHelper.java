/*
 * Shows short-lived status notifications through a single process-wide instance. showNotification
 * posts a notification under a fixed id and schedules its removal on the main thread three seconds
 * later, while a flag keeps a second one from being shown in the meantime. setEnabled(false) turns
 * showing off entirely, so later calls do nothing until it is enabled again.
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

import com.elveza.android.base.R;

public class NotificationHelper {

    /**
     * Every notification uses this same id, so each one takes the same slot, and the delayed
     * cancel removes whatever occupies it.
     */
    public static int notificationId = 545099885;

    /**
     * volatile so the change made by the main-thread runnable is seen by callers on other threads.
     */
    private volatile boolean notifying = false;
    private volatile boolean enabled = true;
    private NotificationManager notificationManager;
    private Context context;

    private static NotificationHelper instance;
    private static Handler mainHandler;

    private NotificationHelper(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        // The first caller's context decides the instance, and contexts passed later are ignored;
        // the handler is created here on the main looper so the delayed cancel always runs on the
        // main thread.
        if (instance == null) {
            instance = new NotificationHelper(context);
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return instance;
    }

    public void showNotification(String noticeText) {
        if (enabled) {
            // Calls made while the flag is set are dropped, not queued; the notification is taken
            // down and the flag clears 3000 ms later.
            if (!notifying) {
                notifying = true;
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The content intent wraps an empty Intent; FLAG_IMMUTABLE keeps it from being
                // altered by whoever fires it.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                Notification notification = new NotificationCompat.Builder(context)
                        .setContentIntent(pendingIntent).setSmallIcon(R.drawable.triangle)
                        .setContentTitle("\u793a\u4f8b\u5e94\u7528").setContentText(noticeText).setTicker(noticeText)
                        .setWhen(System.currentTimeMillis()).setAutoCancel(true).build();
                notificationManager.notify(notificationId, notification);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notificationManager.cancel(notificationId);
                        notifying = false;
                    }
                }, 3000L);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
