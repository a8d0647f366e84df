package com.elveza.emlive.sdk.statistics;

/**
 * The event a statistics request posts on the EventBus when it ends (StatisticsReporter): which
 * request (requestId) of which kind (type: 1 and 2 uploads, 4 a share), whether it succeeded, the
 * server's reply (data) and the request's own data (extra).
 */
public class StatisticsEvent {

    public int requestId;
    public int type;
    public boolean success;
    public int code;
    public String message;
    public Object data;
    public Object extra;

    public StatisticsEvent requestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public StatisticsEvent type(int type) {
        this.type = type;
        return this;
    }

    public StatisticsEvent success() {
        this.success = true;
        return this;
    }

    public StatisticsEvent code(int code) {
        this.code = code;
        return this;
    }

    public StatisticsEvent message(String message) {
        this.message = message;
        return this;
    }

    public StatisticsEvent data(Object data) {
        this.data = data;
        return this;
    }

    public StatisticsEvent extra(Object extra) {
        this.extra = extra;
        return this;
    }
}
