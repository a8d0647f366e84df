/*
 * Tests SingleRecordDoubleQueueActivity against KaihuQueueSocketStub's queue server and supplies
 * connect and idle, which the other video page tests reuse. The main test sets the output path,
 * opens the page with from=1 and polls until the queue total appears. It checks the total and rank
 * against the server's waiting list, fires the page's 30-second timer for the queue button, and
 * then tears everything down. Last, it waits until the server has dropped the entry. closeServer
 * runs after each test and is also called by hand once the page is destroyed.
 */
package com.elveza.lkvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elribex.kaihu.KaihuSDK;
import com.elveza.lkvideo.R;
import com.elveza.lkvideo.util.RecordConfig;
import com.elveza.stub.server.KaihuQueueSocketStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The two-way video queue, opened as the account-opening page's presenter opens it (the queue
 * server started, then the page with from=1), waiting in the stand-in's queue
 * (stub-server/kaihu/queue_waiting.txt holds three sessions ahead).
 */
@RunWith(RobolectricTestRunner.class)
public class SingleRecordDoubleQueueActivityTest {

    /**
     * Stops the server and polls up to 100 idle rounds until KaihuSDK reports it disconnected.
     */
    @After
    public void closeServer() throws Exception {
        KaihuSDK.stopServer();
        for (int i = 0; i < 100 && KaihuSDK.isServerConnected(); i++) {
            idle();
        }
    }

    @Test
    public void theQueuePageShowsItsRankAndTheQueueSize() throws Exception {
        connect();
        // The test later looks up this same string in the server's waiting list to find the page's
        // place in the queue.
        RecordConfig.getInstance().setOutputPath("kh-app-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleRecordDoubleQueueActivity.class);
        intent.putExtra("from", 1);
        ActivityController<SingleRecordDoubleQueueActivity> controller =
                Robolectric.buildActivity(SingleRecordDoubleQueueActivity.class, intent).setup();
        SingleRecordDoubleQueueActivity page = controller.get();
        TextView total = (TextView) page.findViewById(R.id.tv_queue_total);
        // Up to 250 idle rounds, at least five seconds of real time, until the total text is no
        // longer empty.
        for (int i = 0; i < 250 && total.getText().length() == 0; i++) {
            idle();
        }
        // Index 3 in the waiting list means three sessions ahead. The total is those three plus
        // this page, giving 4, and the rank line shows 3.
        int ahead = KaihuQueueSocketStub.shared().waiting().indexOf("kh-app-1001");
        assertEquals(3, ahead);
        assertEquals("当前排队人数：4", total.getText().toString());
        assertEquals("您前面还有：3人",
                ((TextView) page.findViewById(R.id.tv_queue_current)).getText().toString());
        // The queue button starts GONE and is only expected VISIBLE after the main looper's clock
        // moves 30 seconds.
        assertEquals(View.GONE, page.findViewById(R.id.btn_queue).getVisibility());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_queue).getVisibility());
        // The page is destroyed and the server stopped, then the loop polls until the server's
        // waiting list no longer holds the entry.
        controller.pause().stop().destroy();
        closeServer();
        for (int i = 0; i < 250 && KaihuQueueSocketStub.shared().waiting().contains("kh-app-1001"); i++) {
            idle();
        }
        assertFalse(KaihuQueueSocketStub.shared().waiting().contains("kh-app-1001"));
    }

    @Test
    public void withoutAConnectionTheQueuePageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleRecordDoubleQueueActivity.class);
        intent.putExtra("from", 1);
        SingleRecordDoubleQueueActivity page =
                Robolectric.buildActivity(SingleRecordDoubleQueueActivity.class, intent).setup().get();
        // No server was started, and the page is already finishing when setup returns, without any
        // idling.
        assertTrue(page.isFinishing());
    }

    /**
     * Starts the server with a loopback address and KaihuQueueSocketStub's URL. startServer must
     * return true. Then up to 250 idle rounds, at least five seconds, are polled until the
     * connection is up, and it is asserted once more after the loop.
     */
    static void connect() throws Exception {
        assertTrue(KaihuSDK.startServer("http://127.0.0.1", KaihuQueueSocketStub.shared().url()));
        for (int i = 0; i < 250 && !KaihuSDK.isServerConnected(); i++) {
            idle();
        }
        assertTrue(KaihuSDK.isServerConnected());
    }

    /**
     * One round advances the main looper's clock by 20 ms, running what is due. It then sleeps 20
     * ms of real time so other threads can make progress before the next round.
     */
    static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }
}
