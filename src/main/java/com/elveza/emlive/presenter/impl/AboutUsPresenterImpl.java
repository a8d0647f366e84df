/*
 * Builds a GET version check from the device id, the app's version name and the platform, sends it
 * with OkHttp, and turns the reply into one of three outcomes. The network callback reads and
 * parses the body off the main thread, and deliver is the only place the view is touched.
 * onDestroy clears the view and cancels the stored call. A second checkVersion replaces that call,
 * so onDestroy cancels only the newest request.
 */
package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.android.util.AppStateUtil;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.AboutUsPresenter;
import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.emlive.view.contract.AboutUsView;
import com.elveza.live.ui.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the live service (ApiEndpoints.snsBaseUrl + CHECK_PATH, this app's own path) about this
 * app's version; the answer {"result":1,"data":{version check}} reaches the view on the main
 * thread. A refusal or no answer is a toast (the server's message, or the network error).
 */
public class AboutUsPresenterImpl implements AboutUsPresenter {
    static final String CHECK_PATH = "/LVB/api/Version/CheckVersion";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AboutUsView view;
    private Call call;

    public AboutUsPresenterImpl(AboutUsView view) {
        this.view = view;
    }

    @Override
    public void checkVersion(String deviceId) {
        // A null device id is sent as an empty value rather than left out, so the query always
        // carries device_id, version and plat.
        HttpUrl url = HttpUrl.parse(ApiEndpoints.snsBaseUrl + CHECK_PATH).newBuilder()
                .addQueryParameter("device_id", deviceId == null ? "" : deviceId)
                .addQueryParameter("version", AppStateUtil.getVersionName())
                .addQueryParameter("plat", "Android")
                .build();
        call = HttpClientFactory.create().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String json;
                try {
                    // A non-2xx status or a missing body becomes null, which deliver shows as the
                    // network error. The response is closed in finally on every path, so the
                    // connection is released even when reading fails.
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    json = null;
                } finally {
                    response.close();
                }
                CheckResponse reply = null;
                try {
                    // Malformed JSON makes Gson throw a runtime exception. It is caught here, so a
                    // bad payload also ends as the network-error toast instead of escaping the
                    // callback.
                    reply = json == null ? null : new Gson().fromJson(json, CheckResponse.class);
                } catch (RuntimeException e) {
                    reply = null;
                }
                deliver(reply);
            }
        });
    }

    private void deliver(final CheckResponse reply) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // onDestroy may have cleared the view between the reply arriving and this runnable
                // running on the main looper, so the view is checked again here.
                if (view == null) {
                    return;
                }
                if (reply == null) {
                    ToastUtil.show(R.string.network_error);
                } else if (reply.result != 1 || reply.data == null) {
                    ToastUtil.show(reply.message);
                } else {
                    view.onVersionCheck(reply.data);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        view = null;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Gson fills these fields by name from the reply's top-level keys. An absent result stays 0,
     * so a reply without it counts as a refusal.
     */
    static class CheckResponse {
        int result;
        String message;
        VersionCheck data;
    }
}
