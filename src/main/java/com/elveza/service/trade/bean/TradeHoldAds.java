package com.elveza.service.trade.bean;

/**
 * The JSON reply of the trade notice/ad service: a Status code, the server's Message and its Data
 * (kept as parsed JSON).
 */
public class TradeHoldAds {
    public int Status;
    public String Message;
    public Object Data;
    /** The holdings page's ad (its text), as the holdings tab reads it; null when there is none. */
    public TradeHoldAdsBean Result;
}
