package com.elveza.emlive.sdk.vote.impl;

import b.d;
import b.l;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.vote.VoteEventBuilder;
import com.elveza.emlive.sdk.vote.api.VoteService;
import com.elveza.connect.RequestHandle;

public class VoteFacadeImpl implements VoteFacade {
    @Override
    public RequestHandle vote(String operateId, int channelId) {
        final RequestHandle requestHandle = new RequestHandle();
        b.b_2<Response> call = VoteService.vote(operateId, channelId);
        call.a(new d<Response>() {
            @Override
            public void onResponse(b.b_2<Response> call, l<Response> response) {
                postSuccessEvent(requestHandle.requestId, 1, 1, false, null, response.d(), null);
            }

            @Override
            public void onFailure(b.b_2<Response> call, Throwable t) {
                postStatus(requestHandle.requestId, 1);
            }
        });
        return requestHandle.setCallback(call);
    }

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

    private static void postEventData(int requestId, int action, int code, String status, Object data) {
        de.greenrobot.event.EventBus.getDefault().post(new VoteEventBuilder()
                .requestId(requestId).type(action)
                .code(code).msg(status)
                .ext(data));
    }
}
