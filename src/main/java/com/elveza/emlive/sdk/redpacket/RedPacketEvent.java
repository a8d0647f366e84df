package com.elveza.emlive.sdk.redpacket;

/**
 * What the red packet service posts on the event bus when a request ends: type 0 send, 1 grab,
 * 3 the grab list, 4 whether money is left; code 1 an answer came (data holds it), -1 none came
 * or the grab was refused here (message says why).
 */
public class RedPacketEvent {
    public int requestId;
    public int type;
    public boolean success;
    public int code;
    public String message;
    public Object data;
    public Object extraData;

    public RedPacketEvent setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public RedPacketEvent setType(int type) {
        this.type = type;
        return this;
    }

    public RedPacketEvent setSuccess() {
        this.success = true;
        return this;
    }

    public RedPacketEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public RedPacketEvent setMsg(String message) {
        this.message = message;
        return this;
    }

    public RedPacketEvent setData(Object data) {
        this.data = data;
        return this;
    }

    public RedPacketEvent setExtraData(Object extraData) {
        this.extraData = extraData;
        return this;
    }
}
