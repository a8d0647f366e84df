package com.elveza.android.network.req.outer;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The five levels of an outer-market (windows host) stock ({@link #OUTER_FIELDS}): code, push mode (1). */
public class MinuteBuySellReq {

    public static final int OUTER_FIELDS = 5512;

    public static BaseRequest create(short screenId, byte pushMode, String code) {
        PacketWriter writer = new PacketWriter(OUTER_FIELDS);
        writer.writeString(code == null ? "" : code);
        writer.writeByte(pushMode);
        return new DataRequest(writer);
    }
}
