package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * The minute rows of the last days of a stock on the windows quote servers (Hong Kong, US;
 * {@link #DAYS_MINUTE}): market id (1), code without market, day count (2). Answer (read by the
 * five-day controller): market id (1), code, day count (2), per day its date (4, yyyyMMdd), row
 * count (2), then per row time (2, HHmm), price (4), volume (8), average price (4), amount (8).
 */
public class StockRequestFactory {

    public static final int DAYS_MINUTE = 6018;

    public static BaseRequest create(String code, int market, int days) {
        PacketWriter writer = new PacketWriter(DAYS_MINUTE);
        writer.writeByte(market);
        writer.writeString(code == null ? "" : code);
        writer.writeShort(days);
        return new DataRequest(writer);
    }
}
