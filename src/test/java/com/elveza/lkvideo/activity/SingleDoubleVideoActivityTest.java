/*
 * Tests SingleDoubleVideoActivity against the local queue server, reusing connect and idle from
 * SingleRecordDoubleQueueActivityTest. open builds the page with a room id and the agent's id,
 * name and session extras. Each test polls the main looper until the expected outcome appears: the
 * room's notice in tv_text_tips, a network-error toast for an unknown room, or, without a
 * connection, a finishing page with a send-failure toast. closeServer stops the server after every
 * test.
 */
package com.elveza.lkvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elribex.kaihu.KaihuSDK;
import com.elveza.lkvideo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The two-way video page, opened with the extras the queue page gives it once an agent answers;
 * on entering the room the stand-in's agent sends the room's notice from
 * stub-server/kaihu/queue_rooms.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleDoubleVideoActivityTest {

    /**
     * Stops the server and polls up to 100 idle rounds, each sleeping 20 ms, so at least two
     * seconds of real time, until KaihuSDK reports it disconnected. The next test then starts
     * without a live connection.
     */
    @After
    public void closeServer() throws Exception {
        KaihuSDK.stopServer();
        for (int i = 0; i < 100 && KaihuSDK.isServerConnected(); i++) {
            SingleRecordDoubleQueueActivityTest.idle();
        }
    }

    @Test
    public void theAgentsNoticeOfTheRoomIsShown() throws Exception {
        SingleRecordDoubleQueueActivityTest.connect();
        SingleDoubleVideoActivity page = open(7001L);
        TextView tips = (TextView) page.findViewById(R.id.tv_text_tips);
        // Up to 250 rounds of idle, at least five seconds of real time. The wait ends once the
        // tips text starts with the notice's first character, and the equality below then checks
        // the whole notice.
        for (int i = 0; i < 250 && !tips.getText().toString().startsWith("请"); i++) {
            SingleRecordDoubleQueueActivityTest.idle();
        }
        assertEquals("请出示您的身份证原件，并保持面部在画面中", tips.getText().toString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void anUnknownRoomIsANetworkError() throws Exception {
        SingleRecordDoubleQueueActivityTest.connect();
        // Room 9999 is used as a room the server does not know, so the page gets an error instead
        // of a notice.
        open(9999L);
        // Polls until any toast exists, then checks its text.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            SingleRecordDoubleQueueActivityTest.idle();
        }
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAConnectionThePageCloses() {
        SingleDoubleVideoActivity page = open(7001L);
        // With no server started, idleMainLooper runs only tasks already due at the current clock.
        // That is enough for the page's failed send to finish it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertEquals("消息发送失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the page with the room id as a long extra and three string extras under "id", "name"
     * and "sessionId"; setup runs create, start and resume.
     */
    private static SingleDoubleVideoActivity open(long roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleDoubleVideoActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("id", "kh-app-1001");
        intent.putExtra("name", "坐席小王");
        intent.putExtra("sessionId", "S-agent-1");
        return Robolectric.buildActivity(SingleDoubleVideoActivity.class, intent).setup().get();
    }
}
