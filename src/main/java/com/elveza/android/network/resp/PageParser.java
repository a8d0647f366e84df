/*
 * Builds one page of net-inflow rows from the answer's packet. The packet holds a row count, then
 * per row the code, name, decimals, price, net inflow and rate. A trailing unsigned short follows,
 * and OptionPage receives it together with the list.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.OptionPage;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.IndexRequests;
import com.elveza.stock.stocktable.bean.ChooseStockInfo;

import java.util.ArrayList;

/** The page of net inflows of an {@link IndexRequests} answer; an empty page when it holds none. */
public class PageParser {

    public static OptionPage parse(PacketResponse response) {
        ArrayList<ChooseStockInfo> list = new ArrayList<ChooseStockInfo>();
        byte[] payload = response == null ? null : response.getPayload(IndexRequests.NET_INFLOW);
        // A missing packet still yields a page, empty and with 0 as its second value, so callers
        // get no null here.
        if (payload == null) {
            return new OptionPage(list, 0);
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        int rows = reader.readUnsignedShort();
        for (int r = 0; r < rows; r++) {
            String code = reader.readUtf8String();
            String name = reader.readUtf8String();
            byte decimals = (byte) reader.readByte();
            int price = reader.readInt();
            int netInflow = reader.readInt();
            int rate = reader.readInt();
            ChooseStockInfo info = new ChooseStockInfo(code, name, 2, price, rate, 0, 0, decimals, null);
            info.setIntNetInflow(netInflow);
            list.add(info);
        }
        // The trailing short is read only after all rows, so the row loop must consume every field
        // of every row first.
        return new OptionPage(list, reader.readUnsignedShort());
    }
}
