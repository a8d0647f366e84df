/*
 * Loads text content from a URL and reports the outcome on the default EventBus as a ConfigEvent
 * tagged with the caller's type and a request id. load sends the request through HomeRequest, maps
 * a non-empty body to a success event and anything else to a failure event, and returns an
 * EMRequest carrying the same id so subscribers can match events to it.
 */
package com.elveza.home.event;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.home.data.event.ConfigEvent;
import com.elveza.home.request.HomeRequest;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class HomeDataLoader {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HomeDataLoader instance = null;

    private HomeDataLoader() {

    }

    public static HomeDataLoader getInstance() {
        if (instance == null) {
            synchronized (HomeDataLoader.class) {
                if (instance == null) {
                    instance = new HomeDataLoader();
                }
            }
        }
        return instance;
    }

    /**
     * @param type       响应事件type
     * @param parameters 访问参数
     */
    public EMRequest load(String url, final int type, final Map<String, Object> parameters) {
        final EMRequest emRequest = new EMRequest();

        // Read before the request starts, because HomeRequest.request runs the call and hands its
        // result to the callback before returning, so events may be posted before attach is
        // reached.
        final int requestId = emRequest.requestId;
        emRequest.attach((Object) HomeRequest.request(url, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                if (response != null) {
                    String data = response.body();
                    // Retrofit leaves the body null for non-2xx responses, so HTTP errors end up
                    // as failures here, as do empty bodies.
                    if (data != null && !TextUtils.isEmpty(data)) {
                        postSuccess(requestId, type, data, call);
                    } else {
                        postFailure(requestId, type, call);
                    }
                } else {
                    postFailure(requestId, type, call);
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                postFailure(requestId, type, call);
            }

        }, parameters));
        return emRequest;
    }

    /**
     * Success events carry code 0, the body as data and the call as payload.
     */
    private static void postSuccess(int requestId, int type, Object data, Object origin) {
        postEventWithExtra(requestId, type, 0, null, data, origin);
    }

    private static void postEventWithExtra(int requestId, int type, int code, String message, Object data, Object extra) {
        EventBus.getDefault().post(new ConfigEvent().init().setRequestId(requestId)
                .setType(type).init()
                .setCode(code)
                .setMessage(message)
                .setData(data)
                .setPayload(extra));
    }

    /**
     * Failure events carry code -1 with a fixed message and the call as payload, and no data.
     */
    private static void postFailure(int requestId, int type, Object origin) {
        postEvent(requestId, type, -1, "network error!", origin);
    }

    private static void postEvent(int requestId, int type, int code, String message, Object data) {
        EventBus.getDefault().post(new ConfigEvent().setRequestId(requestId).setType(type).setCode(code).setMessage(message).setPayload(data));
    }
}
