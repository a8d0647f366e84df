package com.elveza.android.network.req.outer;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * The quote fields of one stock on the windows (outer-market) quote host ({@link #FIELDS}, 5501:
 * the packet its callers read the answer from): code, then the field ids (count 2, ids 2 each);
 * an empty code asks for the exchange rate row.
 */
public class OuterPositionRequest {

    public static final int FIELDS = 5501;

    public static BaseRequest create(String code, int[] fields) {
        PacketWriter writer = new PacketWriter(FIELDS);
        writer.writeString(code == null ? "" : code);
        writer.writeShortArray(fields);
        return new DataRequest(writer);
    }

    /** The minute rows of one stock from a row on: code, then the position (4). */
    public static BaseRequest create(String code, int position) {
        PacketWriter writer = new PacketWriter(FIELDS);
        writer.writeString(code == null ? "" : code);
        writer.writeInt(position);
        return new DataRequest(writer);
    }
}
