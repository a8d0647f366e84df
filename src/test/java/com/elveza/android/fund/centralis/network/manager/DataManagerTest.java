package com.elveza.android.fund.centralis.network.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.fund.util.protocol.BasePacket;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * The fund centre's request service (no file of the app starts it, so the test starts
 * it): once created it is the packets' shared handler, and a page it fetches for a caller (here
 * from the servers' stand-in) comes back to the caller's handler as the request type's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private Handler shared;
    private ServiceController<DataManager> controller;

    @Before
    public void keepSharedHandler() {
        shared = BasePacket.sharedHandler;
    }

    @After
    public void stopService() {
        if (controller != null) {
            controller.destroy();
        }
        BasePacket.sharedHandler = shared;
    }

    @Test
    public void aFetchedPageComesBackToTheCallersHandler() throws Exception {
        BasePacket.sharedHandler = null;
        controller = Robolectric.buildService(DataManager.class).create().startCommand(0, 1);
        assertNotNull(BasePacket.sharedHandler);
        final List<Message> replies = new ArrayList<Message>();
        Handler caller = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        controller.get().fetchUrl(caller, StubServer.shared().baseUrl() + "/data/notice.txt");
        for (int i = 0; i < 200 && replies.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, replies.size());
        // A fetched page (type 11) answers with an empty message: no status and no body.
        assertEquals(0, replies.get(0).arg1);
        assertNull(replies.get(0).obj);
    }
}
