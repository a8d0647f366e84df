/*
 * Builds and posts a status-bar notification that, when tapped, opens an activity loaded by class
 * name through reflection. showNotification picks an id from a process-wide counter and builds an
 * Intent carrying a fixed fragmentType and a "from" marker. It wraps that Intent in a
 * PendingIntent keyed by the id and hands it to buildNotification, which sets icons, default
 * sound, vibration, lights and auto-cancel. contentTitle supplies the title, and the url argument
 * supplies both the body text and the ticker.
 */
package com.elveza.android.pm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.elveza.android.ecm.R;
import com.elveza.android.network.pm.xmpp.bean.EmPMbean;
import com.elveza.android.util.helper.LogFactory;

public class NotificationPoster {

    private static final String LOG_TAG = "Androidpn_notification";

    private Context context;
    private int fragmentType;
    private NotificationManager notificationManager;
    private String defaultTicker;
    private String defaultTitle;
    private String defaultText;
    private String contentTitle;
    private String targetUrl;
    private LogFactory.Logger2 logger;

    private String targetClassName;


    /**
     * Static, so ids keep advancing across all instances in the process.
     */
    private static int notificationCounter= 0;

    private static final String PORTFOLIO_DETAIL_ACTIVITY_CLASS = "com.elveza.android.porfolio.app.activity.PortfolioDetailActivity";
    //@me路径
    private static final String AT_ME_ACTIVITY_CLASS = "com.elveza.android.gubainfo.activity.AtMeActivity";

    public NotificationPoster(Context context, int pushfrom) {
        this.context = context;
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The pushfrom value only tags the logger; it is not kept in a field.
        logger = LogFactory.getLogger(LOG_TAG+":"+pushfrom);
    }

    public void onBeanReceived(int pushfrom, EmPMbean bean) {
    }

    public void onBeanReceivedWithId(int pushfrom, EmPMbean bean, int type) {
    }

    public void showNotification(int id, String url) {

        int counter = notificationCounter++;
        // The first 100 calls get ids 9999000 to 9999099; from counter 100 on, every notification
        // gets 9999000 and replaces the one already shown with that id. Example: counter 7 gives
        // 9999007, counter 150 gives 9999000.
        int notification_id = 9999000 + ((counter >= 100) ? 0 : counter);
        logger.debug("notification_id:" + notification_id);

        Intent notificationIntent;
        fragmentType = 5;
        notificationIntent = new Intent();
        notificationIntent.putExtra("from", "notification");
        Class<?> activityClass;
        try {
            activityClass = Class.forName(targetClassName);
        } catch (Exception e) {
            // If the class cannot be loaded, nothing is posted, though the counter has already
            // advanced.
            logger.debug("reflect exception");
            return;
        }
        logger.debug("notification_id:" + notification_id + " text:" + url);
        notificationIntent.putExtra("fragmentType", fragmentType);
        notificationIntent.setClass(context, activityClass);


        if (url == null) {
            url = "";
        }

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The per-id action, together with the per-id request code, keeps this PendingIntent from
        // matching an earlier one. Without it, FLAG_UPDATE_CURRENT would rewrite that earlier
        // intent's extras instead of creating a new one.
        notificationIntent.setAction(context.getPackageName() + "." + notification_id);//区分request code

        PendingIntent contentIntent = PendingIntent.getActivity(context,
                notification_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = buildNotification(contentIntent, contentTitle, url, url);
        notificationManager.notify(notification_id, notification);

    }

    public void cancelAll() {
        notificationManager.cancelAll();
    }

    private Notification buildNotification(PendingIntent contentIntent, String title, String text, String decs) {
        Bitmap bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.f_icon_notification);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.f_icon_notification)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setTicker(decs);
        mBuilder.setLargeIcon(bit);
        // Tapping the notification also removes it from the status bar.
        mBuilder.setAutoCancel(true);
        // Values alternate wait and vibrate durations in milliseconds, starting with a wait.
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        // Green LED, 3000 ms on and 3000 ms off.
        mBuilder.setLights(Color.GREEN, 3000, 3000);
        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();

        return notification;
    }
}
