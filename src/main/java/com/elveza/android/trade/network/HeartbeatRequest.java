/*
 * Creates the bare type-98 packet, with no client code or data set.
 */
package com.elveza.android.trade.network;

import com.elveza.android.trade.protocol.TradeRequest2;

public class HeartbeatRequest {
    public HeartbeatRequest() {
    }

    public TradeRequest2 buildHeartbeat() {
        TradeRequest2 request = new TradeRequest2(98);
        return request;
    }
}
