/*
 * Drives HttpDiskCache through OkHttp's internal cache contract. put returns a CacheRequest whose
 * body sink the caller writes and closes, get rebuilds a Response for a request, and remove drops
 * the entry. Each test uses a fresh folder with a 1 MiB limit. The first test checks the round
 * trip, keyed by the full URL including its query, and the second checks that an aborted write
 * leaves no entry.
 */
package com.teldatro.weex.lib.extend.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.CacheRequest;
import okio.Buffer;
import okio.Sink;

public class HttpDiskCacheTest {

    /**
     * JUnit creates the folder before each test and deletes it afterwards, so no entry survives
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Request request(String url) {
        return new Request.Builder().url(url).build();
    }

    /**
     * Request, protocol, code and message are the fields OkHttp's Response.Builder needs to build;
     * the header and body are checked after reading back.
     */
    private static Response response(Request request, String body) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header("Content-Type", "application/json")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    /**
     * The sink is closed after writing, which the first test does before reading back; the second
     * test aborts instead.
     */
    private static void write(CacheRequest cacheRequest, String body) throws IOException {
        Sink sink = cacheRequest.body();
        Buffer buffer = new Buffer().writeUtf8(body);
        sink.write(buffer, buffer.size());
        sink.close();
    }

    @Test
    public void storedResponseComesBackForTheSameUrlOnly() throws IOException {
        HttpDiskCache cache = new HttpDiskCache(folder.newFolder("c"), 1024 * 1024);
        Request req = request("https://m.example.com/a?x=1");
        // The same text is the response body and the bytes written to the sink.
        write(cache.put(response(req, "{\"v\":1}")), "{\"v\":1}");

        Response cached = cache.get(req);
        assertEquals(200, cached.code());
        // Headers are expected back as well as the status and body.
        assertEquals("application/json", cached.header("Content-Type"));
        assertEquals("{\"v\":1}", cached.body().string());
        // The URL differs only in its query, and still misses.
        assertNull(cache.get(request("https://m.example.com/a?x=2")));

        cache.remove(req);
        assertNull(cache.get(req));
    }

    @Test
    public void abortedBodyLeavesNoEntry() throws IOException {
        HttpDiskCache cache = new HttpDiskCache(folder.newFolder("c"), 1024 * 1024);
        Request req = request("https://m.example.com/b");
        CacheRequest cacheRequest = cache.put(response(req, "partial"));
        // Aborted before any body is written.
        cacheRequest.abort();
        assertNull(cache.get(req));
    }
}
