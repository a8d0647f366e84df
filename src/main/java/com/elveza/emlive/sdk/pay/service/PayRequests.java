/*
 * Assembles the five recharge request bodies and hands them to a lazily created PayApi proxy,
 * returning the Call without sending it. Each public method first sets its own fields. fillBody
 * then adds the account tokens and the device, network, platform and version fields. The call
 * targets CashApiConfig.baseUrl as it reads at that moment.
 */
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
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppStateUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.connect.http.connector.HttpClient;
import com.tencent.bugly.crashreport.BuglyLog;

import retrofit2.Call;

/**
 * Builds the recharge request bodies and sends them to CashApiConfig.baseUrl. Every body goes
 * through fillBody just before the call, so the shared account, device and app fields are set in
 * one place.
 */
public final class PayRequests {
    /**
     * 生成阿里订单
     */
    public static Call<CreateOrderInfoAliResponse> createAliOrder(String diamondId) {
        CreateOrderInfoAliBody body = new CreateOrderInfoAliBody();
        // The guid is the current time in milliseconds as text, so two orders built within the
        // same millisecond carry the same guid.
        body.setGuid(String.valueOf(System.currentTimeMillis()));
        body.setDiamondId(diamondId);

        // fillBody runs before the API method, so the body is complete when the Call is created
        // from it.
        fillBody(body);
        return ApiHolder.api.createOrderInfoAli(CashApiConfig.baseUrl, body);
    }

    /**
     * 充值阿里支付回调
     */
    public static Call<PayCallBackAliResponse> payCallBackAli(String result, String resultStatus, String outTradeNo) {
        PayCallBackAliBody body = new PayCallBackAliBody();
        body.setResult(result);
        body.setResultStatus(resultStatus);
        body.setOutTradeNo(outTradeNo);

        fillBody(body);
        return ApiHolder.api.payCallBackAli(CashApiConfig.baseUrl, body);
    }

    /**
     * 生成微信订单
     */
    public static Call<CreateOrderInfoWeChatResponse> createWeChatOrder(String diamondId) {
        CreateOrderInfoWeChatBody body = new CreateOrderInfoWeChatBody();
        body.setGuid(String.valueOf(System.currentTimeMillis()));
        body.setDiamondId(diamondId);
        fillBody(body);
        return ApiHolder.api.createOrderInfoWeChat(CashApiConfig.baseUrl, body);
    }

    /**
     * The WeChat callback reuses the result, resultStatus and outTradeNo fields: the pay center
     * data goes into result, the signature into resultStatus and the order id into outTradeNo.
     */
    public static Call<PayCallBackWeChatResponse> payCallBackWeChat(String payCenterReturnedData, String signature, String orderId) {
        PayCallBackWeChatBody body = new PayCallBackWeChatBody();
        body.setResult(payCenterReturnedData);
        body.setResultStatus(signature);
        body.setOutTradeNo(orderId);

        fillBody(body);
        return ApiHolder.api.payCallBackWeChat(CashApiConfig.baseUrl, body);
    }

    /**
     * 获取获取充值页信息
     */
    public static Call<GetPayPageInfoResponse> getPayPageInfo(String platform) {
        GetPayPageInfoBody body = new GetPayPageInfoBody();
        // The platform argument is sent as the body's appType.
        body.setAppType(platform);

        fillBody(body);
        return ApiHolder.api.getPayPageInfo(CashApiConfig.baseUrl, body);
    }

    private static void fillBody(BasePayBody body) {
        // Without a logged-in account the tokens stay unset. The problem is logged to Bugly and
        // reported as a NullPointerException, but the remaining fields are still filled and the
        // caller still gets a Call to send.
        if (AccountManager.getAccount2() != null) {
            body.setCtoken(AccountManager.getAccount2().getCtoken());
            body.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            BuglyLog.e("PayService fillBody", "account is null!");
            Logger.exception("PayService fillBody", new NullPointerException());
        }
        body.setDeviceId(DeviceIdentifier.getDeviceId());
        // The network type is read from the app context each time a body is filled, and sent as
        // its toString text.
        body.setNetwork(NetworkUtil.getNetworkType(AppContext.getContext()).toString());
        body.setPlat("Android");
        body.setReqtype("server");
        body.setProductType(com.elveza.android.lib.tracking.utils.DeviceInfo.getAppName());
        body.setVersion(AppStateUtil.getVersionName());
    }

    /**
     * Holder class: the Retrofit proxy is created when api is first read, on the first request.
     * JVM class initialization makes that creation happen once.
     */
    private static class ApiHolder {
        private static final PayApi api = HttpClient.ClientHolder.retrofit.create(PayApi.class);
    }
}
