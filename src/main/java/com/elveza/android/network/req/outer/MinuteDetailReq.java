package com.elveza.android.network.req.outer;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * The newest deals of an outer-market (windows host) stock ({@link #OUTER_DETAIL}), in the layout
 * of TickReqFactory's deal packet: code, load type (1), the deal to start before (4, 0 = from the
 * newest), count (4).
 */
public class MinuteDetailReq {

    public static final int OUTER_DETAIL = 5514;

    public static BaseRequest create(short screenId, byte pushMode, String code, int loadType, int count) {
        PacketWriter writer = new PacketWriter(OUTER_DETAIL);
        writer.writeString(code == null ? "" : code);
        writer.writeByte(loadType);
        writer.writeInt(0);
        writer.writeInt(count);
        return new DataRequest(writer);
    }
}
