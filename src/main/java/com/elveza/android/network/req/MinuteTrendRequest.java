package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * The minute rows of a stock's last trading days before today ({@link #TREND}), the history part
 * of the five-day chart: code, the date the client's history starts after (4, yyyyMMdd; 0 none).
 * Answer (read by the five-day controller): code, day count (1), per day its date (4, yyyyMMdd),
 * row count (2), then per row time (2, HHmm), price (4), volume (4), average price (4), amount (4).
 */
public class MinuteTrendRequest {

    public static final int TREND = 6015;

    public static BaseRequest create(String code, int trendStart) {
        PacketWriter writer = new PacketWriter(TREND);
        writer.writeString(code == null ? "" : code);
        writer.writeInt(trendStart);
        return new DataRequest(writer);
    }
}
