/*
 * Tests SingleRecordDoubleIntroActivity with and without the queue server connected, using connect
 * and idle from SingleRecordDoubleQueueActivityTest. When connected, the page settles without any
 * toast, and the start button opens SingleRecordDoubleQueueActivity with from=1. Unconnected, the
 * page finishes with a send-failure toast and its button keeps its label. closeServer stops the
 * server after each test.
 */
package com.elveza.lkvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.elribex.kaihu.KaihuSDK;
import com.elveza.lkvideo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The two-way video's start page. No file of the program opens it: it is declared and opened by
 * intent here, with the queue server (the stand-in's KaihuQueueSocketStub) connected first.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleRecordDoubleIntroActivityTest {

    /**
     * Stops the server and polls up to 100 idle rounds until it reports disconnected.
     */
    @After
    public void closeServer() throws Exception {
        KaihuSDK.stopServer();
        for (int i = 0; i < 100 && KaihuSDK.isServerConnected(); i++) {
            SingleRecordDoubleQueueActivityTest.idle();
        }
    }

    @Test
    public void startOpensTheQueueAfterTheSignIn() throws Exception {
        SingleRecordDoubleQueueActivityTest.connect();
        SingleRecordDoubleIntroActivity page =
                Robolectric.buildActivity(SingleRecordDoubleIntroActivity.class).setup().get();
        // A fixed 50 idle rounds, at least one second of real time, give the page's sign-in time
        // to complete. A null latest toast afterwards means no failure was shown.
        for (int i = 0; i < 50; i++) {
            SingleRecordDoubleQueueActivityTest.idle();
        }
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btn_start_video).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SingleRecordDoubleQueueActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so a missing "from" extra fails just as a wrong value
        // does.
        assertEquals(1, next.getIntExtra("from", 0));
    }

    @Test
    public void withoutAConnectionThePageCloses() {
        SingleRecordDoubleIntroActivity page =
                Robolectric.buildActivity(SingleRecordDoubleIntroActivity.class).setup().get();
        // No connect call was made, so the page's send fails; idleMainLooper runs only what is
        // already due.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertEquals("消息发送失败", ShadowToast.getTextOfLatestToast());
        // The start button's label is read after the page has begun finishing and must still be
        // its initial text.
        assertEquals("开始视频", ((Button) page.findViewById(R.id.btn_start_video)).getText().toString());
    }
}
