package com.elveza.service.trade.bean;

/**
 * The JSON reply of the layered-notice service: a Status code (0 for success), the server's
 * Message and the notices in Data.
 */
public class Notic {
    public int Status;
    public String Message;
    public NoticEntity[] Data;
}
