package com.elveza.android.network.resp;

import com.elveza.android.network.bean.GZQHPriceData;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.HKPriceReqFactory;

/**
 * Reads the future's price board (5036): code, latest, limit up, limit down, previous close, open,
 * sell one price and volume, buy one price and volume (4 each). Null when the answer holds none.
 */
public class GZQHPriceParser {

    public static GZQHPriceData parse(PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(HKPriceReqFactory.PRICE);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        GZQHPriceData data = new GZQHPriceData();
        reader.readUtf8String();
        data.setCurrentPrice(reader.readInt());
        data.setUpPrice(reader.readInt());
        data.setDownPrice(reader.readInt());
        data.setClosePrice(reader.readInt());
        data.setOpenPrice(reader.readInt());
        data.setSellOnePrice(reader.readInt());
        data.setSellOneVolume(reader.readInt());
        data.setBuyOnePrice(reader.readInt());
        data.setBuyOneVolume(reader.readInt());
        return data;
    }
}
