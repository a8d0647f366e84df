package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * The field packet ({@link #FIELDS}) of a list of stocks: the fields asked for by their ids.
 * Request: sort field, sort order, start, count, flag (1 each), the field ids (count 2, ids 2
 * each), the codes (count 2, texts). Answer for the first code: stock count (1), 0 (1: the fields
 * that follow are one byte each), field count (1), the fields' values, buy price (4), sell price
 * (4), volume flag (1), buy-point flag (1), sell-point flag (1).
 */
public class RequestFactory2 {

    public static final int FIELDS = 5028;

    public static BaseRequest createFieldRequest(int sortField, int sortOrder, int start, int count, int flag,
            int[] fields, String[] codes) {
        PacketWriter writer = new PacketWriter(FIELDS);
        writer.writeByte(sortField);
        writer.writeByte(sortOrder);
        writer.writeByte(start);
        writer.writeByte(count);
        writer.writeByte(flag);
        writer.writeShortArray(fields);
        writer.writeStringArray(codes);
        return new DataRequest(writer);
    }
}
