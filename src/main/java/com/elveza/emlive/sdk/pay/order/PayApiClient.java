/*
 * Implements the payment calls as asynchronous Retrofit requests whose outcome is reported only
 * through PayEvent posts on the default EventBus, not through return values. Each method creates a
 * RequestHandle, enqueues the call from PayRequests and returns the handle bound to that call.
 * Callbacks stamp the event with the handle's requestId so subscribers can match replies to
 * requests. The event type number identifies the method: 0 createAliOrder, 1 verifyAliPayCallback,
 * 2 createWeChatOrder, 3 verifyWeChatPayCallback, 4 getPayPageInfo.
 */
package com.elveza.emlive.sdk.pay.order;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.emlive.sdk.pay.PayEvent;
import com.elveza.emlive.sdk.pay.model.CreateOrderInfoAliResponse;
import com.elveza.emlive.sdk.pay.model.CreateOrderInfoWeChatResponse;
import com.elveza.emlive.sdk.pay.model.GetPayPageInfoResponse;
import com.elveza.emlive.sdk.pay.model.PayCallBackAliResponse;
import com.elveza.emlive.sdk.pay.model.PayCallBackWeChatResponse;
import com.elveza.emlive.sdk.pay.service.PayRequests;
import com.elveza.connect.RequestHandle;

import de.greenrobot.event.EventBus;

/**
 * 支付相关接口实现
 */
public class PayApiClient implements PayApi {

    @Override
    public RequestHandle createAliOrder(String goodsId) {
        // Declared final so the anonymous callbacks below can read its requestId.
        final RequestHandle handle = new RequestHandle();
        Call<CreateOrderInfoAliResponse> call = PayRequests.createAliOrder(goodsId);
        call.enqueue(new Callback<CreateOrderInfoAliResponse>() {
            @Override
            public void onResponse(Call<CreateOrderInfoAliResponse> call, Response<CreateOrderInfoAliResponse> response) {
                // Every response that reaches onResponse is posted as a success with event 1 and
                // the response body as data; msg and param are null.
                postPayResult(handle.requestId, 0, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<CreateOrderInfoAliResponse> call, Throwable t) {
                // Transport failures post event -1 with the fixed network message and no data; the
                // throwable itself is not forwarded.
                postNetworkError(handle.requestId, 0);
            }
        });
        // Returned right after enqueue; the result arrives later as a PayEvent, not through this
        // handle.
        return handle.bindCall(call);
    }

    @Override
    public RequestHandle verifyAliPayCallback(String orderNO, String notifyData, String sign) {
        final RequestHandle handle = new RequestHandle();
        // orderNO, notifyData and sign pass unchanged to PayRequests.payCallBackAli, and the reply
        // is posted with type 1.
        Call<PayCallBackAliResponse> call = PayRequests.payCallBackAli(orderNO, notifyData, sign);
        call.enqueue(new Callback<PayCallBackAliResponse>() {
            @Override
            public void onResponse(Call<PayCallBackAliResponse> call, Response<PayCallBackAliResponse> response) {
                postPayResult(handle.requestId, 1, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<PayCallBackAliResponse> call, Throwable t) {
                postNetworkError(handle.requestId, 1);
            }
        });
        return handle.bindCall(call);
    }


    @Override
    public RequestHandle createWeChatOrder(String goodsId) {
        final RequestHandle handle = new RequestHandle();
        Call<CreateOrderInfoWeChatResponse> call = PayRequests.createWeChatOrder(goodsId);
        call.enqueue(new Callback<CreateOrderInfoWeChatResponse>() {
            @Override
            public void onResponse(Call<CreateOrderInfoWeChatResponse> call, Response<CreateOrderInfoWeChatResponse> response) {
                postPayResult(handle.requestId, 2, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<CreateOrderInfoWeChatResponse> call, Throwable t) {
                postNetworkError(handle.requestId, 2);
            }
        });
        return handle.bindCall(call);
    }

    @Override
    public RequestHandle verifyWeChatPayCallback(String orderNO, String notifyData, String sign) {
        final RequestHandle handle = new RequestHandle();
        // Same flow as verifyAliPayCallback, using type 3 and a PayCallBackWeChatResponse body.
        Call<PayCallBackWeChatResponse> call = PayRequests.payCallBackWeChat(orderNO, notifyData, sign);
        call.enqueue(new Callback<PayCallBackWeChatResponse>() {
            @Override
            public void onResponse(Call<PayCallBackWeChatResponse> call, Response<PayCallBackWeChatResponse> response) {
                postPayResult(handle.requestId, 3, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<PayCallBackWeChatResponse> call, Throwable t) {
                postNetworkError(handle.requestId, 3);
            }
        });
        return handle.bindCall(call);
    }

    @Override
    public RequestHandle getPayPageInfo(String uid) {
        final RequestHandle handle = new RequestHandle();
        // The page info for uid is posted with type 4; no result is kept in this class.
        Call<GetPayPageInfoResponse> call = PayRequests.getPayPageInfo(uid);
        call.enqueue(new Callback<GetPayPageInfoResponse>() {
            @Override
            public void onResponse(Call<GetPayPageInfoResponse> call, Response<GetPayPageInfoResponse> response) {
                postPayResult(handle.requestId, 4, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetPayPageInfoResponse> call, Throwable t) {
                postNetworkError(handle.requestId, 4);
            }
        });
        return handle.bindCall(call);
    }


    /**
     * Builds a success event. setSuccess is called only here, so events from postEvent, such as
     * network errors, are posted without it. The parameter inteface carries the method's type
     * number.
     */
    private static void postPayResult(int requestId, int inteface, int event, String msg, Object data, Object param) {
        EventBus.getDefault().post(new PayEvent().setRequestId(requestId).setType(inteface).setSuccess().setEvent(event).setMsg(msg).setData(data).setParam(param));
    }

    private static void postNetworkError(int requestId, int inteface) {
        // Network failures always use event -1, distinct from the 1 used for responses.
        postEvent(requestId, inteface, -1, "网络不佳");
    }

    /**
     * Chained setters on a fresh PayEvent, each returning the event; no data or param is set.
     */
    private static void postEvent(int requestId, int inteface, int event, String msg) {
        EventBus.getDefault().post(new PayEvent()
                .setRequestId(requestId)
                .setType(inteface)
                .setEvent(event)
                .setMsg(msg));
    }

}
