/*
 * Checks ZlibResponseCache's packing in both directions. One test is a direct deflate and
 * readInflated round trip. The other sends a full request through a JDK HttpServer on a loopback
 * port. Its handler undoes the client's packing (inflate, then Base64 decode) to recover the sent
 * text, builds a JSON reply from it, and packs that as Base64 then deflate, with headers marking
 * it zlib and Content-Encrypt 0. A latch released on every callback path lets the test thread wait
 * for the asynchronous fetch.
 */
package com.elveza.android.http.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;

/**
 * Request bodies go out as Base64 then zlib; a reply marked zlib/0 comes back inflated, decoded
 * and parsed into the callback's type.
 */
@RunWith(RobolectricTestRunner.class)
public class ZlibResponseCacheTest {

    /**
     * The type the callback parses into; its field names match the JSON keys the handler writes,
     * name and count.
     */
    public static class Reply {
        String name;
        int count;
    }

    @Test
    public void deflatedBytesReadBackThroughTheZlibStream() {
        byte[] data = "quote table 600000 quote table 600000".getBytes(StandardCharsets.UTF_8);
        byte[] packed = ZlibResponseCache.deflate(data);
        // The inflated bytes must equal the input byte for byte, not just in length.
        assertArrayEquals(data, ZlibResponseCache.readInflated(new ByteArrayInputStream(packed)));
    }

    @Test
    public void zlibReplyIsParsedIntoTheCallbackType() throws Exception {
        final AtomicReference<String> sentBody = new AtomicReference<>();
        // Port 0 lets the system pick a free port, read back later through getAddress; backlog 0
        // asks for the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            // the server reads the body the way the client packs it, and answers the same way
            byte[] body = readAll(exchange.getRequestBody());
            // The steps run in reverse of the client's: inflate first, then Base64 decode with
            // NO_WRAP, then UTF-8 text.
            String text = new String(Base64.decode(ZlibResponseCache.readInflated(new ByteArrayInputStream(body)), Base64.NO_WRAP),
                    StandardCharsets.UTF_8);
            sentBody.set(text);
            // For a sent body "abc" the reply is {"name":"abc","count":3}, Base64-encoded and then
            // deflated, the same layering the client is expected to undo.
            byte[] reply = ZlibResponseCache.deflate(ZlibResponseCache.encodeBase64(
                    ("{\"name\":\"" + text + "\",\"count\":" + text.length() + "}").getBytes(StandardCharsets.UTF_8)));
            exchange.getResponseHeaders().add("Content-Encoding", "zlib");
            exchange.getResponseHeaders().add("Content-Encrypt", "0");
            // The length given is the packed reply's length, which is the number of bytes actually
            // written.
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream os = exchange.getResponseBody();
            os.write(reply);
            os.close();
        });
        server.start();
        try {
            // A temporary file is the local cache target, and deleteOnExit removes it when the JVM
            // exits.
            File local = File.createTempFile("zlib", ".req");
            local.deleteOnExit();
            final CountDownLatch done = new CountDownLatch(1);
            final AtomicReference<Reply> got = new AtomicReference<>();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            ZlibResponseCache.fetchAndCache(url, "abc".getBytes(StandardCharsets.UTF_8), local,
                    new ZlibResponseCache.ResponseCallback<Reply>() {
                        @Override
                        public boolean shouldCache() {
                            return true;
                        }

                        @Override
                        public void onSuccess(Reply reply) {
                            got.set(reply);
                            done.countDown();
                        }

                        // The error and failure paths also release the latch, so the wait ends on
                        // any outcome, and the assertions below then show which one happened.
                        @Override
                        public void onRequestError(Request request, File downFile, Exception e) {
                            done.countDown();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            done.countDown();
                        }
                    });
            // The fetch answers on another thread, so the test blocks for at most 20 s, and a
            // timeout fails here.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertEquals("abc", sentBody.get());
            assertEquals("abc", got.get().name);
            assertEquals(3, got.get().count);
        } finally {
            // stop(0) closes the server at once, whether or not the test passed.
            server.stop(0);
        }
    }

    /**
     * Collects the request body into one array, reading 4 KB at a time until read returns no more
     * bytes.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
