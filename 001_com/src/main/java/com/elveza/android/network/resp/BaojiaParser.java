package com.elveza.android.network.resp;

import com.elveza.android.network.bean.BaojiaData;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.GZQHReqFactory;

/**
 * The quote packet ({@link GZQHReqFactory#BAOJIA}): latest, open, high, low, previous close,
 * limit up, limit down (4 each), volume (4), amount (4), buy one, sell one, settlement, previous
 * settlement (4 each). Null when the response holds none.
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
        return data;
    }
}
