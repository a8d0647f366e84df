package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * The request form that the K-line page's money-flow series (money, DDX, DDY, DDZ, buy yield) share:
 * code, first date the client wants (4, 0 = from the newest back), count of rows (2), compress mode
 * (1: 1 today's rows, 3 the history). Answer ({@link com.elveza.android.network.resp.IndexSeriesParser}):
 * rows sent (2), per row date (4) and the series' values (4 each).
 */
class IndexSeriesRequest {

    static BaseRequest create(int id, String code, int position, int count, byte compress) {
        PacketWriter writer = new PacketWriter(id);
        writer.writeString(code == null ? "" : code);
        writer.writeInt(position);
        writer.writeShort(count);
        writer.writeByte(compress);
        return new DataRequest(writer);
    }
}
