package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The detail of a board or index ({@link #DETAIL}, {@link EntrustQuotePackets#DETAIL}): code. */
public class PankouLevelRequest {

    public static final int DETAIL = 5048;

    public static BaseRequest create(String code) {
        PacketWriter writer = new PacketWriter(DETAIL);
        writer.writeString(code == null ? "" : code);
        return new DataRequest(writer);
    }
}
