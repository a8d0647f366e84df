/*
 * Runs the four red packet requests asynchronously and reports each outcome as a RedPacketEvent
 * posted on the default greenrobot EventBus. Each event is tagged with the handle's requestId and
 * an action number. Each method builds its Call through RedPacketRequests, enqueues it and returns
 * the RequestHandle bound to that call. A static list keeps the ids whose grab response had result
 * 1, and both grabRedPacket and isGrabbed check it.
 */
package com.elveza.emlive.sdk.redpacket.service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.emlive.sdk.redpacket.RedPacketEvent;
import com.elveza.emlive.sdk.redpacket.api.RedPacketRequests;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponse;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponse;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyResponse;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponse;
import com.elveza.connect.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * grabbedIds is static, so all instances share it and it lasts as long as the class stays loaded.
 * Ids are only added, and nothing here removes them.
 */
public class RedPacketServiceImpl implements RedPacketService {
    //已经抢过的红包
    private static List<Long> grabbedIds = new ArrayList<>();

    @Override
    public RequestHandle sendRedPacket(final String ancohorUid, final String redPacketRemark,
                                       final int liveId, final int giftNO,
                                       final int sendPacketCount, final int sendDiamondNum) {
        // The handle is created before enqueueing so the callbacks can read its requestId whenever
        // the reply arrives.
        final RequestHandle handle = new RequestHandle();

        Call<SendRedPacketResponse> call = RedPacketRequests.sendRedPacket(ancohorUid, redPacketRemark,
                liveId, giftNO, sendPacketCount, sendDiamondNum);
        call.enqueue(new Callback<SendRedPacketResponse>() {
            @Override
            public void onResponse(Call<SendRedPacketResponse> call, Response<SendRedPacketResponse> response) {
                // An HTTP error status is reported the same way as a transport failure: a message
                // event with code -1 and the network text, not a result event.
                if (!response.isSuccessful()) {
                    postNetworkError(handle.requestId, 0);
                    return;
                }
                // Action 0 tags send events. On success the code is 1 and the data is the parsed
                // body, which Retrofit leaves null for an empty reply.
                postEventResult(handle.requestId, 0, 1,
                        null, response.body(), null);
            }

            @Override
            public void onFailure(Call<SendRedPacketResponse> call, Throwable t) {
                postNetworkError(handle.requestId, 0);
            }
        });

        return handle.bindCall(call);
    }

    @Override
    public RequestHandle grabRedPacket(final int liveId, final long redPacketId) {
        final RequestHandle handle = new RequestHandle();

        Call<GrabRedPacketResponse> call = RedPacketRequests.grabRedPacket(liveId, redPacketId);
        call.enqueue(new Callback<GrabRedPacketResponse>() {
            @Override
            public void onResponse(Call<GrabRedPacketResponse> call, Response<GrabRedPacketResponse> response) {
                // This check runs after the server has answered, so a repeat grab still reaches
                // the server. Its response is then dropped and replaced by the already-grabbed
                // message. Only a granted grab (result 1) marks the id as grabbed.
                if (!response.isSuccessful()) {
                    postNetworkError(handle.requestId, 1);
                } else if (grabbedIds.contains(redPacketId)) {
                    postEventMessage(handle.requestId, 1, -1,
                            "您已经抢过该红包了");
                } else {
                    // A null body or a result other than 1 is still posted as a result event with
                    // code 1. It does not add the id, so a later grab of the same packet is not
                    // blocked.
                    if (response.body() != null && response.body().getResult() == 1) {
                        grabbedIds.add(redPacketId);
                    }
                    postEventResult(handle.requestId, 1, 1,
                            null, response.body(), null);
                }
            }

            @Override
            public void onFailure(Call<GrabRedPacketResponse> call, Throwable t) {
                postNetworkError(handle.requestId, 1);
            }
        });


        return handle.bindCall(call);
    }

    @Override
    public RequestHandle getGrabRedPacketList(final long redPacketId) {
        final RequestHandle handle = new RequestHandle();

        Call<GetGrabRedPacketListResponse> call = RedPacketRequests.getGrabRedPacketList(redPacketId);
        call.enqueue(new Callback<GetGrabRedPacketListResponse>() {
            @Override
            public void onResponse(Call<GetGrabRedPacketListResponse> call, Response<GetGrabRedPacketListResponse> response) {
                if (!response.isSuccessful()) {
                    // Actions 3 and 4 tag the list and has-money events. Failures pass the same
                    // action to postNetworkError, so the error event names the request that
                    // failed.
                    postNetworkError(handle.requestId, 3);
                    return;
                }
                postEventResult(handle.requestId, 3, 1,
                        null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetGrabRedPacketListResponse> call, Throwable t) {
                postNetworkError(handle.requestId, 3);
            }
        });

        return handle.bindCall(call);
    }

    @Override
    public RequestHandle isRedPacketHasMoney(final long redPacketId) {
        final RequestHandle handle = new RequestHandle();

        Call<IsRedPacketHasMoneyResponse> call = RedPacketRequests.isRedPacketHasMoney(redPacketId);
        call.enqueue(new Callback<IsRedPacketHasMoneyResponse>() {
            @Override
            public void onResponse(Call<IsRedPacketHasMoneyResponse> call, Response<IsRedPacketHasMoneyResponse> response) {
                if (!response.isSuccessful()) {
                    postNetworkError(handle.requestId, 4);
                    return;
                }
                postEventResult(handle.requestId, 4, 1,
                        null, response.body(), null);
            }

            @Override
            public void onFailure(Call<IsRedPacketHasMoneyResponse> call, Throwable t) {
                postNetworkError(handle.requestId, 4);
            }
        });

        return handle.bindCall(call);
    }

    @Override
    public boolean isGrabbed(long redPacketId) {
        // Reflects only grabs made through grabRedPacket since the class was loaded. The long is
        // boxed to Long, so contains compares by value.
        return grabbedIds.contains(redPacketId);
    }

    private static void postNetworkError(int requestId, int action) {
        // Network failures and HTTP error statuses share code -1 and this fixed message.
        postEventMessage(requestId, action, -1, "网络不佳");
    }

    private static void postEventResult(int requestId, int action, int code, String message,
                                        Object responseData, Object preParseData) {
        // Result events call setSuccess and carry the body as data. Every caller here passes a
        // null message and null extra data.
        de.greenrobot.event.EventBus.getDefault().post(new RedPacketEvent().setRequestId(requestId).setType(action).setSuccess().setCode(code).setMsg(message)
                .setData(responseData).setExtraData(preParseData));
    }

    private static void postEventMessage(int requestId, int action, int code, String message) {
        // Message events skip setSuccess and carry no data; only the code and the message text
        // describe the outcome.
        de.greenrobot.event.EventBus.getDefault().post(new RedPacketEvent().setRequestId(requestId).setType(action).setCode(code).setMsg(message));
    }
}
