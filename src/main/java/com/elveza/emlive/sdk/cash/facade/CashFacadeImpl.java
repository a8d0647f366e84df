/*
 * Starts each cash request asynchronously and reports its outcome as a CashEventBuilder posted on
 * the default EventBus. Each method takes a Call from CashService, enqueues it and returns a
 * handle bound to that call. Listeners match events to requests by requestId and to operations by
 * type: 0 is current cash info, 4 is exchange and 5 is the exchange list. A response yields a
 * success event with code 1 and the response body. A failure from getCurrentCashInfo or
 * exchangeDiamond yields an event with code -1.
 */
package com.elveza.emlive.sdk.cash.facade;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.emlive.sdk.cash.CashEventBuilder;
import com.elveza.emlive.sdk.cash.api.CashService;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;
import com.elveza.connect.RequestHandle;

public class CashFacadeImpl implements CashFacade {

    @Override
    public RequestHandle getCurrentCashInfo(String uid) {
        // The handle is created first and is final, so the anonymous callback can read its
        // requestId when the result arrives.
        final RequestHandle requestHandle = new RequestHandle();
        Call<GetCurrentCashInfoResponse> call = CashService.getCurrentCashInfo(uid);
        call.enqueue(new Callback<GetCurrentCashInfoResponse>() {
            @Override
            public void onResponse(Call<GetCurrentCashInfoResponse> call, Response<GetCurrentCashInfoResponse> response) {
                // Retrofit calls onResponse for every HTTP status. A non-2xx reply therefore still
                // posts a success event with code 1, and response.body() is null in that case.
                postSuccessEvent(requestHandle.requestId, 0, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetCurrentCashInfoResponse> call, Throwable t) {
                postStatus(requestHandle.requestId, 0);
            }
        });
        // The handle is bound only after enqueue, and the caller uses it to refer to the running
        // call.
        return requestHandle.bindCall(call);
    }

    @Override
    public RequestHandle exchangeDiamond(String exchange_id, int exchange_num, String guid) {
        final RequestHandle requestHandle = new RequestHandle();
        Call<ExchangeResponse> call = CashService.exchangeDiamond(exchange_id, exchange_num, guid);
        call.enqueue(new Callback<ExchangeResponse>() {
            @Override
            public void onResponse(Call<ExchangeResponse> call, Response<ExchangeResponse> response) {
                postSuccessEvent(requestHandle.requestId, 4, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<ExchangeResponse> call, Throwable t) {
                postStatus(requestHandle.requestId, 4);
            }
        });
        return requestHandle.bindCall(call);
    }

    @Override
    public RequestHandle getExchangeList() {
        final RequestHandle requestHandle = new RequestHandle();
        Call<GetExchangeListResp> call = CashService.getExchangeList();
        call.enqueue(new Callback<GetExchangeListResp>() {
            @Override
            public void onResponse(Call<GetExchangeListResp> call, Response<GetExchangeListResp> response) {
                postSuccessEvent(requestHandle.requestId, 5, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetExchangeListResp> call, Throwable t) {

            }
        });
        return requestHandle.bindCall(call);
    }


    /**
     * Posts a non-success event with code -1, an empty message and no data.
     */
    private static void postStatus(int requestId, int action) {
        postEventData(requestId, action, -1, "");
    }

    /**
     * Marks the event as a success. Every caller here passes null for status and extData.
     */
    private static void postSuccessEvent(int requestId, int action, int code, String status,
                                         Object data, Object extData) {
        de.greenrobot.event.EventBus.getDefault().post(new CashEventBuilder()
                .requestId(requestId).type(action)
                .success().code(code).msg(status)
                .data(data).ext(extData));
    }

    /**
     * No success() call is made, so these events read as not successful.
     */
    private static void postEventData(int requestId, int action, int code, String status) {
        de.greenrobot.event.EventBus.getDefault().post(new CashEventBuilder()
                .requestId(requestId).type(action)
                .code(code).msg(status));
    }
}
