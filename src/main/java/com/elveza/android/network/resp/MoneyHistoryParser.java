/*
 * Reads a money-flow history answer into rows {date, net inflow} through the shared series reader,
 * one value per row after the date.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.MoneyHistoryRequest;

/** Reads the answer to {@link MoneyHistoryRequest}: rows {date, net inflow}. */
public class MoneyHistoryParser extends IndexSeriesParser {

    private MoneyHistoryParser(int[][] data) {
        super(data);
    }

    /**
     * Without the packet, previous comes back unchanged.
     */
    public static MoneyHistoryParser parse(PacketResponse response, int[][] previous, int size) {
        return new MoneyHistoryParser(read(response, MoneyHistoryRequest.ID, 1, previous, size));
    }
}
