package com.elveza.android.network.resp;

import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.ByHistoryRequest;

/** Reads the answer to {@link ByHistoryRequest}: rows {date, four buy-yield values}. */
public class ByHistoryParser extends IndexSeriesParser {

    private ByHistoryParser(int[][] data) {
        super(data);
    }

    public static ByHistoryParser parse(PacketResponse response, int[][] previous, int size) {
        return new ByHistoryParser(read(response, ByHistoryRequest.ID, 4, previous, size));
    }
}
