/*
 * Builds the trading-sessions request of packet 5504, whose body is only the stock's code, wrapped
 * as a DataRequest.
 */
package com.elveza.android.network.req.outer;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The trading sessions of an outer-market stock ({@link #TRADE_TIME}): code. */
public class MinuteTimeReq {

    public static final int TRADE_TIME = 5504;

    public static BaseRequest create(String code) {
        PacketWriter writer = new PacketWriter(TRADE_TIME);
        // A null code is sent as an empty text.
        writer.writeString(code == null ? "" : code);
        return new DataRequest(writer);
    }
}
