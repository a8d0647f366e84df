package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * Each stock's net money inflow of today over the whole SH and SZ market (packet {@link #NET_INFLOW},
 * the market-list form): 1, 1 (sub type), 0 (range: all), sort field (1: 1 price, 2 change rate, 3
 * net inflow), order (1, 0 largest first), start (2), count (2). Answer: rows sent (2), per row
 * code, name, price decimals (1), price, net inflow (in 10 000 yuan), change rate (4 each), then
 * the rows of the whole list (2).
 */
public class IndexRequests {

    public static final int NET_INFLOW = 5002;

    public static BaseRequest create(byte sortField, int sortOrder, int start, int count) {
        PacketWriter writer = new PacketWriter(NET_INFLOW);
        writer.writeByte(1);
        writer.writeByte(1);
        writer.writeByte(0);
        writer.writeByte(sortField);
        writer.writeByte(sortOrder);
        writer.writeShort(start);
        writer.writeShort(count);
        return new DataRequest(writer);
    }
}
