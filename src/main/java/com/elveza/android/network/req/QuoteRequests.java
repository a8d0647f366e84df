package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * The day's picked stocks (东方金股, packet {@link #GOLD_STOCKS}): sort field (2: 3 the price, 4 the
 * change rate), sort order (2: 0 descending, 1 ascending), start (2), count (2). Answer: rows of
 * the whole list (2), rows sent (2), per row code, name (texts), price, change rate (4 each, the
 * rate in 0.01 %), price decimals (2) and the date picked (4, yyyyMMdd).
 */
public class QuoteRequests {

    public static final int GOLD_STOCKS = 5044;

    public static BaseRequest create(int sortField, int sortOrder, int start, int count) {
        PacketWriter writer = new PacketWriter(GOLD_STOCKS);
        writer.writeShort(sortField);
        writer.writeShort(sortOrder);
        writer.writeShort(start);
        writer.writeShort(count);
        return new DataRequest(writer);
    }
}
