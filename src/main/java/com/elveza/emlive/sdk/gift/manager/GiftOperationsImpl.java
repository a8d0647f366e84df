/*
 * Each operation gets a Retrofit call from GiftRequests, enqueues it and returns a RequestHandle
 * bound to that call. The outcome is never returned directly; it arrives as a GiftEvent on the
 * default greenrobot EventBus. The event type tells the operation apart: 0 gift list, 1 send gift,
 * 3 barrage, 4 gifts by id, 5 batch options. Subscribers match an event to its request by the
 * handle's requestId. Responses post code 1 with the body as data, and failures post code -1 with
 * an empty message.
 */
package com.elveza.emlive.sdk.gift.manager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.cache.DiskCache;
import com.elveza.emlive.sdk.gift.GiftEvent;
import com.elveza.emlive.sdk.gift.network.GiftRequests;
import com.elveza.emlive.sdk.gift.model.BatchSendOptionResponse;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;
import com.elveza.emlive.sdk.gift.model.SendBarrageResponse;
import com.elveza.emlive.sdk.gift.model.SendGiftResponse;
import com.elveza.android.util.AppContext;
import com.elveza.connect.RequestHandle;

import java.util.List;

public class GiftOperationsImpl implements GiftOperations {
    @Override
    public RequestHandle fetchGiftList() {
        final RequestHandle handle = new RequestHandle();
        Call<GiftListResponse> call = GiftRequests.getGiftList();
        call.enqueue(new Callback<GiftListResponse>() {
            @Override
            public void onResponse(Call<GiftListResponse> call, Response<GiftListResponse> response) {
                // Retrofit calls onResponse for any HTTP reply, including non-2xx ones, where
                // body() is null. In that case a success event with null data is still posted.
                postResultEvent(handle.requestId, 0, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GiftListResponse> call, Throwable t) {
                // onFailure covers transport errors such as no connection or a body that could not
                // be converted, and none of them carries a response.
                postFailureEvent(handle.requestId, 0);
            }
        });
        return handle.bindCall(call);
    }

    @Override
    public RequestHandle fetchGiftListByIds(List<Integer> ids) {
        final RequestHandle handle = new RequestHandle();
        Call<GiftListResponse> call = GiftRequests.getGiftsById(ids);
        call.enqueue(new Callback<GiftListResponse>() {
            @Override
            public void onResponse(Call<GiftListResponse> call, Response<GiftListResponse> response) {
                postResultEvent(handle.requestId, 4, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GiftListResponse> call, Throwable t) {
                postFailureEvent(handle.requestId, 4);
            }
        });
        return handle.bindCall(call);
    }

    @Override
    public RequestHandle sendGift(int giftNo, int channelId, String receiverUid, int sendCount, boolean isContinuedSend, int sendRemainCount, int burstsId) {
        final RequestHandle handle = new RequestHandle();
        Call<SendGiftResponse> call = GiftRequests.sendGift(giftNo, channelId, receiverUid, sendCount, isContinuedSend, sendRemainCount, burstsId);
        call.enqueue(new Callback<SendGiftResponse>() {
            @Override
            public void onResponse(Call<SendGiftResponse> call, Response<SendGiftResponse> response) {
                postResultEvent(handle.requestId, 1, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<SendGiftResponse> call, Throwable t) {
                postFailureEvent(handle.requestId, 1);
            }
        });
        return handle.bindCall(call);
    }

    @Override
    public RequestHandle sendBarrage(String barrageContent, int channelId) {
        final RequestHandle handle = new RequestHandle();
        Call<SendBarrageResponse> call = GiftRequests.sendBarrage(barrageContent, channelId);
        call.enqueue(new Callback<SendBarrageResponse>() {
            @Override
            public void onResponse(Call<SendBarrageResponse> call, Response<SendBarrageResponse> response) {
                postResultEvent(handle.requestId, 3, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<SendBarrageResponse> call, Throwable t) {
                postFailureEvent(handle.requestId, 3);
            }
        });
        return handle.bindCall(call);
    }

    @Override
    public RequestHandle fetchBatchSendOptions() {
        final RequestHandle handle = new RequestHandle();
        Call<BatchSendOptionResponse> call = GiftRequests.getBatchSendOptions();
        call.enqueue(new Callback<BatchSendOptionResponse>() {
            @Override
            public void onResponse(Call<BatchSendOptionResponse> call, Response<BatchSendOptionResponse> response) {
                BatchSendOptionResponse rep = response.body();
                // Cache the options locally when a body was returned
                if (rep != null) {
                    // Only the response's data is stored under "gift_multi_send_options". The
                    // event below carries the whole response object.
                    DiskCache.getInstance(AppContext.getContext()).put("gift_multi_send_options", rep.getData());
                }
                // Posted whether or not the body was null, so subscribers of type 5 must check for
                // null data.
                postResultEvent(handle.requestId, 5, 1, null, rep, null);
            }

            @Override
            public void onFailure(Call<BatchSendOptionResponse> call, Throwable t) {
                postFailureEvent(handle.requestId, 5);
            }
        });
        return handle.bindCall(call);
    }

    /**
     * Goes through postEvent, which never calls setSuccess, so failure events differ from results
     * by that flag as well as by code -1.
     */
    private static void postFailureEvent(int requestId, int tag) {
        postEvent(requestId, tag, -1, "");
    }

    /**
     * Always marks the event successful, whatever status is passed. At every call site in this
     * class status is 1 and message and data are null.
     */
    private static void postResultEvent(int requestId, int tag, int status, String message, Object result, Object data) {
        de.greenrobot.event.EventBus.getDefault().post(new GiftEvent().setRequestId(requestId).setType(tag).setSuccess().setCode(status).setMsg(message).setData(result).setExt(data));
    }

    /**
     * Sets no data or ext, so subscribers get only the request id, type, code and message.
     */
    private static void postEvent(int requestId, int tag, int status, String message) {
        de.greenrobot.event.EventBus.getDefault().post(new GiftEvent().setRequestId(requestId).setType(tag).setCode(status).setMsg(message));
    }
}
