package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/** The quote of one stock in the stock group's price form (packet {@link #QUOTE}): code, flag (1). */
public class QuoteRequest {

    public static final int QUOTE = 5028;

    public static BaseRequest create(String code, byte flag) {
        PacketWriter writer = new PacketWriter(QUOTE);
        writer.writeString(code == null ? "" : code);
        writer.writeByte(flag);
        return new DataRequest(writer);
    }
}
