package com.elveza.service.trade.bean.quote;

/**
 * The order book of a stock on the trade pages: the ask (sale1..10) and bid (buy1..10) price
 * levels with their volumes (_count), prices scaled by the stock's decimal length, and yesterday's
 * close they are coloured against.
 */
public class BuySellFiveRespData {

    public long yesClosePrice;
    public long sale1;
    public long sale1_count;
    public long sale2;
    public long sale2_count;
    public long sale3;
    public long sale3_count;
    public long sale4;
    public long sale4_count;
    public long sale5;
    public long sale5_count;
    public long sale6;
    public long sale6_count;
    public long sale7;
    public long sale7_count;
    public long sale8;
    public long sale8_count;
    public long sale9;
    public long sale9_count;
    public long sale10;
    public long sale10_count;
    public long buy1;
    public long buy1_count;
    public long buy2;
    public long buy2_count;
    public long buy3;
    public long buy3_count;
    public long buy4;
    public long buy4_count;
    public long buy5;
    public long buy5_count;
    public long buy6;
    public long buy6_count;
    public long buy7;
    public long buy7_count;
    public long buy8;
    public long buy8_count;
    public long buy9;
    public long buy9_count;
    public long buy10;
    public long buy10_count;
}
