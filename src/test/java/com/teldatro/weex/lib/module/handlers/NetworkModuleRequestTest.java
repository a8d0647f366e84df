/*
 * Runs a real HTTP round trip through NetworkModule against a local com.sun HttpServer that serves
 * fund values from a small map. setUp gives the library an OkHttp client and starts the server;
 * the request helper builds a GET with a JSON body and blocks on a latch until the module answers
 * on another thread. Known codes return 200 with a JSON body, unknown ones 404, and each test
 * checks the status and the parsed body the page receives.
 */
package com.teldatro.weex.lib.module.handlers;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.teldatro.weex.lib.extend.network.OkHttpProvider;
import com.teldatro.weex.lib.util.AppContext;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** A page's GET request: its data goes into the query, a "json" answer reaches the page parsed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkModuleRequestTest {

    private HttpServer server;
    /**
     * Filled before server.start(), so the handler thread created by start() sees the entries.
     */
    private final Map<String, String> navByCode = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The module sends its requests through the client set here.
        OkHttpProvider.configure(new OkHttpClient(), false);
        navByCode.put("000001", "1.2345");
        navByCode.put("110022", "3.5");
        // Port 0 lets the system pick a free port, read back in request(); a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/nav", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The module puts data into the query, so code=110022 arrives and stripping "code="
            // leaves 110022.
            String code = query == null ? "" : query.replace("code=", "");
            String nav = navByCode.get(code);
            // For 110022 the body is {"code":"110022","nav":3.5}; an unknown code gets an error
            // object instead.
            byte[] body = (nav == null ? "{\"error\":\"unknown\"}" : "{\"code\":\"" + code + "\",\"nav\":" + nav + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The fixed length from body.length tells the server how many bytes follow; an unknown
            // code answers 404.
            exchange.sendResponseHeaders(nav == null ? 404 : 200, body.length);
            // Closing the body stream ends the exchange, so the client's read finishes.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> request(String code) throws InterruptedException {
        // A one-element array lets the anonymous callback store the answer for the waiting thread.
        final Map<String, Object>[] answer = new Map[1];
        // The module answers on another thread; the latch holds the test until the callback runs.
        final CountDownLatch done = new CountDownLatch(1);
        // The URL uses the port chosen when the server bound.
        String url = "http://localhost:" + server.getAddress().getPort() + "/nav";
        NetworkModule.getInstance().dispatchRequest("{\"url\":\"" + url + "\",\"method\":\"GET\",\"dataType\":\"json\","
                + "\"data\":{\"code\":\"" + code + "\"}}", new JSCallback() {
            @Override
            public void invoke(Object data) {
                answer[0] = (Map<String, Object>) ((Map<String, Object>) data).get("data");
                done.countDown();
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // Either callback form fills the answer and releases the latch.
                invoke(data);
            }
        });
        // If no answer comes within 10 seconds the method returns null and the test fails on first
        // use of the result.
        done.await(10, TimeUnit.SECONDS);
        return answer[0];
    }

    @Test
    public void theFundsNavComesBackAsAMap() throws Exception {
        // With dataType json the body arrives as a Map; nav is compared as a Number so any numeric
        // type the parser returns passes.
        Map<String, Object> answer = request("110022");
        assertEquals(200, answer.get("statusCode"));
        Map<?, ?> body = (Map<?, ?>) answer.get("data");
        assertEquals("110022", body.get("code"));
        assertEquals(3.5, ((Number) body.get("nav")).doubleValue(), 1e-9);
    }

    @Test
    public void anUnknownFundAnswersWithTheServersStatus() throws Exception {
        // A 404 still reaches the page as an answer carrying the server's status code.
        Map<String, Object> answer = request("999999");
        assertEquals(404, answer.get("statusCode"));
    }
}
