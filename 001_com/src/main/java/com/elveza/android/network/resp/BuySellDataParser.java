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

    /** As above, and the five levels themselves into target under the minute controller's names. */
    public static void parse(short screenId, PacketResponse response, StockGroupPriceData priceData,
            BuySellFiveData target) {
        parse(screenId, response, priceData);
        BuySellFiveData data = DepthParser.parse(response);
        if (data == null || target == null) {
            return;
        }
        target.code = data.code;
        target.decimals = data.decimals;
        target.preClose = data.preClose;
        target.currentPrice = data.sellPrice1;
        int[] sells = { data.sellPrice1, data.sellPrice2, data.sellPrice3, data.sellPrice4, data.sellPrice5 };
        int[] sellNums = { data.sellNum1, data.sellNum2, data.sellNum3, data.sellNum4, data.sellNum5 };
        int[] buys = { data.buyPrice1, data.buyPrice2, data.buyPrice3, data.buyPrice4, data.buyPrice5 };
        int[] buyNums = { data.buyNum1, data.buyNum2, data.buyNum3, data.buyNum4, data.buyNum5 };
        target.sell1Price = sells[0]; target.sell2Price = sells[1]; target.sell3Price = sells[2];
        target.sell4Price = sells[3]; target.sell5Price = sells[4];
        target.sell1Volume = sellNums[0]; target.sell2Volume = sellNums[1]; target.sell3Volume = sellNums[2];
        target.sell4Volume = sellNums[3]; target.sell5Volume = sellNums[4];
        target.buy1Price = buys[0]; target.buy2Price = buys[1]; target.buy3Price = buys[2];
        target.buy4Price = buys[3]; target.buy5Price = buys[4];
        target.buy1Volume = buyNums[0]; target.buy2Volume = buyNums[1]; target.buy3Volume = buyNums[2];
        target.buy4Volume = buyNums[3]; target.buy5Volume = buyNums[4];
    }
}
