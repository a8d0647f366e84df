/*
 * Clears the NotificationHelper singleton by reflection, so getInstance builds a helper for this
 * test's application. It then shows a notice and reads it back from the shadow NotificationManager
 * by the helper's notificationId, checking its text. Finally it advances the main looper's clock
 * by 3000 ms and expects the notice gone.
 */
package com.elveza.android.network.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The notice that a screen's failed load shows (BaseActivity.postMessage, AbsFragment.failProgress):
 * it stays in the notification bar for three seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void aNoticeStaysShownForThreeSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh singleton for this test's application
        Field instance = NotificationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target is used because the field is static; setting it to null forces getInstance
        // to build a new helper.
        instance.set(null, null);
        NotificationHelper.getInstance(app).showNotification("网络不给力");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(NotificationHelper.notificationId);
        assertNotNull(shown);
        assertEquals("网络不给力", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // idleFor runs main-looper tasks due within the next 3000 ms. The removal must be among
        // them, so any delay longer than 3 s fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(manager).getNotification(NotificationHelper.notificationId));
    }
}
