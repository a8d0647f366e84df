package com.elveza.android.trade.net;

/**
 * Settings of the trade socket connection, read by TradeNetManager. defaultUrl is the "host:port"
 * of the trade server on this machine; the start command and the tests point it at the servers'
 * stand-in before the first TradeNetManager is made.
 */
public class TradeNetConfig {
    public static String defaultUrl = "localhost:0";
    /**
     * Requests go out while the network is up or the server was reported available.
     */
    public static boolean networkConnected = true;
    public static boolean serverAvailable = true;
    public static String domain = "";
    public static boolean qidong;
}
