/*
 * Delivers Mi Push messages to MiPushMessageReceiver and checks that only the click callback acts.
 * An arrival starts no activity. A click on text in the app's six-field big-news form starts
 * NewsDetailActivity with the news id. The same message object is then reused with text of no
 * known kind, and a click on it starts nothing.
 */
package com.elveza.android.push.logic.common.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.news.activity.NewsDetailActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Mi Push receiver: only a tap acts; the tapped text, a push of the app's own kinds, goes to
 * the handler of its kind (here the big-news handler NewsModule registered, which opens the
 * article).
 */
@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {

    private static final String TITLE = "央行开展逆回购操作 市场流动性保持合理充裕";

    @Test
    public void aTappedMiPushOpensWhatItsTextNames() {
        Application app = RuntimeEnvironment.getApplication();
        String now = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
        MiPushMessage message = new MiPushMessage();
        // The same "||" form and fresh timestamp as the app's own push text, so the click handler
        // parses it as big news.
        message.setContent("1||N0001||0||要闻||" + TITLE + "||" + now);
        MiPushMessageReceiver receiver =
                new MiPushMessageReceiver();
        // Arrival alone must not open anything.
        receiver.onNotificationMessageArrived(app, message);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The click parses the content and hands it to the handler for its kind.
        receiver.onNotificationMessageClicked(app, message);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("N0001", detail.getStringExtra("news_id"));

        // No separator, so the click finds no kind to act on and starts no activity.
        message.setContent("no kind of push");
        receiver.onNotificationMessageClicked(app, message);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
