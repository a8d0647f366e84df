package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The Shanghai/Hong Kong connect quota ({@link #AMOUNT}): one byte, the market asked (0 both). */
public class HGTAmountRequest {

    public static final int AMOUNT = 5539;

    public static BaseRequest create(int market) {
        PacketWriter writer = new PacketWriter(AMOUNT);
        writer.writeByte(market);
        return new DataRequest(writer);
    }
}
