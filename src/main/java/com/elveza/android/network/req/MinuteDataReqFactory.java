package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * The minute line of the day of a stock ({@link #MINUTE}), posted to the linux quote host like
 * the other packets of {@link EntrustQuotePackets} (numbers little-endian, texts a 2-byte length
 * then UTF-8). Request: code, the rows the client already has (4; the answer starts at that row),
 * first request (1: 1 for a fund's first request), level 2 (1). Answer: rows of the whole day (2),
 * call-auction rows among them (2), rows sent (2), then per row time HHmm (4), price (4), average
 * price (4), volume (4), amount (4), prices in the price's decimals.
 */
public class MinuteDataReqFactory {

    public static final int MINUTE = 5057;

    public static BaseRequest create(short screenId, byte pushMode, String code, int position) {
        return build(code, position, false, false);
    }

    public static BaseRequest createFirst(short screenId, byte pushMode, String code, int position) {
        return build(code, position, true, false);
    }

    public static BaseRequest createLevel2(short screenId, byte pushMode, String code, int position) {
        return build(code, position, false, true);
    }

    public static BaseRequest createLevel2First(short screenId, byte pushMode, String code, int position) {
        return build(code, position, true, true);
    }

    private static BaseRequest build(String code, int position, boolean first, boolean level2) {
        PacketWriter writer = new PacketWriter(MINUTE);
        writer.writeString(code == null ? "" : code);
        writer.writeInt(Math.max(position, 0));
        writer.writeByte(first ? 1 : 0);
        writer.writeByte(level2 ? 1 : 0);
        return new DataRequest(writer);
    }
}
