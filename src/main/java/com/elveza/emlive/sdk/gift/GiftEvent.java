package com.elveza.emlive.sdk.gift;

/**
 * What the gift service posts on the event bus when a request ends: type 0 the catalog, 1 a gift
 * sent, 2 a barrage sent, 4 gifts by number, 5 the batch-send choices; code 1 an answer came (data
 * holds it), -1 none came.
 */
public class GiftEvent {
    public int requestId;
    public int type;
    public boolean success;
    public int code;
    public String message;
    public Object data;
    public Object ext;

    public GiftEvent setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public GiftEvent setType(int type) {
        this.type = type;
        return this;
    }

    public GiftEvent setSuccess() {
        this.success = true;
        return this;
    }

    public GiftEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public GiftEvent setMsg(String message) {
        this.message = message;
        return this;
    }

    public GiftEvent setData(Object data) {
        this.data = data;
        return this;
    }

    public GiftEvent setExt(Object ext) {
        this.ext = ext;
        return this;
    }
}
