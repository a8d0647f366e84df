package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The detail packet ({@link EntrustQuotePackets#DETAIL}, answered as Package5048) of a stock (code with its market prefix). */
public class DetailRequest2 {

    public static BaseRequest create(String code) {
        PacketWriter writer = new PacketWriter(EntrustQuotePackets.DETAIL);
        writer.writeString(code == null ? "" : code);
        return new DataRequest(writer);
    }
}
