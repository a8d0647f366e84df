package com.elveza.android.network.resp;

import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.DdzTodayRequest;

/** Reads the answer to {@link DdzTodayRequest}: rows {date, DDZ, its extra line}. */
public class DdzTodayParser extends IndexSeriesParser {

    private DdzTodayParser(int[][] data) {
        super(data);
    }

    public static DdzTodayParser parse(PacketResponse response, int[][] previous, int size) {
        return new DdzTodayParser(read(response, DdzTodayRequest.ID, 2, previous, size));
    }
}
