package com.elveza.trade.event;

/**
 * One reply of the simulated-trade server, posted on EventBus by {@link com.elveza.trade.service.TradeService}.
 * code names the request (10000 sid, 10001 accounts, ...), requestId is the number the service gave
 * the request when it was sent, data is the reply's body (null when the request failed), status 0
 * when a reply came (-1 when none did) and url the address asked.
 */
public class TradeEvent {
    public int code;
    public int requestId;
    public String data;
    public int status;
    public String url;

    public TradeEvent(int code, int requestId, String url) {
        this.code = code;
        this.requestId = requestId;
        this.url = url;
    }
}
