package com.elveza.stock.util.xml.outer.market;

/**
 * One stock of a market in the market table: its code and the number of decimal places its
 * prices show (as read, a string).
 */
public class MarketInfoEntry {
    public String code;
    public String decimal;
}
