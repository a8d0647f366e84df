package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The thousand levels of a stock's order book in view ({@link #QIANDANG}): code, push mode (1), first bid level (from 1, the best) and bid level count, first offer level and offer level count (4 each); AbsMinuteFragment.sendQiandangRequest passes them in the time parameters' places. */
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
