package com.elveza.service.guba.bean;

import java.util.List;

import java.io.Serializable;

/** The recommended stocks: status 1 for success, message the server's text, data the stocks. */
public class HotStockReply implements Serializable {
    public int status;
    public String message;
    public List<HotStockItem> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<HotStockItem> getData() {
        return data;
    }
}
