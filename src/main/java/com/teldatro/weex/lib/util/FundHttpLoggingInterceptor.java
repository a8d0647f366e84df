/*
 * OkHttp interceptor that builds a text transcript of each call and writes it to FundLog, with the
 * amount of detail set by Level. The request side is appended to one StringBuilder before proceed,
 * and the response side is appended after it. The transcript is logged when the chosen response
 * branch finishes. Response bodies are buffered inside their source and read from a copy, so the
 * caller still receives the full body. Exceptions from the rest of the chain or from logging are
 * logged and rethrown.
 */
package com.teldatro.weex.lib.util;

import com.teldatro.weex.lib.api.util.FundLog;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 日志拦截器
 */
public final class FundHttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Static, so every instance shares it. After one failure while logging a body through
     * FundLog.json, later BODY responses print only a summary line that shows this flag, for the
     * rest of the process.
     */
    private static boolean jsonLogFailed;

    public static enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    private static final String NEWLINE = "\n";

    /**
     * Volatile so that a level set from another thread applies to the next intercept call.
     */
    private volatile Level level = Level.NONE;

    public FundHttpLoggingInterceptor() {
    }

    /**
     * Change the level at which this interceptor logs.
     */
    public FundHttpLoggingInterceptor setLevel(Level level) {
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        // BODY implies headers. HEADERS gives logHeaders true and logBody false, and BASIC gives
        // both false.
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        StringBuilder result = new StringBuilder();
        HashMap<String, String> respHdrs = new HashMap<>();

        Connection connection = chain.connection();
        // chain.connection() is null when this runs as an application interceptor, so the start
        // line then reports HTTP_1_1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + ' ' + protocol;
        if (!logHeaders && hasRequestBody) {
            // contentLength() returns -1 when the length is unknown, which prints as "(-1-byte
            // body)".
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        result.append(requestStartMessage).append(NEWLINE);

        if (logHeaders) {
            if (hasRequestBody) {
                // Log the body's own content type and length.
                if (requestBody.contentType() != null) {
                    result.append("Content-Type: ").append(requestBody.contentType()).append(NEWLINE);
                }
                if (requestBody.contentLength() != -1) {
                    result.append("Content-Length: ").append(requestBody.contentLength()).append(NEWLINE);
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                // The name check ignores case, so a header set as "content-type" is also skipped
                // in favour of the body's own values.
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    result.append(name).append(": ").append(headers.value(i)).append(NEWLINE);
                }
            }

            if (!logBody || !hasRequestBody) {
                result.append("--> END ").append(request.method()).append(NEWLINE);
            } else if (hasEncodedContent(request.headers())) {
                result.append("--> END ").append(request.method()).append(" (encoded body omitted)").append(NEWLINE);
            } else {
                Buffer buffer = new Buffer();
                // Serializes the body into a separate buffer for logging; proceed later writes the
                // body again for the network.
                requestBody.writeTo(buffer);

                Charset charset = UTF_8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF_8);
                }

                // A body that fails the text sniff is reported only by its length.
                if (isPlainText(buffer)) {
                    result.append(buffer.readString(charset)).append(NEWLINE);

                    result.append("--> END ").append(request.method())
                            .append(" (").append(requestBody.contentLength()).append("-byte body)").append(NEWLINE);
                } else {
                    result.append("--> END ").append(request.method()).append(" (binary ")
                            .append(requestBody.contentLength()).append("-byte body omitted)")
                            .append(NEWLINE);
                }
            }
        }

        // The timer covers only proceed, that is the rest of the chain and the network exchange,
        // not the request logging above.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

            ResponseBody responseBody = response.body();
            long contentLength = responseBody.contentLength();
            // Example: a length of 512 prints "512-byte", and -1, as for a chunked body, prints
            // "unknown-length". The size appears on the status line only when headers are not
            // logged.
            String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
            result.append("<-- ")
                    .append(response.code())
                    .append(' ')
                    .append(response.message())
                    .append(' ')
                    .append(response.request().url())
                    .append(" (")
                    .append(tookMs)
                    .append("ms")
                    .append((!logHeaders) ? (", " + bodySize + " body") : "")
                    .append(')')
                    .append(NEWLINE);

            if (logHeaders) {
                Headers headers = response.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    // Each header is logged on its own line, duplicate names included.
                    result.append(headers.name(i)).append(": ").append(headers.value(i)).append(NEWLINE);
                }

                // HttpHeaders.hasBody is false for responses that carry no body by protocol, such
                // as replies to HEAD or 204 and 304 statuses.
                if (!logBody || !HttpHeaders.hasBody(response)) {
                    result.append("<-- END HTTP").append(NEWLINE);
                    FundLog.d(result.toString());
                } else if (hasEncodedContent(response.headers())) {
                    result.append("<-- END HTTP (encoded body omitted)").append(NEWLINE);
                    FundLog.d(result.toString());
                } else {
                    BufferedSource source = responseBody.source();
                    // Reads the whole body into the source's own buffer. The bytes stay there, so
                    // the body the caller reads later is complete.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();

                    Charset charset = UTF_8;
                    MediaType contentType = responseBody.contentType();
                    if (contentType != null) {
                        // An unsupported charset parameter ends the transcript without the body
                        // and returns the response at once.
                        try {
                            charset = contentType.charset(UTF_8);
                        } catch (UnsupportedCharsetException e) {
                            FundLog.d(result.append("Couldn't decode the response body; charset is likely malformed.").append("\n")
                                    .append("<-- END HTTP").append("\n")
                                    .toString());
                            return response;
                        }
                    }

                    if (!isPlainText(buffer)) {
                        // Reports buffer.size(), the bytes actually read, which can differ from
                        // the declared content length.
                        FundLog.d(result.append("<-- END HTTP").append(" (binary ")
                                .append(buffer.size()).append("-byte ")
                                .append("body ").append("omitted)")
                                .append("\n")
                                .toString());
                        return response;
                    }

                    // A length of -1 still takes the logging path. Only a zero length or an
                    // earlier failure leads to the summary line.
                    if (!jsonLogFailed && contentLength != 0) {
                        try {
                            FundLog.d(result.toString());
                            // clone copies the buffered bytes, so reading the copy leaves the
                            // source buffer, and with it the caller's body, untouched.
                            FundLog.json(buffer.clone().readString(charset));
                        } catch (Throwable e) {
                            // Throwable is caught, so an error such as OutOfMemoryError on a large
                            // body does not fail the call. The static flag then turns this path
                            // off for later responses.
                            e.printStackTrace();
                            jsonLogFailed = true;
                        }
                    } else {
                        FundLog.d(result
                                .append("data == error!!!")
                                .append(" isOutOfMemory:").append(jsonLogFailed)
                                .append(" contentLength:").append(contentLength).append("\n")
                                .append("<-- END HTTP")
                                .append(" (").append(buffer.size()).append("-byte body)").append("\n")
                                .toString());
                    }
                }

            } else {
                FundLog.d(result.toString());
            }

        } catch (Exception e) {
            // The message goes out through two FundLog calls and the same exception is rethrown.
            // The transcript built so far is not logged.
            FundLog.e("okhttp interceptor", e.getMessage());
            FundLog.printLog("okhttp interceptor", e.getMessage());
            throw e;
        }

        return response;
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPlainText(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // Samples at most the first 64 bytes and checks at most 16 code points; a 10-byte body
            // is copied whole.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Control characters other than whitespace such as tab, newline and carriage
                // return mark the body as binary; a leading NUL byte returns false.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private boolean hasEncodedContent(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header or "identity" means plain bytes. Any other value, such as gzip, counts
        // as encoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
