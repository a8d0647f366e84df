/*
 * Runs a vote request asynchronously and reports the result as a VoteEventBuilder of type 1 on the
 * default EventBus, tagged with the handle's requestId. A response posts a success event with code
 * 1 and the body as data. A network failure posts an event with code -1 and an empty message, and
 * that event has no success flag.
 */
package com.elveza.emlive.sdk.vote.impl;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.vote.VoteEventBuilder;
import com.elveza.emlive.sdk.vote.api.VoteService;
import com.elveza.connect.RequestHandle;

public class VoteFacadeImpl implements VoteFacade {
    @Override
    public RequestHandle vote(String operateId, int channelId) {
        final RequestHandle requestHandle = new RequestHandle();
        Call<Response> call = VoteService.vote(operateId, channelId);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // The netOk flag is passed as false even when a response arrives. The body, which
                // is null for non-2xx replies, goes into data.
                postSuccessEvent(requestHandle.requestId, 1, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postStatus(requestHandle.requestId, 1);
            }
        });
        return requestHandle.bindCall(call);
    }

    /**
     * Failure path: postStatus → postStatusData → postEventData, with no payload and code -1.
     */
    private static void postStatus(int requestId, int action) {
        postStatusData(requestId, action, null);
    }

    private static void postStatusData(int requestId, int action, Object data) {
        postEventData(requestId, action, -1, "", data);
    }

    private static void postSuccessEvent(int requestId, int action, int code, boolean isNetOK, String status, Object data, Object extData) {
        de.greenrobot.event.EventBus.getDefault().post(new VoteEventBuilder()
                .requestId(requestId).type(action)
                .success().netOk(isNetOK)
                .code(code).msg(status)
                .data(data).ext(extData));
    }

    /**
     * The payload goes into ext, not data, so failure events carry their data in a different field
     * from success events.
     */
    private static void postEventData(int requestId, int action, int code, String status, Object data) {
        de.greenrobot.event.EventBus.getDefault().post(new VoteEventBuilder()
                .requestId(requestId).type(action)
                .code(code).msg(status)
                .ext(data));
    }
}
