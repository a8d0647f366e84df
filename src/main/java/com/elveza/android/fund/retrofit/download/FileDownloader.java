/*
 * Runs each download as asynchronous OkHttp calls and tracks them in three maps keyed by URL: the
 * active calls, the target path and the path saved by a pause. Every map access is guarded by the
 * instance lock; callbacks arrive on OkHttp threads and hand results to the main thread through
 * the delivery. A download registers its calls before enqueueing them, so a pause or cancel issued
 * right after still finds them. Whether the calls entry is still present tells a late callback
 * whether it is current.
 */
package com.elveza.android.fund.retrofit.download;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files to a path, whole or in byte-range segments that are merged at the end, with
 * progress in percent on the main thread. A whole download can be paused (cancelled, the path
 * kept) and resumed from the start; cancel drops it.
 */
public class FileDownloader {

    private static final String TAG = "FileDownloader";
    private static FileDownloader instance;

    private final OkHttpClient client = new OkHttpClient();
    private final ResponseDelivery delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
    /**
     * A whole download stores a one-element array and a segmented one stores count elements;
     * finishIfCurrent relies on the one-element shape.
     */
    private final Map<String, Call[]> calls = new HashMap<String, Call[]>();
    private final Map<String, String> paused = new HashMap<String, String>();
    private final Map<String, String> paths = new HashMap<String, String>();

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void download(final String url, final String path, final ProgressCallback callback) {
        final Request request = new Request.Builder().url(url).build();
        Call call = progressClient(callback).newCall(request);
        synchronized (this) {
            calls.put(url, new Call[]{call});
            paths.put(url, path);
            // A new download clears any earlier pause for the URL, so resume cannot start it a
            // second time.
            paused.remove(url);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clears the maps only if this exact call is still registered, so a failing call
                // that pause or a newer download has replaced leaves the newer entry alone.
                finishIfCurrent(url, call);
                // Calls stopped by pause or cancel report nothing to the callback.
                if (!call.isCanceled()) {
                    delivery.postFailure(call, request, e, callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    FileUtils.writeStreamToPath(response.body().byteStream(), path);
                    finish(url);
                    delivery.postSuccess(call, response, callback);
                } catch (Exception e) {
                    finishIfCurrent(url, call);
                    if (!call.isCanceled()) {
                        delivery.postFailure(call, request, e, callback);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Asks the length first (HEAD), then loads count ranges to path_0 .. path_(count-1) side by
     * side and merges them into path.
     */
    public void downloadInSegments(final String url, final String path, final int count, final ProgressCallback callback) {
        final Request head = new Request.Builder().url(url).head().build();
        try {
            // execute() blocks the calling thread until the HEAD reply arrives, so this method
            // must run off the main thread.
            Response response = client.newCall(head).execute();
            // The length is -1 when there is no body or no Content-Length header. A non-numeric
            // header makes parseLong throw, which ends in the outer catch.
            long length = response.body() == null ? -1 : Long.parseLong(response.header("Content-Length", "-1"));
            response.close();
            // An unknown length, or a count of 1 or less, falls back to a single whole download.
            if (length <= 0 || count <= 1) {
                download(url, path, callback);
                return;
            }
            final Call[] segmentCalls = new Call[count];
            final AtomicInteger left = new AtomicInteger(count);
            final long[] done = new long[count];
            final long total = length;
            // Each segment gets length / count bytes and the last takes the remainder: 1000 bytes
            // in 3 parts gives 0-332, 333-665 and 666-999, the last 334 bytes long.
            long size = length / count;
            synchronized (this) {
                calls.put(url, segmentCalls);
                paths.put(url, path);
            }
            for (int i = 0; i < count; i++) {
                final int index = i;
                long from = i * size;
                long to = i == count - 1 ? length - 1 : from + size - 1;
                final Request request = new Request.Builder().url(url).header("Range", "bytes=" + from + "-" + to).build();
                // Segments use the base client, without the progress interceptor, so progress
                // moves only as whole segments finish.
                segmentCalls[i] = client.newCall(request);
                segmentCalls[i].enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Read before cancel(url), because that call cancels this one as well and
                        // would hide whether it failed on its own.
                        boolean canceled = call.isCanceled();
                        // One failing segment stops all the others; their own failures then see a
                        // cancelled call and stay silent.
                        cancel(url);
                        if (!canceled) {
                            delivery.postFailure(call, request, e, callback);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // Only 206 Partial Content is accepted, so a server that ignores Range
                            // and answers 200 makes the segment fail.
                            if (response.code() != 206) {
                                throw new IOException("HTTP " + response.code());
                            }
                            FileUtils.writeStreamToPath(response.body().byteStream(), path + "_" + index);
                            synchronized (done) {
                                // Records the finished segment's full range size. With 1000 bytes
                                // in 3 parts, the first to finish alone gives 333 * 100 / 1000 =
                                // 33 percent.
                                done[index] = to(request) ;
                                long sum = 0;
                                for (long d : done) {
                                    sum += d;
                                }
                                // Summing and posting under the lock on done keeps the reported
                                // percentages from going backwards when segments finish at once.
                                delivery.postProgress((int) (sum * 100 / total), callback);
                            }
                            // decrementAndGet returns 0 for exactly one segment, so only the last
                            // to finish merges the parts and reports success.
                            if (left.decrementAndGet() == 0) {
                                FileUtils.mergeSegments(path, count);
                                finish(url);
                                delivery.postSuccess(call, response, callback);
                            }
                        } catch (Exception e) {
                            cancel(url);
                            delivery.postFailure(call, request, e, callback);
                        } finally {
                            response.close();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // No download call exists yet, so the failure is reported with a null call and the
            // HEAD request.
            delivery.postFailure(null, head, e, callback);
        }
    }

    /** Bytes a range request asks for. */
    private static long to(Request request) {
        // E.g. "bytes=333-665" gives 665 - 333 + 1 = 333 bytes.
        String range = request.header("Range");
        String[] bounds = range.substring("bytes=".length()).split("-");
        return Long.parseLong(bounds[1]) - Long.parseLong(bounds[0]) + 1;
    }

    /**
     * Cancels every call of the URL but keeps its paths entry and copies it to paused. A URL with
     * no active calls is ignored.
     */
    public synchronized void pause(String url) {
        Call[] running = calls.remove(url);
        if (running != null) {
            for (Call call : running) {
                if (call != null) {
                    call.cancel();
                }
            }
            paused.put(url, paths.get(url));
        }
    }

    /**
     * Resume always restarts as one whole download from byte 0, even when the paused download was
     * segmented. It does nothing for a URL that is not paused.
     */
    public void resume(String url, ProgressCallback callback) {
        String path;
        synchronized (this) {
            path = paused.remove(url);
        }
        if (path != null) {
            download(url, path, callback);
        }
    }

    /**
     * Unlike pause, this clears all three maps, so a later resume finds nothing.
     */
    public synchronized void cancel(String url) {
        Call[] running = calls.remove(url);
        if (running != null) {
            for (Call call : running) {
                if (call != null) {
                    call.cancel();
                }
            }
        }
        paused.remove(url);
        paths.remove(url);
    }

    private synchronized void finish(String url) {
        calls.remove(url);
        paths.remove(url);
    }

    private synchronized void finishIfCurrent(String url, Call call) {
        Call[] running = calls.get(url);
        // The length check limits this to whole downloads; entries of segmented downloads are
        // removed through cancel or finish instead.
        if (running != null && running.length == 1 && running[0] == call) {
            finish(url);
        }
    }

    /**
     * Each call gets a client whose network interceptor wraps the body, so reads report progress
     * to this callback.
     */
    private OkHttpClient progressClient(final ProgressCallback callback) {
        return client.newBuilder().addNetworkInterceptor(new okhttp3.Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response original = chain.proceed(chain.request());
                return original.newBuilder().body(new ProgressResponseBody(original.body(), new ProgressResponseBody.ProgressListener() {
                    @Override
                    public void onProgress(long totalBytes, long bytesRead, long contentLength, boolean done) {
                        // The percent is computed in long, e.g. 512 of 2048 bytes gives 25; an
                        // unknown length of -1, or a length of 0, posts nothing.
                        if (contentLength > 0) {
                            delivery.postProgress((int) (totalBytes * 100 / contentLength), callback);
                        }
                    }
                })).build();
            }
        }).build();
    }
}
