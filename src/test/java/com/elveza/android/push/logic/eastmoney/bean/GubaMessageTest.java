/*
 * Parses a push message from a string split on double pipes and checks its display text, its hour
 * and minute, the intent it fills for opening the app, and how its on/off switch follows a stored
 * preference. parse returns the base message type, so each result is cast back before the subclass
 * getters are used.
 */
package com.elveza.android.push.logic.eastmoney.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GubaMessageTest {

    @Test
    public void aCommentMessageOpensTheSecondTabWithItsText() {
        // The expected hour and minute are the two digit pairs right after the first eight digits
        // of the fifth field, and the text is built from the seventh field, the sender, and the
        // sixth, the comment.
        GubaMessage message = (GubaMessage) new GubaMessage()
                .parse("a||b||2||2||20260101093000||hello||alice");

        assertTrue(message.parseOk());
        assertEquals("alice评论你：hello", message.getMsg());
        assertEquals("09", message.getHour());
        assertEquals("30", message.getMinute());
        // A fresh Robolectric application is enough to fill the intent; index 1 selects the second
        // tab, and the message extra repeats the display text.
        Intent intent = message.fillIntent(RuntimeEnvironment.getApplication());
        assertEquals(1, intent.getIntExtra("index", -1));
        assertEquals("alice评论你：hello", intent.getStringExtra("message"));
    }

    @Test
    public void aShortMessageFailsToParseAndTheSwitchFollowsThePreference() {
        Context context = RuntimeEnvironment.getApplication();
        // Two fields are too few for parseOk, yet the switch is still read from preferences for an
        // unparsed message.
        GubaMessage message = (GubaMessage) new GubaMessage().parse("a||b");
        assertFalse(message.parseOk());

        assertTrue(message.isSwitchOn(context));
        // commit writes synchronously, so the next isSwitchOn already sees false; with nothing
        // stored the switch read on.
        context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("notification_gubamessage_status", false).commit();
        assertFalse(message.isSwitchOn(context));
    }
}
