package com.elveza.emlive.sdk.pay;

/**
 * What the recharge service posts on the event bus when a request ends: type 0 an Alipay order,
 * 1 an Alipay result checked, 2 a WeChat order, 3 a WeChat result checked, 4 the recharge page;
 * event 1 an answer came (response holds it), -1 none came.
 */
public class PayEvent {
    public int requestId;
    public int type;
    public boolean success;
    public int event;
    public String msg;
    public Object response;
    public Object param;

    public PayEvent setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public PayEvent setType(int type) {
        this.type = type;
        return this;
    }

    public PayEvent setSuccess() {
        this.success = true;
        return this;
    }

    public PayEvent setEvent(int event) {
        this.event = event;
        return this;
    }

    public PayEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public PayEvent setData(Object response) {
        this.response = response;
        return this;
    }

    public PayEvent setParam(Object param) {
        this.param = param;
        return this;
    }
}
