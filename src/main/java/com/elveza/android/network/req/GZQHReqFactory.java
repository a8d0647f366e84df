package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The quote of a stock-index future or option ({@link #BAOJIA}): code. */
public class GZQHReqFactory {

    public static final int BAOJIA = 2203;

    public static BaseRequest create(String code) {
        PacketWriter writer = new PacketWriter(BAOJIA);
        writer.writeString(code == null ? "" : code);
        return new DataRequest(writer);
    }
}
