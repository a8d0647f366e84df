package com.elveza.emlive.sdk.statistics.model;

import java.io.Serializable;

/**
 * One stay on a live page: when it began (ms) and how long it lasted (whole seconds, as text).
 */
public class SessionDataObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sessionOrder;
    private long sessionSartTime;
    private String sessionStayTime;

    public String getSessionOrder() {
        return sessionOrder;
    }

    /** The page's name in the statistics (e.g. "page.fqht"). */
    public void setSessionOrder(String sessionOrder) {
        this.sessionOrder = sessionOrder;
    }

    public long getSessionSartTime() {
        return sessionSartTime;
    }

    public void setSessionSartTime(long sessionSartTime) {
        this.sessionSartTime = sessionSartTime;
    }

    public String getSessionStayTime() {
        return sessionStayTime;
    }

    public void setSessionStayTime(String sessionStayTime) {
        this.sessionStayTime = sessionStayTime;
    }
}
