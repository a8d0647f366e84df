/*
 * HandlerManager hands out one MessageHandler per callback and delivers on the main looper, which
 * Robolectric runs only when the test idles it. SimpleTextWatcher is driven by calling
 * afterTextChanged directly and advancing the looper clock by its DELAY_MILLIS.
 */
package com.elveza.android.fund.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A screen's handler hands its messages to the screen until the screen is gone; a search box
 * reports what was typed once typing pauses, and nothing while its screen is paused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandlerManagerTest {

    /**
     * Records the what field of each delivered message, in arrival order.
     */
    private static class Screen implements MessageCallback {
        final List<Integer> received = new ArrayList<Integer>();

        @Override
        public void obtainMsg(Message msg) {
            received.add(msg.what);
        }
    }

    @Test
    public void messagesReachTheScreenUntilItsHandlerIsReleased() {
        Screen screen = new Screen();
        HandlerManager.MessageHandler handler = HandlerManager.getInstance().getMessageHandler(screen);
        // The same screen gets the same handler back.
        assertSame(handler, HandlerManager.getInstance().getMessageHandler(screen));

        handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Message 2 is still queued when the handler is released, so it is dropped along with 3.
        // Only message 1, delivered by the earlier idle, reaches the screen.
        handler.sendEmptyMessage(2);
        HandlerManager.getInstance().releaseHandler(screen);
        handler.sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screen.received.size());
        assertEquals(Integer.valueOf(1), screen.received.get(0));
    }

    @Test
    public void typingIsReportedOnceItPausesAndOnlyWhileStarted() {
        final List<String> reported = new ArrayList<String>();
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChange(String s) {
                reported.add(s);
            }
        };
        // Before start the watcher reports nothing.
        watcher.afterTextChanged(new SpannableStringBuilder("ignored"));
        watcher.start();
        // Two changes within one delay give a single report, carrying the later text.
        watcher.afterTextChanged(new SpannableStringBuilder("00"));
        watcher.afterTextChanged(new SpannableStringBuilder("0001"));
        shadowOf(Looper.getMainLooper()).idleFor(SimpleTextWatcher.DELAY_MILLIS, TimeUnit.MILLISECONDS);
        // This change is still pending when stop is called, so advancing the clock reports
        // nothing.
        watcher.afterTextChanged(new SpannableStringBuilder("00010"));
        watcher.stop();
        shadowOf(Looper.getMainLooper()).idleFor(SimpleTextWatcher.DELAY_MILLIS, TimeUnit.MILLISECONDS);

        assertEquals(1, reported.size());
        assertEquals("0001", reported.get(0));
    }
}
