package com.elveza.service.guba.bean;

import com.google.gson.JsonArray;

import java.io.Serializable;

/** The recommended stocks: status 1 for success, message the server's text, data the stocks. */
public class HotStockReply implements Serializable {
    public int status;
    public String message;
    public JsonArray data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JsonArray getData() {
        return data;
    }
}
