package com.elveza.third.pay.util.wechat;

import android.text.TextUtils;

import com.elveza.third.pay.bean.WeChatPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Builds the WeChat pay request from a server order.
 */
public class WeChatPayHelper {

    /** WeChat versions from this API level on can pay. */
    private static final int PAY_SUPPORTED_SDK_INT = 0x21020001;

    public static boolean isAvailable(IWXAPI wxapi) {
        return wxapi != null && wxapi.isWXAppInstalled()
                && wxapi.getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT;
    }

    /**
     * @return null when the order lacks its prepay id or signature
     */
    public static PayReq buildRequest(WeChatPay pay) {
        if (pay == null || TextUtils.isEmpty(pay.getPrepayid()) || TextUtils.isEmpty(pay.getSign())) {
            return null;
        }
        PayReq req = new PayReq();
        req.appId = pay.getAppid();
        req.partnerId = pay.getPartnerid();
        req.prepayId = pay.getPrepayid();
        req.nonceStr = pay.getNoncestr();
        req.timeStamp = pay.getTimestamp();
        req.packageValue = pay.getPackagestr();
        req.sign = pay.getSign();
        return req;
    }
}
