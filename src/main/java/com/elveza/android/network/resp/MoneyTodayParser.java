/*
 * Reads today's money-flow answer into rows {date, net inflow} through the shared series reader,
 * one value per row.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.MoneyTodayRequest;

/** Reads the answer to {@link MoneyTodayRequest}: rows {date, net inflow}. */
public class MoneyTodayParser extends IndexSeriesParser {

    private MoneyTodayParser(int[][] data) {
        super(data);
    }

    /**
     * A size of 0 or less keeps all merged rows.
     */
    public static MoneyTodayParser parse(PacketResponse response, int[][] previous, int size) {
        return new MoneyTodayParser(read(response, MoneyTodayRequest.ID, 1, previous, size));
    }
}
