/*
 * Holds a WeChat order from the createOrderInfoWeChat reply (CreateOrderInfoWeChatResponse). It
 * has getters only, so its fields are filled when the answer is read. Its outTradeNo names the
 * order again when the payment result is sent back in PayCallBackWeChatBody.
 */
package com.elveza.emlive.sdk.pay.model;

/** A WeChat order as the service sends it (app and partner ids encrypted). */
public class WeChatPayInfoItem {
    private String appIddes;
    private String nonceStr;
    private String outTradeNo;
    private String packageName;
    private String getPartnerIdddes;
    private String prepayId;
    private String sign;
    private String timeStamp;

    public String getAppIddes() {
        return appIddes;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The getter keeps the field's name as it stands, which is why it reads getGetPartnerIdddes.
     */
    public String getGetPartnerIdddes() {
        return getPartnerIdddes;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
