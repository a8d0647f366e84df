/*
 * Plain holder for one decoded row of a day's history, with no behaviour.
 */
package com.elveza.android.sdk.net.socket.protocol.historyday.model;

/**
 * 按日分组的分时历史数据
 */
public class DayHistoryItem {
    public short time;
    public int price;
    public long volume;
    public int amount;
    public long turnover;
}
