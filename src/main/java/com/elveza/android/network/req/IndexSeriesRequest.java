package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * The request form that the K-line page's money-flow series (money, DDX, DDY, DDZ, buy yield) share,
 * as the socket layer's table protocols of the same ids write it (ddxtable 5014, ddytable 5015,
 * addtable5016, dayflow5017, percent5018, ddzhistory 6003): code, last date wanted (4, 0 = the
 * newest), count of rows (2). The caller's last argument (1 the linux server's table, 3 the history
 * server's) is not sent. Answer ({@link com.elveza.android.network.resp.IndexSeriesParser}):
 * rows sent (2), per row date (4) and the series' values (4 each).
 */
class IndexSeriesRequest {

    static BaseRequest create(int id, String code, int position, int count, byte compress) {
        PacketWriter writer = new PacketWriter(id);
        writer.writeString(code == null ? "" : code);
        writer.writeInt(position);
        writer.writeShort(count);
        return new DataRequest(writer);
    }
}
