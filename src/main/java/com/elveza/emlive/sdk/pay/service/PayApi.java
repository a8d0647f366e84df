/*
 * Declares the five recharge endpoints as a Retrofit interface. PayRequests creates one proxy of
 * it and calls each method with CashApiConfig.baseUrl and a filled body. Each method POSTs its
 * body object and returns a Call that has not been sent yet; the caller then enqueues or executes
 * it.
 */
package com.elveza.emlive.sdk.pay.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.emlive.sdk.pay.model.CreateOrderInfoAliBody;
import com.elveza.emlive.sdk.pay.model.CreateOrderInfoAliResponse;
import com.elveza.emlive.sdk.pay.model.CreateOrderInfoWeChatBody;
import com.elveza.emlive.sdk.pay.model.CreateOrderInfoWeChatResponse;
import com.elveza.emlive.sdk.pay.model.GetPayPageInfoBody;
import com.elveza.emlive.sdk.pay.model.GetPayPageInfoResponse;
import com.elveza.emlive.sdk.pay.model.PayCallBackAliBody;
import com.elveza.emlive.sdk.pay.model.PayCallBackAliResponse;
import com.elveza.emlive.sdk.pay.model.PayCallBackWeChatBody;
import com.elveza.emlive.sdk.pay.model.PayCallBackWeChatResponse;

/**
 * Every path starts with {endpoint}, bound with encoded = true, so the endpoint string is inserted
 * as given, without escaping its colon or slashes. The request URL is therefore the endpoint value
 * followed by /api/Trade/ and the method's route.
 */
public interface PayApi {

    /**
     * 生成阿里订单
     */
    @POST(value = "{endpoint}/api/Trade/createOrderInfoAli")
    Call<CreateOrderInfoAliResponse> createOrderInfoAli(@Path(value = "endpoint", encoded = true) String endpoint, @Body CreateOrderInfoAliBody body);

    /**
     * 生成微信订单
     */
    @POST(value = "{endpoint}/api/Trade/CreateOrderInfoWeixin")
    Call<CreateOrderInfoWeChatResponse> createOrderInfoWeChat(@Path(value = "endpoint", encoded = true) String endpoint, @Body CreateOrderInfoWeChatBody body);

    /**
     * 充值阿里支付回调
     */
    @POST(value = "{endpoint}/api/Trade/PayCallBackAli")
    Call<PayCallBackAliResponse> payCallBackAli(@Path(value = "endpoint", encoded = true) String endpoint, @Body PayCallBackAliBody body);

    /**
     * 充值微信支付回调
     */
    @POST(value = "{endpoint}/api/Trade/PayCallBackWeixin")
    Call<PayCallBackWeChatResponse> payCallBackWeChat(@Path(value = "endpoint", encoded = true) String endpoint, @Body PayCallBackWeChatBody body);

    /**
     * 获取充值页信息
     */
    @POST(value = "{endpoint}/api/Trade/GetPayPageInfo")
    Call<GetPayPageInfoResponse> getPayPageInfo(@Path(value = "endpoint", encoded = true) String endpoint, @Body GetPayPageInfoBody body);

}
