package com.elveza.service.trade.bean;

/**
 * The JSON reply of the trade notice/ad service: a Status code, the server's Message and its Data
 * (kept as parsed JSON).
 */
public class NoticPostClickAction {
    public int Status;
    public String Message;
    public Object Data;
}
