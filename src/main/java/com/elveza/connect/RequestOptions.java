/*
 * A mutable result and error descriptor whose setters return this, so calls chain. All fields
 * except cacheable are public and can also be set directly.
 */
package com.elveza.connect;

public class RequestOptions {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = -1;
    public static final int CODE_UNKNOWN = -2;

    /**
     * Starts as CODE_UNKNOWN, and no setter here changes it.
     */
    public int status = CODE_UNKNOWN;

    /**
     * Starts at Integer.MIN_VALUE, which differs from every code constant defined here and in
     * RequestErrorEvent.
     */
    public int errorCode = Integer.MIN_VALUE;

    public boolean silent = false;

    public int resultCode;

    public int httpCode;
    public String message;
    public Object data;
    public Object extra;

    private boolean cacheable = false;

    public RequestOptions setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public RequestOptions setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    /**
     * No setter sets silent back to false.
     */
    public RequestOptions setSilent() {
        silent = true;
        return this;
    }

    public RequestOptions setHttpCode(int httpCode) {
        this.httpCode = httpCode;
        return this;
    }

    public RequestOptions setMessage(String message) {
        this.message = message;
        return this;
    }

    public RequestOptions setData(Object data) {
        this.data = data;
        return this;
    }

    public RequestOptions setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public RequestOptions setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public boolean getCacheable() {
        return cacheable;
    }

    @Override
    public String toString() {
        // Prints the fields comma-separated: silent, errorCode, resultCode, httpCode, message,
        // data, extra. cacheable and status are left out.
        return (silent + ", " + errorCode + ", " + resultCode + ", " + httpCode + ", " + message + ", " + data + ", " + extra);
    }
}
