package com.elveza.emlive.sdk.cash;

/**
 * The event a cash request posts on the EventBus when it ends: which request (requestId) of which
 * kind (type: 0 balance, 1 cash-out, 2 history, 3 bind, 4 exchange, 5 exchange offers, 6 pay
 * account), whether it succeeded, the server's reply (response) and the request's own data (extra).
 */
public class CashEventBuilder {

    public int requestId;
    public int type;
    public boolean success;
    public int code;
    public String message;
    public Object response;
    public Object extra;

    public CashEventBuilder requestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public CashEventBuilder type(int type) {
        this.type = type;
        return this;
    }

    public CashEventBuilder success() {
        this.success = true;
        return this;
    }

    public CashEventBuilder code(int code) {
        this.code = code;
        return this;
    }

    public CashEventBuilder msg(String message) {
        this.message = message;
        return this;
    }

    /** The server's reply. */
    public CashEventBuilder data(Object response) {
        this.response = response;
        return this;
    }

    public CashEventBuilder ext(Object extra) {
        this.extra = extra;
        return this;
    }
}
