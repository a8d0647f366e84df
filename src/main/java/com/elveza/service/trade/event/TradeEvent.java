package com.elveza.service.trade.event;

/**
 * Result of a trade request, posted on the EventBus. type is the request's message type (for
 * example 116 for notices, 128 for exchange rates), requestId the handle's id, status the
 * server's status, message the reply text (raw JSON for string replies), data the parsed reply.
 */
public class TradeEvent {
    public int requestId;
    public int type;
    public int status;
    public int errorCode = Integer.MIN_VALUE;
    public String message;
    public Object data;
    public Object extra;
    /**
     * Set by asResult(); the constructors set it when status is 0.
     */
    public boolean success;

    public TradeEvent() {
    }

    public TradeEvent(int requestId, int type, int status, String message) {
        this(requestId, type, status, message, null);
    }

    public TradeEvent(int requestId, int type, int status, String message, Object data) {
        this.requestId = requestId;
        this.type = type;
        this.status = status;
        this.message = message;
        this.data = data;
        this.success = status == 0;
    }

    public TradeEvent setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public TradeEvent setType(int type) {
        this.type = type;
        return this;
    }

    public TradeEvent setStatus(int status) {
        this.status = status;
        return this;
    }

    public TradeEvent setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public TradeEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public TradeEvent setData(Object data) {
        this.data = data;
        return this;
    }

    public TradeEvent setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public TradeEvent asResult() {
        this.success = true;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }
}
