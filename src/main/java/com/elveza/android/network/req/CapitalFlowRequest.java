package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The price packet ({@link EntrustQuotePackets#PRICE}) of a stock (code with its market prefix). */
public class CapitalFlowRequest {

    public static BaseRequest create(String code, byte flag) {
        PacketWriter writer = new PacketWriter(EntrustQuotePackets.PRICE);
        writer.writeString(code == null ? "" : code);
        writer.writeByte(flag);
        return new DataRequest(writer);
    }
}
