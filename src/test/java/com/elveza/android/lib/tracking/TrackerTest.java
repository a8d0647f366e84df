/*
 * Follows one click from Tracker.track to the service intent it starts. The view is bound to a
 * name and to extra data, and a TrackDataProcessor supplies the user fields. The test polls
 * Robolectric's started-service queue with short sleeps, since the intent may appear only after
 * track returns. It then decodes the intent's uploadData JSON into an event and checks that each
 * field came through.
 */
package com.elveza.android.lib.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.lib.tracking.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.model.TrackData;
import com.elveza.android.lib.tracking.model.TrackDataProcessor;
import com.elveza.android.lib.tracking.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerTest {

    @Test
    public void trackedClickCarriesBoundDataAndUserToTheUploadService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Tracker.init(app);
        Tracker tracker = Tracker.getInstance();
        // The processor returns a new TrackData, so only the fields it sets reach the event; the
        // asserts show that the page tag becomes userId and the session key becomes tradeId.
        tracker.setDataProcessor(new TrackDataProcessor() {
            @Override
            public TrackData process(TrackData trackData) {
                TrackData data = new TrackData();
                data.setPageTag("uid-7");
                data.setSessionKey("trader");
                return data;
            }
        });

        FrameLayout parent = new FrameLayout(app);
        View button = new View(app);
        parent.addView(button);
        tracker.bindView(button, "update_button");
        // Data bound to the view comes out as entries of the event's eventParameter map.
        tracker.bindData(button, "infoCode", "SH600000");
        tracker.track(button, "update.setup", "click");

        Intent sent = null;
        // Up to 100 tries 20 ms apart, so about two seconds, before the test gives up.
        for (int i = 0; i < 100 && sent == null; i++) {
            sent = shadowOf(app).getNextStartedService();
            if (sent == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(sent);
        // The default of -1 makes a missing extra fail this match.
        assertEquals(1000, sent.getIntExtra("uploadAction", -1));
        AppTrackEventEntity.Event event = JsonUtils.fromJson(sent.getStringExtra("uploadData"), AppTrackEventEntity.Event.class);
        assertEquals("update.setup", event.eventName);
        assertEquals("click", event.eventTrackingType);
        assertEquals("SH600000", event.eventParameter.get("infoCode"));
        assertEquals("uid-7", event.userId);
        assertEquals("trader", event.tradeId);
        // The event carries the tracker's current session id, read here after the click.
        assertEquals(tracker.getSessionId(), event.sessionId);
    }
}
