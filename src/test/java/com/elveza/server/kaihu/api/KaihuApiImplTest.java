/*
 * Runs KaihuApiImpl.sendVerificationCode against a JDK HttpServer on a free loopback port and
 * reads the KaihuResult posted to EventBus. The handler answers according to the mobile number in
 * the query: 500 gets HTTP 503 with no body, 13800000000 gets status 0 with result true, and any
 * other number gets status 7 with a message and otherInfo. setUp starts the server and registers
 * the listener before each test, and tearDown unregisters the listener and stops the server. await
 * waits up to 20 s for the listener's latest result.
 */
package com.elveza.server.kaihu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.connect.RequestHandle;
import com.elveza.server.kaihu.code.KaihuResult;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A reply with status 0 reaches listeners as a success under the request's id and fixed task id;
 * another status as code -1 with the server's status; an HTTP failure as code -2 with the HTTP
 * code.
 */
@RunWith(RobolectricTestRunner.class)
public class KaihuApiImplTest {

    /**
     * A public static class with a public onEvent, so EventBus can deliver to it; only the latest
     * result is kept.
     */
    public static class Listener {
        final AtomicReference<KaihuResult> last = new AtomicReference<>();

        public void onEvent(KaihuResult result) {
            last.set(result);
        }
    }

    private HttpServer server;
    private String headUrl;
    private final Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default; headUrl
        // below reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/Regist/CheckNeedPVCode", exchange -> {
            // the answer follows the number asked about
            String query = exchange.getRequestURI().getQuery();
            // This check runs first, for the query holding mobile=500. It answers 503, and the
            // length of -1 means no body is sent.
            if (query != null && query.contains("mobile=500")) {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            // Only 13800000000 counts as known and gets status 0; any other number, such as
            // 13900000000, gets status 7.
            boolean known = query != null && query.contains("mobile=13800000000");
            String json = known ? "{\"status\":0,\"message\":\"ok\",\"result\":true}"
                    : "{\"status\":7,\"message\":\"unknown mobile\",\"otherInfo\":\"retry\"}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact body length is sent ahead of the bytes, so the client reads exactly the
            // JSON written below.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        headUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
        server.stop(0);
    }

    private KaihuResult await() throws InterruptedException {
        // The 20 s deadline makes a request that never posts fail at assertNotNull instead of
        // hanging.
        long end = System.currentTimeMillis() + 20000;
        while (listener.last.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no result posted", listener.last.get());
        return listener.last.get();
    }

    @Test
    public void statusZeroIsASuccessUnderTheRequestsIds() throws Exception {
        RequestHandle handle = KaihuApiImpl.getInstance().sendVerificationCode(headUrl, "13800000000");
        KaihuResult result = await();
        assertTrue(result.success);
        assertTrue(result.isSuccess());
        assertEquals(handle.requestId, result.requestId);
        // type holds the fixed task id, which is the same for every call; requestId is the one
        // taken from the handle.
        assertEquals(10003, result.type);
        assertEquals(Boolean.TRUE, result.data);
    }

    @Test
    public void otherStatusIsARejectionCarryingTheServersStatus() throws Exception {
        KaihuApiImpl.getInstance().sendVerificationCode(headUrl, "13900000000");
        KaihuResult result = await();
        assertFalse(result.success);
        // status -1 marks a rejection by the server; code carries the server's status 7, and ext
        // carries its otherInfo.
        assertEquals(-1, result.status);
        assertEquals(7, result.code);
        assertEquals("unknown mobile", result.message);
        assertEquals("retry", result.ext);
    }

    @Test
    public void httpFailureReportsTheHttpCode() throws Exception {
        KaihuApiImpl.getInstance().sendVerificationCode(headUrl, "500");
        KaihuResult result = await();
        assertFalse(result.success);
        // status -2 marks an HTTP failure, and code carries the 503 sent by the handler.
        assertEquals(-2, result.status);
        assertEquals(503, result.code);
    }
}
