/*
 * Reads a DDY today answer into rows {date, DDY} through the shared series reader, one value per
 * row.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.DdyTodayRequest;

/** Reads the answer to {@link DdyTodayRequest}: rows {date, DDY}. */
public class DdyTodayParser extends IndexSeriesParser {

    private DdyTodayParser(int[][] data) {
        super(data);
    }

    /**
     * Only the newest size rows are kept when size is positive.
     */
    public static DdyTodayParser parse(PacketResponse response, int[][] previous, int size) {
        return new DdyTodayParser(read(response, DdyTodayRequest.ID, 1, previous, size));
    }
}
