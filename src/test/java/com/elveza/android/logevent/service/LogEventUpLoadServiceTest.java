/*
 * Uploads a saved log file through LogEventUpLoadService to a local JDK HttpServer. The server
 * records each request as its method plus body and answers with a status the test chooses. Its URL
 * replaces LogEventConfig.detailUrl during the test, and the old value is restored afterwards. A
 * 500 answer must leave the file for a retry, a 200 must delete it, and a null intent must send
 * nothing.
 */
package com.elveza.android.logevent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.logevent.LogEventConfig;
import com.elveza.android.util.AppContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogEventUpLoadServiceTest {
    /**
     * Bound to port 0 so the system picks a free port. The real port is read back to build the
     * URL.
     */
    private HttpServer server;
    /**
     * Filled by the server's handler and checked right after each onHandleIntent returns, so each
     * upload must be finished by then.
     */
    private final List<String> received = new ArrayList<>();
    /**
     * The status the handler sends back. It is switched between calls to cover both failure and
     * success.
     */
    private int answer = 200;
    private String savedUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/logs", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    InputStream in = exchange.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    // Reads the whole request body. read returns -1 at the end of the stream,
                    // which stops the loop.
                    while ((n = in.read(buffer)) > 0) {
                        body.write(buffer, 0, n);
                    }
                    received.add(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
                    // A length of -1 means the response has no body.
                    exchange.sendResponseHeaders(answer, -1);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    // Closing the exchange ends the response, so the client's request can
                    // complete.
                    exchange.close();
                }
            }
        });
        server.start();
        // Kept so stopServer can restore the shared static URL for other tests.
        savedUrl = LogEventConfig.detailUrl;
        LogEventConfig.detailUrl = "http://localhost:" + server.getAddress().getPort() + "/api/logs";
    }

    @After
    public void stopServer() {
        server.stop(0);
        LogEventConfig.detailUrl = savedUrl;
    }

    @Test
    public void aSavedLogIsSentAndDeletedOnlyWhenTheServerTakesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The file sits in the app's files directory. The service is given only its name, in the
        // filename extra.
        File log = new File(app.getFilesDir(), "session.log");
        FileOutputStream out = new FileOutputStream(log);
        out.write("{\"session\":{}}".getBytes(StandardCharsets.UTF_8));
        out.close();
        LogEventUpLoadService service = Robolectric.buildService(LogEventUpLoadService.class).create().get();

        answer = 500;
        service.onHandleIntent(new Intent().putExtra("filename", "session.log"));
        assertEquals(1, received.size());
        assertTrue("kept for the next try", log.exists());

        answer = 200;
        service.onHandleIntent(new Intent().putExtra("filename", "session.log"));
        assertEquals("POST {\"session\":{}}", received.get(1));
        assertFalse(log.exists());

        service.onHandleIntent(null);   // no intent: nothing sent
        assertEquals(2, received.size());
    }
}
