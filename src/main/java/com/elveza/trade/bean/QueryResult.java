package com.elveza.trade.bean;

/** A reply of status ("0" done) and its text, such as that of deleting an account (1002). */
public class QueryResult {
    private final String status;
    private final String data;

    public QueryResult(String status, String data) {
        this.status = status;
        this.data = data;
    }

    public String status() {
        return status;
    }

    public String data() {
        return data;
    }
}
