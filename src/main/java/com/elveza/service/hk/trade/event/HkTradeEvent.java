package com.elveza.service.hk.trade.event;

/**
 * Result of an HK/US trade request, posted on the EventBus to the HK trade pages. type is the
 * request's kind (7 revoke, 12 revocable entrusts, 13 fund info, ...), requestId the id the call
 * returned, errorCode -1 when the request did not reach the server, message the server's text,
 * data the parsed reply.
 */
public class HkTradeEvent {
    public int type;
    public int requestId;
    public boolean success;
    public int errorCode;
    public String message;
    public Object data;

    public boolean isSuccess() {
        return success;
    }
}
