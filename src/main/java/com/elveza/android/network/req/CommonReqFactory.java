package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The stock's base figures on the quote host of its server type ({@link #COMMON}): code. */
public class CommonReqFactory {

    public static final int COMMON = 2200;

    public static BaseRequest create(String code, byte serverType) {
        PacketWriter writer = new PacketWriter(COMMON);
        writer.writeString(code == null ? "" : code);
        return new DataRequest(writer);
    }
}
