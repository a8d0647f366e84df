/*
 * Turns a DDX history answer into rows {date, DDX} through the shared series reader, asking for
 * one value per row.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.DdxHistoryRequest;

/** Reads the answer to {@link DdxHistoryRequest}: rows {date, DDX}. */
public class DdxHistoryParser extends IndexSeriesParser {

    private DdxHistoryParser(int[][] data) {
        super(data);
    }

    /**
     * Without the packet, previous comes back as it is.
     */
    public static DdxHistoryParser parse(PacketResponse response, int[][] previous, int size) {
        return new DdxHistoryParser(read(response, DdxHistoryRequest.ID, 1, previous, size));
    }
}
