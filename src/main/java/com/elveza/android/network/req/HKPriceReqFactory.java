package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The price board of a future (packet {@link #PRICE}, read by resp.GZQHPriceParser): code. */
public class HKPriceReqFactory {

    public static final int PRICE = 5036;

    public static BaseRequest create(String code) {
        PacketWriter writer = new PacketWriter(PRICE);
        writer.writeString(code == null ? "" : code);
        return new DataRequest(writer);
    }
}
