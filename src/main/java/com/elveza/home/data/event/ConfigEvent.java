package com.elveza.home.data.event;

/**
 * The answer to a home data request, posted on EventBus: the request's id and type, a code (0 is
 * success), a message, the data and the retrofit call that answered (the payload).
 */
public class ConfigEvent {

    public int requestId;
    public int type;
    public int code = -1;
    public boolean success;
    public String message;
    public Object data;
    public Object call;

    /** Starts or continues building the event; the values set so far stay. */
    public ConfigEvent init() {
        return this;
    }

    public ConfigEvent setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public ConfigEvent setType(int type) {
        this.type = type;
        return this;
    }

    public ConfigEvent setCode(int code) {
        this.code = code;
        this.success = code == 0;
        return this;
    }

    public ConfigEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfigEvent setData(Object data) {
        this.data = data;
        return this;
    }

    public ConfigEvent setPayload(Object call) {
        this.call = call;
        return this;
    }
}
