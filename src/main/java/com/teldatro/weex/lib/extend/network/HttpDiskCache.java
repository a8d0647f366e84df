/*
 * Stores HTTP responses on disk in an okhttp DiskLruCache keyed by the MD5 hex of the request url,
 * with two files per entry: a text header part and the raw body. get rebuilds a Response from both
 * files, or returns null on a miss or on any read or parse failure. put writes the header part at
 * once and returns a CacheRequest whose body sink fills the second file. The entry is committed
 * when that sink closes, or dropped through abort, and remove deletes an entry by the same key.
 */
package com.teldatro.weex.lib.extend.network;

import java.io.File;
import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * The disk cache of CacheInterceptor ("private_cache" requests): one entry per url, holding the
 * status line and headers (file 0) and the body (file 1) of the last response; the oldest entries
 * go when the size limit is passed.
 */
public class HttpDiskCache {

    /**
     * Passed to DiskLruCache as the app version; a cache directory written under a different value
     * is discarded when opened.
     */
    private static final int VERSION = 1;
    /**
     * Index of the text file: a status code line, a message line, a header count line, then one
     * "name: value" line per header.
     */
    private static final int ENTRY_METADATA = 0;
    private static final int ENTRY_BODY = 1;

    private final DiskLruCache cache;

    public HttpDiskCache(File directory, long maxSize) {
        // Two values per entry, matching the two index constants; maxSize is in bytes, and the
        // least recently used entries are evicted past it.
        cache = DiskLruCache.create(FileSystem.SYSTEM, directory, VERSION, 2, maxSize);
    }

    static String key(Request request) {
        // Only the url forms the key, so requests with the same url but other methods or headers
        // share one entry. The 32 lowercase hex characters fit DiskLruCache's key rules.
        return ByteString.encodeUtf8(request.url().toString()).md5().hex();
    }

    /** The stored response of the request's url, or null. */
    public Response get(Request request) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = cache.get(key(request));
            if (snapshot == null) {
                return null;
            }
            BufferedSource meta = Okio.buffer(snapshot.getSource(ENTRY_METADATA));
            // Lines are read back in the order put wrote them; readUtf8LineStrict throws when a
            // line is missing, and the catch below turns that into a miss.
            int code = Integer.parseInt(meta.readUtf8LineStrict());
            String message = meta.readUtf8LineStrict();
            int count = Integer.parseInt(meta.readUtf8LineStrict());
            Headers.Builder headers = new Headers.Builder();
            for (int i = 0; i < count; i++) {
                headers.add(meta.readUtf8LineStrict());
            }
            // The body is read fully into memory, so the returned Response no longer needs the
            // snapshot that the finally block closes.
            byte[] body = Okio.buffer(snapshot.getSource(ENTRY_BODY)).readByteArray();
            Headers built = headers.build();
            // A stored Content-Type header gives the body's media type; without one the body has
            // none. The protocol is not stored, so HTTP/1.1 is assumed.
            String contentType = built.get("Content-Type");
            return new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(code)
                    .message(message)
                    .headers(built)
                    .body(ResponseBody.create(contentType == null ? null : MediaType.parse(contentType), body))
                    .build();
        } catch (IOException | RuntimeException e) {
            // A corrupt entry, for example a non-numeric code line that throws
            // NumberFormatException, reads as a cache miss rather than an error.
            return null;
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }

    /**
     * Starts storing the response: its status and headers now, its body as the returned request's
     * sink is written; the entry counts once that sink is closed. Null when it cannot be stored.
     */
    public CacheRequest put(Response response) {
        final DiskLruCache.Editor editor;
        try {
            editor = cache.edit(key(response.request()));
            if (editor == null) {
                // edit returns null while another editor holds this key, so only the first writer
                // stores when puts for one url overlap.
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        try {
            // The header part is written in full and closed before returning; a write failure
            // aborts the edit, so no half entry stays.
            BufferedSink meta = Okio.buffer(editor.newSink(ENTRY_METADATA));
            meta.writeUtf8(String.valueOf(response.code())).writeByte('\n');
            meta.writeUtf8(response.message()).writeByte('\n');
            Headers headers = response.headers();
            meta.writeUtf8(String.valueOf(headers.size())).writeByte('\n');
            for (int i = 0; i < headers.size(); i++) {
                // Each header is one line; get hands it to Headers.Builder.add, which splits it at
                // the colon again.
                meta.writeUtf8(headers.name(i)).writeUtf8(": ").writeUtf8(headers.value(i)).writeByte('\n');
            }
            meta.close();
        } catch (IOException e) {
            abortQuietly(editor);
            return null;
        }
        return new CacheRequest() {
            // Ensures that only one of commit and abort reaches the editor, whichever of the
            // sink's close or abort() comes first; the lock is the enclosing cache object.
            private boolean done;

            @Override
            public Sink body() {
                return new ForwardingSink(editor.newSink(ENTRY_BODY)) {
                    @Override
                    public void close() throws IOException {
                        // The body file is closed before the commit, so its bytes are complete
                        // when the entry becomes visible.
                        super.close();
                        synchronized (HttpDiskCache.this) {
                            if (done) {
                                return;
                            }
                            done = true;
                        }
                        // The commit runs outside the lock; the done flag already keeps a second
                        // close or a later abort from reaching the editor.
                        editor.commit();
                    }
                };
            }

            @Override
            public void abort() {
                synchronized (HttpDiskCache.this) {
                    if (done) {
                        return;
                    }
                    done = true;
                }
                abortQuietly(editor);
            }
        };
    }

    public void remove(Request request) throws IOException {
        cache.remove(key(request));
    }

    /**
     * Used only where the edit is given up anyway, so an abort failure has nothing to add.
     */
    private static void abortQuietly(DiskLruCache.Editor editor) {
        try {
            editor.abort();
        } catch (IOException ignored) {
        }
    }
}
