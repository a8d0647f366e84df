package com.elveza.emlive.sdk.pay.service;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashApiConfig;
import com.elveza.emlive.sdk.pay.model.BasePayBody;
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
import com.elribex.android.util.AppContext;
import com.elribex.android.util.AppInfo;
import com.elribex.android.util.NetworkUtil;
import com.elribex.android.util.device.DeviceInfo;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.haitunutil.config.AppConfig2;
import com.elribex.connect.http.connector.HttpClient;
import com.tencent.bugly.crashreport.BuglyLog;

/**
 * Builds the recharge request bodies and sends them to CashApiConfig.endpoint. Every body goes
 * through fillBody just before the call, so the shared account, device and app fields are set in
 * one place.
 */
public final class PayRequests {
    /**
     * 生成阿里订单
     */
    public static b.b_2<CreateOrderInfoAliResponse> createAliOrder(String diamondId) {
        CreateOrderInfoAliBody body = new CreateOrderInfoAliBody();
        // The order guid is the current time in milliseconds as decimal text, so two orders
        // created in the same millisecond share a guid. Only the two order-creating calls set a
        // guid.
        body.setGuid(String.valueOf(System.currentTimeMillis()));
        body.setDiamondId(diamondId);

        fillBody(body);
        return ApiHolder.api.createOrderInfoAli(CashApiConfig.endpoint, body);
    }

    /**
     * 充值阿里支付回调
     */
    public static b.b_2<PayCallBackAliResponse> payCallBackAli(String result, String resultStatus, String outTradeNo) {
        PayCallBackAliBody body = new PayCallBackAliBody();
        body.setResult(result);
        body.setResultStatus(resultStatus);
        body.setOutTradeNo(outTradeNo);

        fillBody(body);
        return ApiHolder.api.payCallBackAli(CashApiConfig.endpoint, body);
    }

    /**
     * 生成微信订单
     */
    public static b.b_2<CreateOrderInfoWeChatResponse> createWeChatOrder(String diamondId) {
        CreateOrderInfoWeChatBody body = new CreateOrderInfoWeChatBody();
        body.setGuid(String.valueOf(System.currentTimeMillis()));
        body.setDiamondId(diamondId);
        fillBody(body);
        return ApiHolder.api.createOrderInfoWeChat(CashApiConfig.endpoint, body);
    }

    /**
     * The WeChat callback reuses the Ali field names: the returned data goes in result, the
     * signature in resultStatus and the order id in outTradeNo.
     */
    public static b.b_2<PayCallBackWeChatResponse> payCallBackWeChat(String payCenterReturnedData, String signature, String orderId) {
        PayCallBackWeChatBody body = new PayCallBackWeChatBody();
        body.setResult(payCenterReturnedData);
        body.setResultStatus(signature);
        body.setOutTradeNo(orderId);

        fillBody(body);
        return ApiHolder.api.payCallBackWeChat(CashApiConfig.endpoint, body);
    }

    /**
     * 获取获取充值页信息
     */
    public static b.b_2<GetPayPageInfoResponse> getPayPageInfo(String platform) {
        GetPayPageInfoBody body = new GetPayPageInfoBody();
        body.setAppType(platform);

        fillBody(body);
        return ApiHolder.api.getPayPageInfo(CashApiConfig.endpoint, body);
    }

    private static void fillBody(BasePayBody body) {
        // With no account the tokens stay unset and the request is still sent. The
        // NullPointerException is only built for logging and is never thrown.
        if (AccountManager.getAccount2() != null) {
            body.setCtoken(AccountManager.getAccount2().getCtoken());
            body.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            BuglyLog.e("PayService fillBody", "account is null!");
            Logger.logException("PayService fillBody", new NullPointerException());
        }
        body.setDeviceId(DeviceInfo.getDeviceId());
        // The network field is the text form of whatever getNetworkType returns for the app
        // context.
        body.setNetwork(NetworkUtil.getNetworkType(AppContext.getContext()).toString());
        body.setPlat("Android");
        body.setReqtype("server");
        body.setProductType(AppConfig2.appName);
        body.setVersion(AppInfo.getVersionName());
    }

    private static class ApiHolder {
        /**
         * Nested holder class: the JVM runs this initializer once, on the first request that
         * touches api, and every later request reuses the same instance.
         */
        private static final PayApi api = HttpClient.ClientHolder.retrofit.a(PayApi.class);
    }
}
