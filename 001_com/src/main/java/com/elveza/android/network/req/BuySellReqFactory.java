package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The five price levels of a stock ({@link EntrustQuotePackets#DEPTH}: code, push mode as flag). */
public class BuySellReqFactory {

    public static BaseRequest createBuySellRequest(short screenId, byte pushMode, String code) {
        PacketWriter writer = new PacketWriter(EntrustQuotePackets.DEPTH);
        writer.writeString(code == null ? "" : code);
        writer.writeByte(pushMode);
        return new DataRequest(writer);
    }
}
