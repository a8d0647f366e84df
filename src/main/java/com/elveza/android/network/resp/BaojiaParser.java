package com.elveza.android.network.resp;

import com.elveza.android.network.bean.BaojiaData;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.GZQHReqFactory;

/**
 * The quote packet ({@link GZQHReqFactory#BAOJIA}): latest, open, high, low, previous close,
 * limit up, limit down (4 each), volume (4), amount (4), buy one, sell one, settlement, previous
 * settlement (4 each). Null when the response holds none. Its detail row is the one the K-line
 * page shows for the newest bar (see create).
 */
public class BaojiaParser {

    public static BaojiaData parse(PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(GZQHReqFactory.BAOJIA);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        BaojiaData data = new BaojiaData();
        data.newPrice = reader.readInt();
        data.currentPrice = data.newPrice;
        data.openPrice = reader.readInt();
        data.highPrice = reader.readInt();
        data.lowPrice = reader.readInt();
        data.closePrice = reader.readInt();
        data.upPrice = reader.readInt();
        data.downPrice = reader.readInt();
        data.volume = reader.readInt();
        data.amount = reader.readInt();
        data.buyOne = reader.readInt();
        data.sellOne = reader.readInt();
        data.settle = reader.readInt();
        data.yesterdaySettle = reader.readInt();
        data.yesterdayClose = data.closePrice;
        data.detail = new int[] {0, data.openPrice, data.highPrice, data.lowPrice, data.newPrice, data.amount,
                data.closePrice, data.volume};
        data.windowsDetail = data.detail.clone();
        return data;
    }

    /**
     * The board as the K-line answers (5037, 5501) carry it, in their order. The detail row that
     * the K-line page shows for the newest bar is {0, open, high, low, latest, amount, previous
     * close, volume}, the same for both servers.
     */
    public static BaojiaData create(int newPrice, int volume, int amount, int high, int low, int open,
            int preClose, long high52, long low52, long totalValue, long circulatingValue, int peRatio,
            int pbRatio, long totalShares, long outerVolume, long innerVolume, int amplitude,
            int turnoverRate, long openInterest, long deltaPosition, int settle, long preSettle,
            int buyOne, int sellOne, int lastPrice, int buyVolume, int sellVolume) {
        BaojiaData data = new BaojiaData();
        data.newPrice = newPrice;
        data.currentPrice = newPrice;
        data.volume = volume;
        data.amount = amount;
        data.highPrice = high;
        data.lowPrice = low;
        data.openPrice = open;
        data.closePrice = preClose;
        data.yesterdayClose = preClose;
        data.high52 = high52;
        data.low52 = low52;
        data.totalValue = totalValue;
        data.circulatingValue = circulatingValue;
        data.peRatio = peRatio;
        data.pbRatio = pbRatio;
        data.totalShares = totalShares;
        data.outerVolume = outerVolume;
        data.innerVolume = innerVolume;
        data.openInterest = openInterest;
        data.deltaPosition = deltaPosition;
        data.settle = settle;
        data.yesterdaySettle = (int) preSettle;
        data.buyOne = buyOne;
        data.sellOne = sellOne;
        data.detail = new int[] {0, open, high, low, newPrice, amount, preClose, volume};
        data.windowsDetail = data.detail.clone();
        return data;
    }
}
