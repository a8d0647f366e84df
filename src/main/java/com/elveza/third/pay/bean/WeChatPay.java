/*
 * Holds a WeChat payment order as eight string fields with plain getters and setters. Implementing
 * Serializable lets the whole object travel as one Intent extra, which WXPayReceiver reads back
 * under "goPay" and passes on to PayManager.launchWeChatPay.
 */
package com.elveza.third.pay.bean;

import java.io.Serializable;

/**
 * A WeChat payment order as the server prepares it; sent in an Intent to WXPayReceiver.
 */
public class WeChatPay implements Serializable {

    /**
     * Every field stays null until its setter is called. Nothing here checks, trims or converts
     * any value, so each is carried exactly as it was set.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as a string like the other fields rather than as a number.
     */
    private String timestamp;
    private String packagestr;
    private String sign;
    private String orderNo;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackagestr() {
        return packagestr;
    }

    public void setPackagestr(String packagestr) {
        this.packagestr = packagestr;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
