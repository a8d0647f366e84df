/*
 * Drives a TradeSocketClient pointed at the shared test server and checks its queue through
 * addMessage, getMessageCount and pollMessage. Each request comes from the request helper: a
 * BinaryWriter of the given type whose body is a code string, tied to one of two listener objects
 * that act as screens. The tests expect addMessage to return true only when the queue gained an
 * entry. They also check which exact object pollMessage hands back first. setUp builds a new
 * client and rewrites the global default address before every test.
 */
package com.elveza.android.trade.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeSocketClient;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;

/**
 * The trade socket's send queue: a request of a kind already queued by the same screen takes the
 * queued one's place, a resent one only hands over its data, and requests of other kinds or other
 * screens queue up behind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketClientQueueTest {

    /**
     * Rebuilt in setUp for every test, so no queued request carries over from one test to the
     * next.
     */
    private TradeSocketClient client;
    /**
     * Both listeners answer every call the same way, so being different objects is the only thing
     * that separates the two screens in the queue.
     */
    private final HttpListener screen = listener();
    private final HttpListener otherScreen = listener();

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        URI base = new URI(StubServer.shared().baseUrl());
        TradeNetConfig.defaultUrl = base.getHost() + ":" + base.getPort();
        client = new TradeSocketClient(base.getHost(), base.getPort(), 9);
    }

    @Test
    public void aNewerRequestOfTheSameKindReplacesTheQueuedOne() {
        // Same type 5001 and same screen, but different code bytes, so the two requests count as
        // the same kind with new content.
        TradeRequest first = request(5001, "600000", screen);
        TradeRequest second = request(5001, "000001", screen);
        assertTrue(client.addMessage(first, false));
        // The second add returns false because it takes the first one's place rather than growing
        // the queue, leaving one entry, which is the second object.
        assertFalse(client.addMessage(second, false));
        assertEquals(1, client.getMessageCount());
        assertSame(second, client.pollMessage());
    }

    @Test
    public void aResentRequestKeepsTheQueuedOneAndHandsOverItsData() {
        // Two separate objects with identical type, code and listener; only the resent one carries
        // data.
        TradeRequest queued = request(5001, "600000", screen);
        TradeRequest resent = request(5001, "600000", screen);
        resent.setData("retry");
        client.addMessage(queued, false);
        // With the flag true, the queued object keeps its place and only takes over the data, so
        // pollMessage still yields queued and its data now reads retry.
        assertFalse(client.addMessage(resent, true));
        assertSame(queued, client.pollMessage());
        assertEquals("retry", queued.getData());
    }

    @Test
    public void otherKindsAndOtherScreensQueueUpAndTheSameRequestOnlyOnce() {
        TradeRequest query = request(5001, "600000", screen);
        assertTrue(client.addMessage(query, false));
        // Adding the very same object a second time is refused and leaves the count unchanged.
        assertFalse(client.addMessage(query, false));
        // A different type from the same screen and the same type from the other screen each add
        // an entry, bringing the count to three.
        assertTrue(client.addMessage(request(5002, "600000", screen), false));
        assertTrue(client.addMessage(request(5001, "600000", otherScreen), false));
        // Type 97 with an empty body, added with the flag true, is expected to come out ahead of
        // the three requests queued before it.
        HttpRequest urgent = request(97, "", otherScreen);
        assertTrue(client.addMessage(urgent, true));
        assertEquals(4, client.getMessageCount());
        assertSame(urgent, client.pollMessage());

        // After that poll three entries remain, two of them from screen; removing screen's entries
        // leaves only the other screen's 5001 request.
        client.removeMessagesFor(screen);
        assertEquals(1, client.getMessageCount());
        assertSame(otherScreen, client.pollMessage().getListener());
    }

    /**
     * The body is the code's bytes in the platform charset, and the listener is what ties the
     * request to a screen. The fifth constructor argument, which the login test fills with the
     * agreed DES key, is null here.
     */
    private static TradeRequest request(int type, String code, HttpListener listener) {
        BinaryWriter writer = new BinaryWriter(type);
        writer.writeBytes(code.getBytes());
        TradeRequest request = new TradeRequest(writer, 0, null, true, null);
        request.setListener(listener);
        return request;
    }

    /**
     * Accepts every request and ignores answers and errors; only the object's identity matters to
     * the queue.
     */
    private static HttpListener listener() {
        return new HttpListener() {
            @Override
            public boolean onRequest(HttpRequest request) {
                return true;
            }

            @Override
            public void onResponse(HttpResponseParser parser) {
            }

            @Override
            public void onError(Exception e, HttpHandler handler) {
            }
        };
    }
}
