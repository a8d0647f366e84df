/*
 * Sends a TextRequest for the stub server's notice file through the NetManager singleton. A
 * latch-backed listener shows whether any callback arrives. One test keeps the listener registered
 * during the send and expects completed within 10 s. The other registers and unregisters before
 * sending and expects nothing for 3 s. AppContext is set from the Robolectric application before
 * each test.
 */
package com.elveza.android.network.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * NetManager's register adds the listener (through EmNetManager): only a registered listener
 * hears the answer to its request.
 */
@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

    private String url;

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        url = StubServer.shared().baseUrl() + "/data/notice.txt";
    }

    @Test
    public void aRegisteredListenerHearsTheAnswer() throws Exception {
        Listener listener = new Listener();
        NetManager.getInstance().register(listener);
        try {
            NetManager.getInstance().sendRequest(new TextRequest(url), false, listener);
            assertTrue(listener.done.await(10, TimeUnit.SECONDS));
            assertEquals("completed", listener.how);
        } finally {
            // The unregister sits in finally so a failed assertion cannot leave the listener
            // registered in the singleton for later tests.
            NetManager.getInstance().unregister(listener);
        }
    }

    @Test
    public void anUnregisteredListenerHearsNothing() throws Exception {
        Listener listener = new Listener();
        NetManager.getInstance().register(listener);
        NetManager.getInstance().unregister(listener);
        NetManager.getInstance().sendRequest(new TextRequest(url), false, listener);
        // await returns false on timeout, so this only proves nothing arrived within 3 s.
        assertFalse(listener.done.await(3, TimeUnit.SECONDS));
    }

    /**
     * Both callbacks record how the request ended and release the latch, so a reply or an error
     * ends the wait; the first test then checks it was a reply.
     */
    static class Listener implements HttpListener {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because the callback thread writes it and the test thread reads it after await.
         */
        volatile String how;

        @Override
        public void completed(ResponseHandler responses) {
            how = "completed";
            done.countDown();
        }

        @Override
        public void exception(Exception e, HttpHandler handler) {
            how = "exception " + e;
            done.countDown();
        }

        @Override
        public boolean acceptResponse(Request2 currentRequest) {
            // Accepts every request, so acceptResponse filters nothing; only registration decides
            // whether the listener hears.
            return true;
        }
    }
}
