/*
 * Turns the QuoteRequests.GOLD_STOCKS packet of a response into an OptionPage of ChooseStockInfo
 * rows, read in one pass by a ByteStreamReader; a null response or missing packet gives an empty
 * page with total 0.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.OptionPage;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.QuoteRequests;
import com.elveza.stock.stocktable.bean.ChooseStockInfo;

import java.util.ArrayList;

/** The page of picked stocks of a {@link QuoteRequests} answer; an empty page when it holds none. */
public class QuoteParser {

    public static OptionPage parse(PacketResponse response) {
        ArrayList<ChooseStockInfo> list = new ArrayList<ChooseStockInfo>();
        byte[] payload = response == null ? null : response.getPayload(QuoteRequests.GOLD_STOCKS);
        if (payload == null) {
            return new OptionPage(list, 0);
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        // The header gives the full list's total first, then the count of rows sent in this
        // payload; the page keeps the total and the loop reads only the sent rows.
        int total = reader.readUnsignedShort();
        int rows = reader.readUnsignedShort();
        for (int r = 0; r < rows; r++) {
            String code = reader.readUtf8String();
            String name = reader.readUtf8String();
            int price = reader.readInt();
            int rate = reader.readInt();
            // Decimals come as a two-byte field and are cast to byte, so only the low eight bits
            // are kept.
            byte decimals = (byte) reader.readUnsignedShort();
            int date = reader.readInt();
            // Fields the packet lacks are passed as 0 or null.
            ChooseStockInfo info = new ChooseStockInfo(code, name, 0, price, rate, 0, 0, decimals, null);
            // The date int is kept as its decimal text, e.g. 1234 becomes "1234".
            info.setDate(String.valueOf(date));
            list.add(info);
        }
        return new OptionPage(list, total);
    }
}
