package com.elveza.service.news.event;

/**
 * An answer of the news services on the EventBus: the request it answers (requestId), its kind
 * (type; 300 the self stocks' information list), code 0 when it came (data then holds it), -1 or
 * -2 when it failed.
 */
public class NewsEvent {
    public int requestId;
    public int type;
    public int code;
    public Object data;
    /** Whether the answer came (code 0). */
    public boolean success;

    public NewsEvent(int requestId, int type, int code, Object data) {
        this.requestId = requestId;
        this.type = type;
        this.code = code;
        this.data = data;
        this.success = code == 0;
    }
}
