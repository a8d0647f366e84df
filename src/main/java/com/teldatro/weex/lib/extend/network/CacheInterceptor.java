/*
 * An OkHttp interceptor that adds its own disk cache for requests carrying a non-empty
 * private_cache header. Requests without the header pass through untouched. For a marked
 * only-if-cached request, it answers from the cache or with a synthetic 504 JSON response and
 * never calls the network. Other marked requests go to the network. A response with a body is
 * wrapped so that the caller's reads also write it into the cache, and the entry is committed only
 * when the body has been read to its end.
 */
package com.teldatro.weex.lib.extend.network;

import android.text.TextUtils;

import com.teldatro.weex.lib.util.AppContext;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.Timeout;

/**
 * Caches responses of requests that carry a "private_cache" header in a disk cache.
 */
public class CacheInterceptor implements Interceptor {
    /**
     * Built from AppContext in a field initializer, so AppContext must already hold a context when
     * the interceptor is created.
     */
    private final String cacheDirPath = AppContext.getContext().getCacheDir() + File.separator + "fpNetCache";
    private final HttpDiskCache httpCache;

    CacheInterceptor() {
        File cacheDir = new File(cacheDirPath);
        // The size limit is 20 * 1024 * 1024 = 20,971,520 bytes.
        httpCache = new HttpDiskCache(cacheDir, 20 * 1024 * 1024);
    }

    /**
     * The 504 code lets callers treat an only-if-cached miss as "nothing cached".
     * OkHttpAdapter.enqueueWithCache checks for that code.
     */
    private Response buildFakeResponse(Request request) {
        return new Response.Builder()
                .code(504)
                .addHeader("Content-Type", "application/json")
                .body(ResponseBody.create(MediaType.parse("application/json"), fakeBody()))
                .message("fake data")
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .build();
    }

    private String fakeBody() {
        return "{  \"code\": 504,  \"msg\": \"fake data\"}";
    }

    /**
     * Drops the cached entry when the request asks for no-cache. Any exception from the cache is
     * swallowed.
     */
    private void evictCached(Request request) {
        try {
            Request biRequest = request;
            if (biRequest.cacheControl().noCache()) {
                httpCache.remove(biRequest);
            }
        } catch (Exception e) {

        }
    }

    /**
     * OkHttp requires a response set as cacheResponse to have no body, so this copy keeps the
     * headers and status and drops the body.
     */
    private static Response stripBody(Response response) {
        return response != null && response.body() != null ? response.newBuilder()
                .body(null).build() : response;
    }

    /**
     * Returns a copy of the response whose body streams through a tee. When the cache gave no
     * request or no sink, the response comes back unchanged.
     */
    private Response teeIntoCache(final CacheRequest cacheRequest, Response response) throws IOException {

        //Cache is not needed
        if (cacheRequest == null) {
            return response;
        }

        //Cache cannot be set up successfully
        final Sink sink = cacheRequest.body();
        if (sink == null) {
            return response;
        }

        //Ready to set up the cache stream
        final BufferedSource upstream = response.body().source();
        final BufferedSink cacheSink = Okio.buffer(sink);

        Source myCachingSource = new Source() {

            // Makes sure the cache entry is committed or aborted only once, whether reading ends
            // by end of stream, by an error or by close.
            boolean exhausted;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead;
                try {
                    bytesRead = upstream.read(sink, byteCount);
                } catch (IOException e) {
                    if (!exhausted) {
                        exhausted = true;
                        cacheRequest.abort();
                    }
                    throw e;
                }

                //End of the stream: finish the cache entry
                if (bytesRead == -1) {
                    if (!exhausted) {
                        exhausted = true;
                        cacheSink.close();
                    }
                    return -1;
                }

                //Copy what was read into the cache
                sink.copyTo(cacheSink.buffer(), sink.size() - bytesRead, bytesRead);
                // Writes only full buffer segments to the cache file and keeps the partial tail
                // buffered until more data arrives or the sink is closed.
                cacheSink.emitCompleteSegments();
                return bytesRead;
            }

            @Override
            public Timeout timeout() {
                return upstream.timeout();
            }

            @Override
            public void close() throws IOException {
                // A caller may close before reading everything. The rest of the body is drained
                // for up to 100 ms so the entry can still complete, and the entry is aborted if
                // draining does not finish.
                if (!exhausted && !Util.discard(this, 100, TimeUnit.MILLISECONDS)) {
                    exhausted = true;
                    cacheRequest.abort();
                }
                upstream.close();
            }
        };
        // Keeps the original Content-Type and content length so callers see the same body
        // metadata.
        return response.newBuilder()
                .body(new RealResponseBody(response.header("Content-Type"),
                        response.body().contentLength(),
                        Okio.buffer(myCachingSource))).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // Only presence matters: any non-empty value turns on this cache.
        String cacheStrategy = request.headers().get("private_cache");
        boolean onlyIfCache = request.cacheControl().onlyIfCached();

        if (TextUtils.isEmpty(cacheStrategy)) {
            return chain.proceed(request);
        }

        Response cacheResponse = httpCache.get(request);
        if (onlyIfCache) {
            if (cacheResponse != null) {
                // The cached response is returned with a body-less copy of itself as
                // cacheResponse, which marks it as served from cache.
                return cacheResponse.newBuilder().cacheResponse(stripBody(cacheResponse)).build();
            } else {
                return buildFakeResponse(chain.request());
            }
        }
        Response networkResponse = null;
        try {
            networkResponse = chain.proceed(request);
        } finally {
            if (cacheResponse != null) {
                Util.closeQuietly(cacheResponse.body());
            }
        }

        // hasBody is false for HEAD and for most 204 and 304 responses, and those are never
        // cached.
        if (HttpHeaders.hasBody(networkResponse)) {
            // A null CacheRequest from put makes teeIntoCache return the network response
            // unchanged.
            CacheRequest cacheRequest = httpCache.put(networkResponse);
            return teeIntoCache(cacheRequest, networkResponse);
        }

        return networkResponse;
    }


}
