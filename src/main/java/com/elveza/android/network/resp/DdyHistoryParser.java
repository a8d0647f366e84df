/*
 * Reads a DDY history answer into rows {date, DDY} through the shared series reader.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.DdyHistoryRequest;

/** Reads the answer to {@link DdyHistoryRequest}: rows {date, DDY}. */
public class DdyHistoryParser extends IndexSeriesParser {

    private DdyHistoryParser(int[][] data) {
        super(data);
    }

    /**
     * Held rows dated from the first new row on give way to the new rows.
     */
    public static DdyHistoryParser parse(PacketResponse response, int[][] previous, int size) {
        return new DdyHistoryParser(read(response, DdyHistoryRequest.ID, 1, previous, size));
    }
}
