/*
 * Starts single image and video uploads through HttpUtils and turns each response into one success
 * or failure call on an UploadListener, posted through UiThreadRunner. parseResponse decides the
 * outcome both for these uploads and for BundleUploader: the JSON body must carry result 1 and a
 * string data field. An image and a video together are handed to a new BundleUploader, which
 * reports through an UploadProgressListener instead.
 */
package com.elribex.kaihu.net.http;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elribex.kaihu.log.Logger2;
import com.elribex.kaihu.util.UiThreadRunner;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class UploadManager {
    private static final String TAG = "UploadManager";

    // result 为 1 时返回 data 字段，否则返回 null
    static String parseResponse(Response response) {
        // Reading with string() also closes the body; a body that is not a JSON object or lacks a
        // field ends in the catch and yields null, which callers treat as failure.
        try {
            String body = response.body().string();
            JsonObject root = new JsonParser().parse(body).getAsJsonObject();
            JsonElement result = root.get("result");
            // e.g. {"result":1,"data":"x"} returns "x"; result 0 falls through to null.
            if (result.getAsInt() == 1) {
                JsonElement data = root.get("data");
                return data.getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static void notifyUploadFail(final String url, final UploadListener listener) {
        Logger2.debug(TAG, "postFail: ");
        UiThreadRunner.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFail(url);
            }
        });
    }

    static void notifyUploadSuccess(final String url, final String response, final UploadListener listener) {
        Logger2.debug(TAG, "postSuccess: ");
        UiThreadRunner.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadSuccess(url, response);
            }
        });
    }

    public static Call uploadImage(final String url, final UploadListener listener) {
        return HttpUtils.upload(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.debug(TAG, "onFailure: ");
                e.printStackTrace();
                // A cancelled call reports nothing, so cancelling the returned Call silences its
                // failure.
                if (call.isCanceled()) return;
                if (listener == null) return;
                notifyUploadFail(url, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger2.debug(TAG, "onResponse: " + response);
                // Without a listener the body is closed unread and nothing is reported.
                if (listener == null) {
                    response.body().close();
                    return;
                }
                String s = parseResponse(response);
                if (TextUtils.isEmpty(s)) {
                    notifyUploadFail(url, listener);
                } else {
                    notifyUploadSuccess(url, s, listener);
                }
            }
        });
    }

    /**
     * Returns without starting anything when the listener or either path is missing; the
     * uploader's boolean result is not used.
     */
    public static void uploadImageAndVideo(String imageUrl, String videoUrl, UploadProgressListener listener) {
        if (listener == null) return;
        if (TextUtils.isEmpty(imageUrl)) return;
        if (TextUtils.isEmpty(videoUrl)) return;

        BundleUploader bundleUploader = new BundleUploader();
        bundleUploader.uploadFiles(listener, imageUrl, videoUrl);
    }

    public static Call uploadVideo(String url, UploadListener listener) {
        // Passes 0 as totalTime.
        return uploadVideo(url, listener, 0);
    }

    public static Call uploadVideo(final String url, final UploadListener listener, int totalTime) {
        // totalTime goes to HttpUtils.uploadWithTime as is; the callbacks follow uploadImage,
        // except that no stack trace is printed on failure.
        return HttpUtils.uploadWithTime(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.debug(TAG, "onFailure: ");
                if (call.isCanceled()) return;
                if (listener == null) return;
                notifyUploadFail(url, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger2.debug(TAG, "onResponse: ");
                if (listener == null) {
                    response.body().close();
                    return;
                }
                String s = parseResponse(response);
                if (TextUtils.isEmpty(s)) {
                    notifyUploadFail(url, listener);
                } else {
                    notifyUploadSuccess(url, s, listener);
                }
            }
        }, totalTime);
    }

}
