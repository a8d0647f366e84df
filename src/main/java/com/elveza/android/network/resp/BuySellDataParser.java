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

    /**
     * As above, and the five levels themselves into target under the minute controller's names;
     * true when the response held the five-levels packet.
     */
    public static boolean parse(short screenId, PacketResponse response, StockGroupPriceData priceData,
            BuySellFiveData target) {
        parse(screenId, response, priceData);
        BuySellFiveData data = DepthParser.parse(response);
        if (data == null || target == null) {
            return data != null;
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
        return true;
    }

    /** The five levels as rows of the minute page's list: sell levels (side 1) then buy levels (side 2), level 1 the best. */
    public static void parseList(PacketResponse response, short screenId, java.util.List<com.elveza.android.network.bean.BuySellItem> list) {
        BuySellFiveData data = DepthParser.parse(response);
        if (data == null || list == null) {
            return;
        }
        list.clear();
        int[][] levels = {
            { 1, 1, data.sellPrice1, data.sellNum1 }, { 1, 2, data.sellPrice2, data.sellNum2 },
            { 1, 3, data.sellPrice3, data.sellNum3 }, { 1, 4, data.sellPrice4, data.sellNum4 },
            { 1, 5, data.sellPrice5, data.sellNum5 }, { 2, 1, data.buyPrice1, data.buyNum1 },
            { 2, 2, data.buyPrice2, data.buyNum2 }, { 2, 3, data.buyPrice3, data.buyNum3 },
            { 2, 4, data.buyPrice4, data.buyNum4 }, { 2, 5, data.buyPrice5, data.buyNum5 } };
        for (int[] level : levels) {
            com.elveza.android.network.bean.BuySellItem item = new com.elveza.android.network.bean.BuySellItem();
            item.setSide(level[0]);
            item.setLevel(level[1]);
            item.setPrice(level[2]);
            item.setVolume(level[3]);
            list.add(item);
        }
    }

    /** As parseList. */
    public static void parse(PacketResponse response, short screenId, java.util.List<com.elveza.android.network.bean.BuySellItem> list) {
        parseList(response, screenId, list);
    }

    /** The best offer and bid of the five levels, price with the decimals and volume, into the queue data. */
    public static void parseQueue(PacketResponse response, short screenId, com.elveza.android.network.bean.BuySellQueueData2 queue) {
        BuySellFiveData data = DepthParser.parse(response);
        if (data == null || queue == null) {
            return;
        }
        queue.setSellPrice(com.elveza.android.data.PriceFormatter.formatPriceByDecLen(data.sellPrice1, data.decimals));
        queue.setSellVolume(String.valueOf(data.sellNum1));
        queue.setBuyPrice(com.elveza.android.data.PriceFormatter.formatPriceByDecLen(data.buyPrice1, data.decimals));
        queue.setBuyVolume(String.valueOf(data.buyNum1));
        queue.setSellPriceTrend(Integer.signum(data.sellPrice1 - data.preClose));
        queue.setBuyPriceTrend(Integer.signum(data.buyPrice1 - data.preClose));
    }
}
