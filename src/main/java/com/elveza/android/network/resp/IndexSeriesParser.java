package com.elveza.android.network.resp;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;

/**
 * Reads one money-flow series of the K-line page (see network.req.IndexSeriesRequest): rows sent
 * (2), per row date (4) and {@code values} values (4 each), into rows {date, value...}. The rows
 * are merged after the rows the page already holds (a row of the same date is replaced) and the
 * newest {@code size} kept. Without the packet in the answer the held rows stay.
 */
public class IndexSeriesParser {

    private final int[][] data;

    IndexSeriesParser(int[][] data) {
        this.data = data;
    }

    public int[][] getData() {
        return data;
    }

    static int[][] read(PacketResponse response, int id, int values, int[][] previous, int size) {
        byte[] payload = response == null ? null : response.getPayload(id);
        if (payload == null) {
            return previous;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        int count = reader.readShort();
        int[][] rows = new int[count][values + 1];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j <= values; j++) {
                rows[i][j] = reader.readInt();
            }
        }
        if (previous != null && previous.length > 0 && count > 0) {
            int keep = 0;
            while (keep < previous.length && previous[keep][0] < rows[0][0]) {
                keep++;
            }
            int[][] merged = new int[keep + count][];
            System.arraycopy(previous, 0, merged, 0, keep);
            System.arraycopy(rows, 0, merged, keep, count);
            rows = merged;
        }
        if (size > 0 && rows.length > size) {
            int[][] tail = new int[size][];
            System.arraycopy(rows, rows.length - size, tail, 0, size);
            rows = tail;
        }
        return rows;
    }
}
