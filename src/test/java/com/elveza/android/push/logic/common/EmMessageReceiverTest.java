/*
 * Drives the receiver under logic.common with the same kind of big-news push in two app states.
 * With no running task set, the arrival becomes one notification, and feeding its click Intent
 * back starts NewsDetailActivity with the news id. When ActivityManager reports a task whose top
 * activity is HomeActivity, no notification is shown. Instead the parsed message goes out as a
 * broadcast whose push_message extra is that message.
 */
package com.elveza.android.push.logic.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;

import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.push.logic.common.interfaces.IPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The push SDK's receiver (declared, opened by the push broadcasts' actions): an arriving
 * big-news push becomes a notification while the app is in the background, goes to the app's
 * in-app broadcast while it is in front, and its tap opens the article.
 */
@RunWith(RobolectricTestRunner.class)
public class EmMessageReceiverTest {

    private static final String TITLE = "央行开展逆回购操作 市场流动性保持合理充裕";

    /**
     * Builds a fresh six-field push on each call, so its time never falls out of date.
     */
    private static String push() {
        String now = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
        return "1||N0001||0||要闻||" + TITLE + "||" + now;
    }


    @Test
    public void anArrivingPushIsNotifiedAndItsTapOpensTheArticle() {
        Application app = RuntimeEnvironment.getApplication();
        new EmMessageReceiver().onReceive(app, new Intent("com.elveza.android.push.MESSAGE_ARRIVED")
                .putExtra("push_message", push()));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(TITLE, shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The Intent that the notification's PendingIntent holds, delivered straight to a new
        // receiver as the tap.
        Intent clicked = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        new EmMessageReceiver().onReceive(app, clicked);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("N0001", detail.getStringExtra("news_id"));
    }

    @Test
    public void withTheAppInFrontThePushGoesToTheInAppBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        // A task whose base and top are HomeActivity; setTasks makes ActivityManager report it,
        // and the receiver takes that as the app being in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, "com.elveza.android.berlin.activity.HomeActivity");
        task.topActivity = task.baseActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        new EmMessageReceiver().onReceive(app, new Intent("com.elveza.android.push.MESSAGE_ARRIVED")
                .putExtra("push_message", push()));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // The in-app message is the last broadcast sent, so the test takes the end of the list.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent inApp = sent.get(sent.size() - 1);
        assertEquals("com.elveza.android.berlin.pm", inApp.getAction());
        // The extra is the parsed message itself, and getShowDetail(false) returns the title.
        assertEquals(TITLE, ((IPushMessage) inApp.getSerializableExtra("push_message")).getShowDetail(false));
    }
}
