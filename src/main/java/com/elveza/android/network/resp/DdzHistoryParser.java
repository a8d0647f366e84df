package com.elveza.android.network.resp;

import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.DdzHistoryRequest;

/** Reads the answer to {@link DdzHistoryRequest}: rows {date, DDZ, its extra line}. */
public class DdzHistoryParser extends IndexSeriesParser {

    private DdzHistoryParser(int[][] data) {
        super(data);
    }

    public static DdzHistoryParser parse(PacketResponse response, int[][] previous, int size) {
        return new DdzHistoryParser(read(response, DdzHistoryRequest.ID, 2, previous, size));
    }
}
