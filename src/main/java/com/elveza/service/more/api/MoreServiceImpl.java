/*
 * Requests the main and px configuration files through ConfigFetcher and reports each outcome as a
 * MoreEvent on the default EventBus. Each event puts the handle's requestId in its error code
 * field and a MoreEventType value in its result code field, which is how subscribers tell the two
 * fetches and concurrent requests apart. A non-null body is posted silently as data with HTTP code
 * 0 and an empty message. A null body posts a failure whose HTTP code field holds
 * ConfigConstants.ERROR_CODE_NO_DATA, and a transport error posts one with -1 and the network
 * error text. The service is a lazily created singleton.
 */
package com.elveza.service.more.api;

import android.support.annotation.Nullable;

import com.elveza.connect.EMCallback;
import com.elveza.connect.RequestHandle;

import com.elveza.service.more.config.ConfigConstants;
import com.elveza.service.more.config.ConfigFetcher;
import com.elveza.service.more.event.MoreEvent;
import com.elveza.service.more.event.MoreEventType;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreServiceImpl implements MoreService {

    private static final String TAG = "MoreApi";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile MoreService instance = null;

    private MoreServiceImpl() {
    }

    public static MoreService getInstance() {
        if (instance == null) {
            synchronized (MoreServiceImpl.class) {
                if (instance == null) {
                    instance = new MoreServiceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public RequestHandle fetchConfig() {
        RequestHandle handle = new RequestHandle();
        // ConfigFetcher enqueues the call itself, so the request is already running when the
        // handle is bound.
        Call<String> call =
                ConfigFetcher.fetchConfig(newCallback(
                        handle.requestId, MoreEventType.TYPE_CONFIG, null));
        handle.bindTarget(call);
        return handle;
    }

    @Override
    public RequestHandle fetchPxConfig() {
        RequestHandle handle = new RequestHandle();
        Call<String> call =
                ConfigFetcher.fetchPxConfig(newCallback(
                        handle.requestId, MoreEventType.TYPE_PX_CONFIG, null));
        handle.bindTarget(call);
        return handle;
    }

    /**
     * Both fetches pass a null extra, so success events carry no extra object.
     */
    private static Callback<String> newCallback(
            final int requestId, final int type, @Nullable final Object extra) {
        return new EMCallback<String>() {
            @Override
            public void onSuccess(final Call<String> call,
                                  final Response<String> response) {
                // A null body, which Retrofit also returns for non-2xx HTTP responses, is reported
                // with ERROR_CODE_NO_DATA (-2) placed in the HTTP code field.
                if (response.body() == null) {
                    postFailure(
                            requestId, type, ConfigConstants.ERROR_CODE_NO_DATA, null);
                    return;
                }
                postEvent(
                        requestId, type, 0, "", response.body(), extra);
            }

            @Override
            public void onError(final Call<String> call,
                                final Throwable throwable) {
                postNetworkError(requestId, type);
            }
        };
    }

    /**
     * The only poster here that marks the event silent and attaches data and extra.
     */
    private static void postEvent(int errCode, int resultType, int httpStatus, String msg,
                                  Object data, Object extra) {
        EventBus.getDefault().post(
                new MoreEvent()
                        .setErrorCode(errCode)
                        .setResultCode(resultType)
                        .setSilent()
                        .setHttpCode(httpStatus)
                        .setMessage(msg)
                        .setData(data)
                        .setExtra(extra));
    }

    /**
     * Failure events are not silent and carry no data.
     */
    private static void postFailure(int errCode, int resultType, int httpStatus, String msg) {
        EventBus.getDefault().post(
                new MoreEvent()
                        .setErrorCode(errCode)
                        .setResultCode(resultType)
                        .setHttpCode(httpStatus)
                        .setMessage(msg));
    }

    /**
     * Uses -1 as the HTTP code to mark a transport failure, distinct from the -2 used for an empty
     * body.
     */
    private static void postNetworkError(int errCode, int resultType) {
        postFailure(errCode, resultType, -1, ConfigConstants.MSG_NETWORK_ERROR);
    }

}
