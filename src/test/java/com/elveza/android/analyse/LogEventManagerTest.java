/*
 * Runs the log event save path against the file that FileHelper reads and clears. With no open
 * session nothing is written. A save after SessionManager.onAppStart writes one JSON body with the
 * session's login type and the recorded event, and a later save leaves the file unchanged.
 */
package com.elveza.android.analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.elveza.android.logevent.EMLogEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogEventManagerTest {

    @Test
    public void aSessionIsSavedOnceWithItsEvents() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Starts from a cleared file, so the null read below reflects this save alone.
        FileHelper.clear(context);

        LogEventManager.saveEventBody(context, "0");
        assertNull("no session open: nothing saved", FileHelper.read(context));

        SessionManager.onAppStart();
        EMLogEvent.w(context, "sy.search");
        LogEventManager.saveEventBody(context, "2");

        String saved = FileHelper.read(context);
        JSONObject body = new JSONObject(saved.trim());
        assertEquals("2", body.getJSONObject("session").getString("login_type"));
        // Each event is itself an array whose first element is the event name; no page was
        // recorded, so page is empty.
        assertEquals("sy.search", body.getJSONArray("event").getJSONArray(0).getString(0));
        assertEquals(0, body.getJSONArray("page").length());

        LogEventManager.saveEventBody(context, "0");
        assertEquals("the session was closed by the first save", saved, FileHelper.read(context));
    }
}
