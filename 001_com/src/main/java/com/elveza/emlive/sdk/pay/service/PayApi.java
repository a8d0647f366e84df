package com.elveza.emlive.sdk.pay.service;

import b.b.o;
import b.b.s;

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
 * Recharge trade calls. Each method takes the endpoint first and the request body second, and
 * every path is the endpoint followed by /api/Trade/. Letter case differs between routes, as in
 * createOrderInfoAli and CreateOrderInfoWeixin, so keep each path string exactly as written.
 */
public interface PayApi {

    /**
     * 生成阿里订单
     */
    @o(a = "{endpoint}/api/Trade/createOrderInfoAli")
    b.b_2<CreateOrderInfoAliResponse> createOrderInfoAli(@s(a = "endpoint", b = true) String endpoint, @b.b.a_2 CreateOrderInfoAliBody body);

    /**
     * 生成微信订单
     */
    @o(a = "{endpoint}/api/Trade/CreateOrderInfoWeixin")
    b.b_2<CreateOrderInfoWeChatResponse> createOrderInfoWeChat(@s(a = "endpoint", b = true) String endpoint, @b.b.a_2 CreateOrderInfoWeChatBody body);

    /**
     * 充值阿里支付回调
     */
    @o(a = "{endpoint}/api/Trade/PayCallBackAli")
    b.b_2<PayCallBackAliResponse> payCallBackAli(@s(a = "endpoint", b = true) String endpoint, @b.b.a_2 PayCallBackAliBody body);

    /**
     * 充值微信支付回调
     */
    @o(a = "{endpoint}/api/Trade/PayCallBackWeixin")
    b.b_2<PayCallBackWeChatResponse> payCallBackWeChat(@s(a = "endpoint", b = true) String endpoint, @b.b.a_2 PayCallBackWeChatBody body);

    /**
     * 获取充值页信息
     */
    @o(a = "{endpoint}/api/Trade/GetPayPageInfo")
    b.b_2<GetPayPageInfoResponse> getPayPageInfo(@s(a = "endpoint", b = true) String endpoint, @b.b.a_2 GetPayPageInfoBody body);

}
