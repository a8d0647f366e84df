package com.elveza.android.network.resp;

import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.ByTodayRequest;

/** Reads the answer to {@link ByTodayRequest}: rows {date, four buy-yield values}. */
public class ByTodayParser extends IndexSeriesParser {

    private ByTodayParser(int[][] data) {
        super(data);
    }

    public static ByTodayParser parse(PacketResponse response, int[][] previous, int size) {
        return new ByTodayParser(read(response, ByTodayRequest.ID, 4, previous, size));
    }
}
