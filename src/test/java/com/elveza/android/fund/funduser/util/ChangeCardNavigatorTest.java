/*
 * Calls ChangeCardNavigator.startLiveActivity from a plain activity and reads back the started
 * intent. It checks the target class and that the session, the room and the push server each
 * arrive under the navigator's own key constants.
 */
package com.elveza.android.fund.funduser.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.fund.funduser.activity.usermanager.changecard.FundChangeCardLiveActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The change-card live page gets the session and the room under the keys it reads them by. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCardNavigatorTest {

    @Test
    public void theLivePageGetsSessionAndRoomUnderTheirOwnKeys() {
        Activity queue = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments in order are the starting activity, 0, session, room, push server and a list
        // of two image names; only the three strings are checked.
        ChangeCardNavigator.startLiveActivity(queue, 0, "session-7", "room-42", "push.example", new ArrayList<String>(Arrays.asList("a.jpg", "b.jpg")));

        Intent live = shadowOf(queue).getNextStartedActivity();
        assertEquals(FundChangeCardLiveActivity.class.getName(), live.getComponent().getClassName());
        // Reading by the navigator's constants ties the check to the keys the navigator defines,
        // not to literal strings.
        assertEquals("session-7", live.getStringExtra(ChangeCardNavigator.sessionIdKey));
        assertEquals("room-42", live.getStringExtra(ChangeCardNavigator.roomIdKey));
        assertEquals("push.example", live.getStringExtra(ChangeCardNavigator.pushServerKey));
    }
}
