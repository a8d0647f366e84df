/*
 * Carries a trade reply as a RequestOptions: the constructors fill the inherited reply fields, and
 * a separately set status decides success.
 */
package com.elveza.service.hk.trade.message;

import com.elveza.connect.RequestOptions;

public class HkTradeMessage extends RequestOptions {

    private static final String tag = "a";

    public HkTradeMessage() {
        super();
    }

    public HkTradeMessage(int httpStatus, int errorCode, int resultCode, String resultNotice) {
        // The shorter constructors chain to the six-argument one and pass null for the missing
        // data and extra.
        this(httpStatus, errorCode, resultCode, resultNotice, null, null);
    }

    public HkTradeMessage(int status, int errorCode, int resultCode, String resultNotice, Object data) {
        this(status, errorCode, resultCode, resultNotice, data, null);
    }

    /**
     * status is stored as httpCode and error_no as resultCode; status itself is not set here.
     */
    public HkTradeMessage(int status, int errorCode, int error_no,
                          String message, Object data, Object extra) {
        this.httpCode = status;
        this.errorCode = errorCode;
        this.resultCode = error_no;
        this.message = message;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Returns this so calls can be chained. It is the only place in this class that sets status,
     * which isSuccess compares with 0.
     */
    public RequestOptions setStatus(int status) {
        this.status = status;
        return this;
    }

    public boolean isSuccess() {
        return this.status == 0;
    }

}
