package com.elveza.android.network.req.outer;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The broker queue at the best ask and bid of a Hong Kong stock ({@link #BROKER_QUEUE}): code, push mode (1). */
public class MinuteQianDangReq {

    public static final int BROKER_QUEUE = 5515;

    public static BaseRequest create(short screenId, byte pushMode, String code) {
        PacketWriter writer = new PacketWriter(BROKER_QUEUE);
        writer.writeString(code == null ? "" : code);
        writer.writeByte(pushMode);
        return new DataRequest(writer);
    }
}
