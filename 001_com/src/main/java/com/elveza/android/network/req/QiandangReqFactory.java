package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The large orders of a stock between two pairs of times ({@link #QIANDANG}): code, push mode (1), start and end time of the morning and of the afternoon session (4 each, HHmm). */
public class QiandangReqFactory {

    public static final int QIANDANG = 5065;

    public static BaseRequest create(short screenId, byte pushMode, String code, int startTime1, int endTime1, int startTime2, int endTime2) {
        PacketWriter writer = new PacketWriter(QIANDANG);
        writer.writeString(code == null ? "" : code);
        writer.writeByte(pushMode);
        writer.writeInt(startTime1);
        writer.writeInt(endTime1);
        writer.writeInt(startTime2);
        writer.writeInt(endTime2);
        return new DataRequest(writer);
    }
}
