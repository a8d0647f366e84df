package com.elveza.emlive.sdk.user;

/**
 * The event a user request posts on the EventBus when it ends: which request (requestId) of which
 * kind (type), whether it succeeded, the server's reply (response) and the request's own data
 * (extra).
 */
public class UserEventBuilder {

    public int requestId;
    public int type;
    public boolean success;
    public boolean hasError;
    public int code;
    public String message;
    public Object response;
    public Object extra;

    public UserEventBuilder requestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public UserEventBuilder type(int type) {
        this.type = type;
        return this;
    }

    public UserEventBuilder success() {
        this.success = true;
        return this;
    }

    public UserEventBuilder hasError(boolean hasError) {
        this.hasError = hasError;
        return this;
    }

    public UserEventBuilder code(int code) {
        this.code = code;
        return this;
    }

    public UserEventBuilder message(String message) {
        this.message = message;
        return this;
    }

    /** The server's reply. */
    public UserEventBuilder data(Object response) {
        this.response = response;
        return this;
    }

    public UserEventBuilder extra(Object extra) {
        this.extra = extra;
        return this;
    }
}
