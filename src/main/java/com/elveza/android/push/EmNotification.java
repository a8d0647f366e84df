/*
 * Posts status-bar notifications for push messages through one lazily created instance that keeps
 * the application context and the NotificationManager. notifyPM turns a message into a broadcast
 * intent and a display text, takes the next id from a shared counter that wraps around, and passes
 * the built notification to the manager. buildNotification sets icons, defaults and lights, and
 * adds an expanded text style when the platform and the config flag allow it.
 */
package com.elveza.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.elveza.android.push.logic.common.interfaces.IPushMessage;
import com.elveza.android.util.AppContext;
import com.elveza.config.NotificationConfig;

/**
 * 消息通知
 */
public class EmNotification {

    /**
     * Created on first use in getInstance from AppContext.
     */
    private static EmNotification instance;
    private Context context;
    /**
     * Shared counter for notification ids; notifyPM keeps the ids handed out between 100 and 199.
     */
    private static int notificationId = 100;
    private NotificationManager notificationManager;
    /**
     * Replaced by the app_name resource when the instance is constructed, and used as the title of
     * every notification.
     */
    private static String appName = "示例应用";

    private EmNotification(Context context) {
        // Keeps the application context instead of the one passed in, because the instance lives
        // in a static field.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        appName = context.getResources().getString(com.elveza.push.R.string.app_name);
    }

    public static EmNotification getInstance() {
        if (instance == null) {
            instance = new EmNotification(AppContext.getContext());
        }
        return instance;
    }

    /**
     * 状态栏通知
     */
    public void notifyPM(IPushMessage pm) {
        // A null message posts nothing.
        if (pm != null) {
            Intent intent = new Intent("com.elveza.android.push.NOTIFICATION_CLICKED");
            intent.putExtra("push_message", pm);
            // Restricting the intent to this package means only receivers inside the app get the
            // click broadcast.
            intent.setPackage(context.getPackageName());
            String text = pm.getShowDetail(true);
            // An empty detail text posts nothing and uses up no id.
            if (!TextUtils.isEmpty(text)) {
                // Wraps the counter: after id 199 is handed out it stands at 200, so the next call
                // resets it and hands out 100. At most 100 notifications have distinct ids, and
                // the 101st replaces the one with id 100 if that one is still shown.
                if (notificationId >= 200) {
                    notificationId = 100;
                }
                int id = notificationId++;
                // The id also serves as the PendingIntent request code, so each live notification
                // gets its own intent; FLAG_UPDATE_CURRENT replaces the extras when a code is
                // reused. The detail text is used as both content and ticker.
                Notification notification = buildNotification(PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT), appName, text, text);
                if (notification != null) {
                    try {
                        // Any exception from posting is printed and the notification is dropped.
                        notificationManager.notify(id, notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 构建通知
     */
    private Notification buildNotification(PendingIntent contentIntent, String title, String content, String ticker) {
        // The large icon is decoded from resources again on every call.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), com.elveza.push.R.drawable.notification);
        android.support.v4.app.NotificationCompat.Builder notiBuilder = new android.support.v4.app.NotificationCompat.Builder(context);
        notiBuilder.setSmallIcon(com.elveza.push.R.drawable.notification_small)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(ticker)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setLights(Color.GREEN, 3000, 3000)
                .setContentIntent(contentIntent);

        // if use big content, do like this
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && NotificationConfig.useBigStyleNotiConfig.get()) {
            // The expanded big-text style is added only on API 16 and above and only when the
            // config flag is on; otherwise the content shows collapsed.
            android.support.v4.app.NotificationCompat.BigTextStyle style = new android.support.v4.app.NotificationCompat.BigTextStyle();
            style.bigText(content);
            notiBuilder.setStyle(style);
        }
        return notiBuilder.build();
    }

    public void clearAllNotification() {
        // Cancels every notification this app has shown, not only those posted through notifyPM.
        notificationManager.cancelAll();
    }
}
