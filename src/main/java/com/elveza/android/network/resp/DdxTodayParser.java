/*
 * Turns a DDX today answer into rows {date, DDX}, one value per row, through the shared series
 * reader.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.DdxTodayRequest;

/** Reads the answer to {@link DdxTodayRequest}: rows {date, DDX}. */
public class DdxTodayParser extends IndexSeriesParser {

    private DdxTodayParser(int[][] data) {
        super(data);
    }

    /**
     * A size of 0 or less keeps every merged row.
     */
    public static DdxTodayParser parse(PacketResponse response, int[][] previous, int size) {
        return new DdxTodayParser(read(response, DdxTodayRequest.ID, 1, previous, size));
    }
}
