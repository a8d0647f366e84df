package com.elveza.stock.selfstock.result;

/**
 * The outcome of one self-stock server request, posted on the EventBus. A reply carries the
 * request's operation code (900, 901, ...) as its type, the request's arguments and the parsed
 * result; a network failure has type -1 and keeps the operation code apart.
 */
public class SelfStockEvent {

    public static final int TYPE_FAILED = -1;

    private final int type;

    private final int actionCode;

    private Object args;

    private Object data;

    private final int requestId;

    public SelfStockEvent(int type, Object args, Object data, int requestId) {
        this.type = type;
        this.actionCode = type;
        this.args = args;
        this.data = data;
        this.requestId = requestId;
    }

    /** A failure: type is -1 (or the given code) and actionCode the operation that failed. */
    public SelfStockEvent(int type, int actionCode, int requestId) {
        this.type = type;
        this.actionCode = actionCode;
        this.requestId = requestId;
    }

    public int getType() {
        return type;
    }

    /** The operation the event answers, for replies and failures alike. */
    public int getActionCode() {
        return actionCode;
    }

    public int getArg2() {
        return actionCode;
    }

    public Object getArgs() {
        return args;
    }

    public Object getParam() {
        return args;
    }

    public Object getData() {
        return data;
    }

    public int getRequestId() {
        return requestId;
    }

    public boolean isFailed() {
        return type == TYPE_FAILED;
    }
}
