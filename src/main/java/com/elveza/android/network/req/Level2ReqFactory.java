package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The level-2 order queue at the best bid and ask ({@link #LEVEL2_QUEUE}): code, push mode (1). */
public class Level2ReqFactory {

    public static final int LEVEL2_QUEUE = 5064;

    public static BaseRequest create(short screenId, byte pushMode, String code) {
        PacketWriter writer = new PacketWriter(LEVEL2_QUEUE);
        writer.writeString(code == null ? "" : code);
        writer.writeByte(pushMode);
        return new DataRequest(writer);
    }
}
