package com.elveza.emlive.view.dialog;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elveza.android.util.AppContext;

/**
 * The progress of the update download, shown as a notification titled after the app (a service
 * has no window for a dialog): show() puts it up, updateProgress moves it, dismiss() takes it down.
 */
public class DownloadDialog {
    static final int NOTIFICATION_ID = 0x1d0;
    static final String CHANNEL_ID = "emlive_update";

    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;

    public DownloadDialog(String title) {
        Context context = AppContext.getContext();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOngoing(true)
                .setProgress(100, 0, false);
    }

    public void show() {
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** progress in percent; path is where the file goes. */
    public void updateProgress(int progress, String path) {
        builder.setProgress(100, progress, false).setContentText(progress + "%");
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void dismiss() {
        manager.cancel(NOTIFICATION_ID);
    }
}
