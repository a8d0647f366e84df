package com.elveza.android.sdk.net.socket.protocol.p6124.dto;

/**
 * One day of a stock's holdings through the stock connect (protocol 6124), as KLineDataUtil keeps
 * it per stock and date. Nothing built reads its values yet.
 */
public class HoldingRecord {
}
