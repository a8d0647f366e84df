package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The day's fixed figures of a stock (packet {@link #STATIC_DATA}): code. */
public class StaticDataRequest {

    public static final int STATIC_DATA = 2110;

    public static BaseRequest create(String code) {
        PacketWriter writer = new PacketWriter(STATIC_DATA);
        writer.writeString(code == null ? "" : code);
        return new DataRequest(writer);
    }
}
