package com.elveza.android.network.resp;

import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.http.PacketResponse;

/**
 * Takes the price decimals and the previous close of the five-levels packet of a response into
 * the stock's price data; leaves it as it is when the response holds no such packet.
 */
public class BuySellDataParser {

    public static void parse(short screenId, PacketResponse response, StockGroupPriceData priceData) {
        BuySellFiveData data = DepthParser.parse(response);
        if (data == null || priceData == null) {
            return;
        }
        priceData.setDelLen(data.decimals);
        priceData.setYesterdayClosePrice(data.preClose);
    }
}
