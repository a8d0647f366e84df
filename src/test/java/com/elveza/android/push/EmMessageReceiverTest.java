/*
 * Runs a big-news push through EmMessageReceiver with real Intents under Robolectric. An arriving
 * push becomes one notification. The notification's PendingIntent holds a click broadcast, which
 * is fed back to a new receiver and starts NewsDetailActivity with the news id. That activity is
 * then built, and polled until its content has loaded, to check the article title. A second test
 * checks that a stale push, a push of no known kind and an Intent with no message all leave no
 * notification.
 */
package com.elveza.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The push receiver: an arriving big-news push while the app is not in front becomes a
 * notification; tapping it hands the message to the handler NewsModule registered, which opens
 * the article the servers' stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class EmMessageReceiverTest {

    /**
     * Used both as the push's title field and as the text expected on the notification and the
     * article screen.
     */
    private static final String TITLE = "央行开展逆回购操作 市场流动性保持合理充裕";

    @Test
    public void aBigNewsPushIsNotifiedAndItsTapOpensTheArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The current time in the format the push text carries, so the message is recent enough to
        // pass parseOk.
        String now = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
        // Six fields split by "||". The second, N0001, comes back as the news_id extra, and the
        // fifth is the title.
        Intent arrived = new Intent("com.elveza.android.push.MESSAGE_ARRIVED")
                .putExtra("push_message", "1||N0001||0||要闻||" + TITLE + "||" + now);
        new EmMessageReceiver().onReceive(app, arrived);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(TITLE, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the tap: the notification's broadcast comes back to the receiver
        PendingIntent tap = notification.contentIntent;
        // getSavedIntent gives the Intent that the PendingIntent wraps, so the test can deliver
        // the tap itself.
        Intent clicked = shadowOf(tap).getSavedIntent();
        assertEquals("com.elveza.android.push.NOTIFICATION_CLICKED", clicked.getAction());
        // A new receiver instance handles the click, so the receiver needs no state kept from the
        // arrival.
        new EmMessageReceiver().onReceive(app, clicked);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("N0001", detail.getStringExtra("news_id"));

        // setup() runs the activity through create, start and resume, which begins loading the
        // article.
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        // Loads finish off the test thread, so this polls up to 100 rounds of 50 ms until
        // getContent is set.
        for (int waited = 0; waited < 100 && activity.getContent() == null; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(TITLE, ((TextView) activity.findViewById(R.id.news_detail_title)).getText().toString());
    }

    @Test
    public void staleOrUnknownPushesAreDropped() {
        Application app = RuntimeEnvironment.getApplication();
        // Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000.
        long twoDays = 2L * 24 * 60 * 60 * 1000;
        String old = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date(System.currentTimeMillis() - twoDays));
        EmMessageReceiver receiver = new EmMessageReceiver();
        // Same format as the fresh push, but dated two days back, so it is out of date.
        receiver.onReceive(app, new Intent("com.elveza.android.push.MESSAGE_ARRIVED")
                .putExtra("push_message", "1||N0001||0||要闻||旧闻||" + old));
        // Text with no "||" separator.
        receiver.onReceive(app, new Intent("com.elveza.android.push.MESSAGE_ARRIVED")
                .putExtra("push_message", "no kind of push"));
        // An arrival Intent with no push_message extra at all.
        receiver.onReceive(app, new Intent("com.elveza.android.push.MESSAGE_ARRIVED"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // None of the three pushes may leave a notification behind.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
