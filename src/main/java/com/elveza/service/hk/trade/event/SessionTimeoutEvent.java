package com.elveza.service.hk.trade.event;

/**
 * Posted when the HK/US trade session timed out; text is the message to show (may be empty).
 */
public class SessionTimeoutEvent {
    public String text;

    public SessionTimeoutEvent(String text) {
        this.text = text;
    }
}
