package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The five price levels packet ({@link EntrustQuotePackets#DEPTH}) of a stock (code with its market prefix). */
public class LevelQuoteRequest {

    public static BaseRequest create(String code, byte flag) {
        PacketWriter writer = new PacketWriter(EntrustQuotePackets.DEPTH);
        writer.writeString(code == null ? "" : code);
        writer.writeByte(flag);
        return new DataRequest(writer);
    }
}
