package com.elveza.android.network.req.outer;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The minute line of the day of an outer-market stock ({@link #OUTER_MINUTE}): code, push mode (1). */
public class MinuteLineReq {

    public static final int OUTER_MINUTE = 5516;

    public static BaseRequest create(short screenId, byte pushMode, String code) {
        PacketWriter writer = new PacketWriter(OUTER_MINUTE);
        writer.writeString(code == null ? "" : code);
        writer.writeByte(pushMode);
        return new DataRequest(writer);
    }
}
