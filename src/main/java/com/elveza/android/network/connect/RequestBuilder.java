/*
 * Holds one request outcome, namely status, error type, result code, message, payload and extra,
 * in public fields, with setters that return the same instance so calls can be chained.
 */
package com.elveza.android.network.connect;

public class RequestBuilder {

    /**
     * Starts at Integer.MIN_VALUE and keeps that value until setStatus is called.
     */
    public int status = Integer.MIN_VALUE;

    public int errorType;

    public int resultCode;

    public String message;

    public Object data;

    public Object extra;

    public boolean cancelled = false;

    public int priority = -2;

    private boolean silent = false;

    public RequestBuilder() {

    }

    public RequestBuilder setStatus(int status) {
        this.status = status;
        return this;
    }

    public RequestBuilder setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    /**
     * The flag only goes from false to true; no setter clears it.
     */
    public RequestBuilder markCancelled() {
        this.cancelled = true;
        return this;
    }

    public RequestBuilder setErrorType(int errorType) {
        this.errorType = errorType;
        return this;
    }

    public RequestBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public RequestBuilder setData(Object data) {
        this.data = data;
        return this;
    }

    public RequestBuilder setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public RequestBuilder setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    @Override
    public String toString() {
        // Fields print comma-separated in this order, e.g. "false, 200, 0, 0, ok, null, null" for
        // status 200 and message ok with nothing else set.
        return cancelled + ", " + status + ", " + resultCode + ", " + errorType + ", " + message + ", "
                + data + ", " + extra;
    }
}
