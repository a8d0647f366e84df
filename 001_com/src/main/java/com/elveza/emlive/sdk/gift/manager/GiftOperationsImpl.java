package com.elveza.emlive.sdk.gift.manager;

import b.b_2;
import b.d;
import b.l;

import com.elveza.cache.DiskCache;
import com.elveza.emlive.sdk.gift.GiftEvent;
import com.elveza.emlive.sdk.gift.network.GiftRequests;
import com.elveza.emlive.sdk.gift.model.BatchSendOptionResponse;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;
import com.elveza.emlive.sdk.gift.model.SendBarrageResponse;
import com.elveza.emlive.sdk.gift.model.SendGiftResponse;
import com.elribex.android.util.AppContext;
import com.elveza.connect.RequestHandle;

import java.util.List;

public class GiftOperationsImpl implements GiftOperations {
    @Override
    public RequestHandle fetchGiftList() {
        final RequestHandle handle = new RequestHandle();
        b_2<GiftListResponse> call = GiftRequests.getGiftList();
        call.a(new d<GiftListResponse>() {
            @Override
            public void onResponse(b_2<GiftListResponse> call, l<GiftListResponse> response) {
                postResultEvent(handle.requestId, 0, 1, null, response.d(), null);
            }

            @Override
            public void onFailure(b_2<GiftListResponse> call, Throwable t) {
                postFailureEvent(handle.requestId, 0);
            }
        });
        return handle.attach(call);
    }

    @Override
    public RequestHandle fetchGiftListByIds(List<Integer> ids) {
        final RequestHandle handle = new RequestHandle();
        b_2<GiftListResponse> call = GiftRequests.getGiftsById(ids);
        call.a(new d<GiftListResponse>() {
            @Override
            public void onResponse(b_2<GiftListResponse> call, l<GiftListResponse> response) {
                postResultEvent(handle.requestId, 4, 1, null, response.d(), null);
            }

            @Override
            public void onFailure(b_2<GiftListResponse> call, Throwable t) {
                postFailureEvent(handle.requestId, 4);
            }
        });
        return handle.attach(call);
    }

    @Override
    public RequestHandle sendGift(int giftNo, int channelId, String receiverUid, int sendCount, boolean isContinuedSend, int sendRemainCount, int burstsId) {
        final RequestHandle handle = new RequestHandle();
        b_2<SendGiftResponse> call = GiftRequests.sendGift(giftNo, channelId, receiverUid, sendCount, isContinuedSend, sendRemainCount, burstsId);
        call.a(new d<SendGiftResponse>() {
            @Override
            public void onResponse(b_2<SendGiftResponse> call, l<SendGiftResponse> response) {
                postResultEvent(handle.requestId, 1, 1, null, response.d(), null);
            }

            @Override
            public void onFailure(b_2<SendGiftResponse> call, Throwable t) {
                postFailureEvent(handle.requestId, 1);
            }
        });
        return handle.attach(call);
    }

    @Override
    public RequestHandle sendBarrage(String barrageContent, int channelId) {
        final RequestHandle handle = new RequestHandle();
        b_2<SendBarrageResponse> call = GiftRequests.sendBarrage(barrageContent, channelId);
        call.a(new d<SendBarrageResponse>() {
            @Override
            public void onResponse(b_2<SendBarrageResponse> call, l<SendBarrageResponse> response) {
                postResultEvent(handle.requestId, 3, 1, null, response.d(), null);
            }

            @Override
            public void onFailure(b_2<SendBarrageResponse> call, Throwable t) {
                postFailureEvent(handle.requestId, 3);
            }
        });
        return handle.attach(call);
    }

    @Override
    public RequestHandle fetchBatchSendOptions() {
        final RequestHandle handle = new RequestHandle();
        b_2<BatchSendOptionResponse> call = GiftRequests.getBatchSendOptions();
        call.a(new d<BatchSendOptionResponse>() {
            @Override
            public void onResponse(b_2<BatchSendOptionResponse> call, l<BatchSendOptionResponse> response) {
                BatchSendOptionResponse rep = response.d();
                // Cache the options locally when a body was returned
                if (rep != null) {
                    DiskCache.getInstance(AppContext.getContext()).put("gift_multi_send_options", rep.getData());
                }
                postResultEvent(handle.requestId, 5, 1, null, rep, null);
            }

            @Override
            public void onFailure(b_2<BatchSendOptionResponse> call, Throwable t) {
                postFailureEvent(handle.requestId, 5);
            }
        });
        return handle.attach(call);
    }

    private static void postFailureEvent(int requestId, int tag) {
        postEvent(requestId, tag, -1, "");
    }

    private static void postResultEvent(int requestId, int tag, int status, String message, Object result, Object data) {
        de.greenrobot.event.EventBus.getDefault().post(new GiftEvent().setRequestId(requestId).setType(tag).setSuccess().setCode(status).setMsg(message).setData(result).setExt(data));
    }

    private static void postEvent(int requestId, int tag, int status, String message) {
        de.greenrobot.event.EventBus.getDefault().post(new GiftEvent().setRequestId(requestId).setType(tag).setCode(status).setMsg(message));
    }
}
