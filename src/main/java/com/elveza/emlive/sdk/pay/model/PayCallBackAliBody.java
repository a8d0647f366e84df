package com.elveza.emlive.sdk.pay.model;

/** Hands the payment client's result for the order outTradeNo to the service to check. */
public class PayCallBackAliBody extends BasePayBody {
    private String result;
    private String resultStatus;
    private String outTradeNo;

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
