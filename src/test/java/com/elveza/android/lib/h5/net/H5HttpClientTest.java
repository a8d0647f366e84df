/*
 * Runs H5HttpClient.sendRequest against a local JDK HttpServer with two routes. /echo answers 200
 * with the method, the X-Page header and the body joined by colons; /missing answers 404 with no
 * body. A POST must come back echoed, and the 404 must yield FAILED_RESPONSE.
 */
package com.elveza.android.lib.h5.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A page's POST goes out with its body and headers; anything but 200 is a failure. */
@RunWith(RobolectricTestRunner.class)
public class H5HttpClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            // Reads until read reports end of stream; a read of zero bytes would also end the
            // loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            String reply = exchange.getRequestMethod() + ":" + exchange.getRequestHeaders().getFirst("X-Page") + ":"
                    + new String(body.toByteArray(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length counts bytes of the UTF-8 reply, not characters.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/missing", exchange -> {
            // -1 means no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // The real port is read back after binding to form the base URL.
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postSendsBodyAndHeadersAndNon200Fails() {
        H5Request req = new H5Request();
        req.setUrl(base + "/echo");
        req.setMethod(IH5Req.ReqMethod.POST);
        req.setBody("a=1&b=2");
        req.addHeader("X-Page", "fund");
        assertEquals("POST:fund:a=1&b=2", H5HttpClient.sendRequest(req));

        H5Request missing = new H5Request();
        missing.setUrl(base + "/missing");
        missing.setMethod(IH5Req.ReqMethod.GET);
        assertEquals(H5HttpClient.FAILED_RESPONSE, H5HttpClient.sendRequest(missing));
    }
}
