package com.elveza.emlive.sdk.cash.facade;

import b.d;
import b.l;

import com.elveza.emlive.sdk.cash.CashEventBuilder;
import com.elveza.emlive.sdk.cash.api.CashService;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;
import com.elveza.connect.RequestHandle;

public class CashFacadeImpl implements CashFacade {

    @Override
    public RequestHandle getCurrentCashInfo(String uid) {
        final RequestHandle requestHandle = new RequestHandle();
        b.b_2<GetCurrentCashInfoResponse> call = CashService.getCurrentCashInfo(uid);
        call.a(new d<GetCurrentCashInfoResponse>() {
            @Override
            public void onResponse(b.b_2<GetCurrentCashInfoResponse> call, l<GetCurrentCashInfoResponse> response) {
                postSuccessEvent(requestHandle.requestId, 0, 1, null, response.d(), null);
            }

            @Override
            public void onFailure(b.b_2<GetCurrentCashInfoResponse> call, Throwable t) {
                postStatus(requestHandle.requestId, 0);
            }
        });
        return requestHandle.setCallback(call);
    }

    @Override
    public RequestHandle exchangeDiamond(String exchange_id, int exchange_num, String guid) {
        final RequestHandle requestHandle = new RequestHandle();
        b.b_2<ExchangeResponse> call = CashService.exchangeDiamond(exchange_id, exchange_num, guid);
        call.a(new d<ExchangeResponse>() {
            @Override
            public void onResponse(b.b_2<ExchangeResponse> call, l<ExchangeResponse> response) {
                postSuccessEvent(requestHandle.requestId, 4, 1, null, response.d(), null);
            }

            @Override
            public void onFailure(b.b_2<ExchangeResponse> call, Throwable t) {
                postStatus(requestHandle.requestId, 4);
            }
        });
        return requestHandle.setCallback(call);
    }

    @Override
    public RequestHandle getExchangeList() {
        final RequestHandle requestHandle = new RequestHandle();
        b.b_2<GetExchangeListResp> call = CashService.getExchangeList();
        call.a(new d<GetExchangeListResp>() {
            @Override
            public void onResponse(b.b_2<GetExchangeListResp> call, l<GetExchangeListResp> response) {
                postSuccessEvent(requestHandle.requestId, 5, 1, null, response.d(), null);
            }

            @Override
            public void onFailure(b.b_2<GetExchangeListResp> call, Throwable t) {

            }
        });
        return requestHandle.setCallback(call);
    }


    private static void postStatus(int requestId, int action) {
        postEventData(requestId, action, -1, "");
    }

    private static void postSuccessEvent(int requestId, int action, int code, String status,
                                         Object data, Object extData) {
        de.greenrobot.event.EventBus.getDefault().post(new CashEventBuilder()
                .requestId(requestId).type(action)
                .success().code(code).msg(status)
                .data(data).ext(extData));
    }

    private static void postEventData(int requestId, int action, int code, String status) {
        de.greenrobot.event.EventBus.getDefault().post(new CashEventBuilder()
                .requestId(requestId).type(action)
                .code(code).msg(status));
    }
}
