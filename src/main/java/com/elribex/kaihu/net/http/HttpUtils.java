package com.elribex.kaihu.net.http;

import com.elribex.kaihu.KaihuSDK;
import com.elribex.kaihu.net.HttpClientHolder;

import java.io.File;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The SDK's file transfers against the HTTP server that KaihuSDK.startServer names: a multipart
 * POST of one local file to {server}/upload (with the recorded length for videos), and a GET for
 * downloads. Each call is enqueued and its Call returned so that it can be cancelled.
 */
class HttpUtils {
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private static Call post(String path, RequestBody fileBody, int totalTime, Callback callback) {
        File file = new File(path);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody);
        if (totalTime > 0) {
            body.addFormDataPart("time", String.valueOf(totalTime));
        }
        Request request = new Request.Builder().url(KaihuSDK.getHttpServer() + "/upload").post(body.build()).build();
        Call call = HttpClientHolder.client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    static Call upload(String path, Callback callback) {
        return post(path, RequestBody.create(STREAM, new File(path)), 0, callback);
    }

    static Call uploadWithTime(String path, Callback callback, int totalTime) {
        return post(path, RequestBody.create(STREAM, new File(path)), totalTime, callback);
    }

    static Call uploadWithProgress(String path, Callback callback, ProgressListener listener) {
        return post(path, ProgressRequestBody.createBody(STREAM, path, listener), 0, callback);
    }

    static Call download(String url, Callback callback) {
        Call call = HttpClientHolder.client.newCall(new Request.Builder().url(url).build());
        call.enqueue(callback);
        return call;
    }
}
