package com.elveza.trade.model;

/** The reply of interface 101: its code ("0" or "-8" give a session) and the session's uid and sid. */
public class QueryResponse {
    private final String code;
    private final String uid;
    private final String sid;

    public QueryResponse(String code, String uid, String sid) {
        this.code = code;
        this.uid = uid;
        this.sid = sid;
    }

    public String getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }
}
