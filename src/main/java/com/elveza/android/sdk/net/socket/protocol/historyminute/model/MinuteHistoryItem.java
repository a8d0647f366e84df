/*
 * Plain holder for one decoded minute row of history data, with no behaviour.
 */
package com.elveza.android.sdk.net.socket.protocol.historyminute.model;

/**
 * 分时历史数据
 */
public class MinuteHistoryItem {
    public short time;
    public int price;
    public long volume;
    public int amount;
    public int count;
}
