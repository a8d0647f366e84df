package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * The tick-by-tick deals packet ({@link #TICKS}) of a stock, posted to the linux quote host like
 * the other packets of {@link EntrustQuotePackets} (numbers little-endian, texts a 2-byte length
 * then UTF-8). Request: code, load type (1), the deal to start before (4, 0 = from the newest),
 * count (4). Answer: deal count (2), then per deal, oldest first: time HHmmss (4), price (4),
 * volume (4), side (1: 1 bought, 2 sold, 0 neither). A negative count pages backwards: that many
 * deals older than the start deal.
 */
public class TickReqFactory {

    public static final int TICKS = 5042;

    /** The newest count deals of the stock. */
    public static BaseRequest createTickRequest(short screenId, byte pushMode, String code, int loadType, int count) {
        return createTickPageRequest(screenId, pushMode, code, loadType, 0, count);
    }

    /** count (negative: backwards) deals before the deal startId. */
    public static BaseRequest createTickPageRequest(short screenId, byte pushMode, String code, int loadType,
            int startId, int count) {
        PacketWriter writer = new PacketWriter(TICKS);
        writer.writeString(code == null ? "" : code);
        writer.writeByte(loadType);
        writer.writeInt(startId);
        writer.writeInt(count);
        return new DataRequest(writer);
    }
}
