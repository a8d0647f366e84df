package com.elveza.android.network.resp;

import com.elveza.android.network.bean.GZQHPriceData;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.HKPriceReqFactory;

/**
 * Reads the future's price board (5036) in the layout of the app's socket protocol of that
 * id (sdk.net.socket.protocol.quote3.QuoteProtocol): latest, change rate, change, average, open,
 * high, low, sell one price and volume, buy one price and volume (4 each), total volume (8), amount,
 * inner and outer volume, open interest, its change today, settlement, previous settlement, and the
 * CSI 300 latest and previous (4 each). The previous settlement is the board's close the K-line page
 * compares with; the limits are not in this packet. Null when the answer holds none.
 */
public class GZQHPriceParser {

    public static GZQHPriceData parse(PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(HKPriceReqFactory.PRICE);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        GZQHPriceData data = new GZQHPriceData();
        data.setCurrentPrice(reader.readInt());
        reader.readInt();
        reader.readInt();
        reader.readInt();
        data.setOpenPrice(reader.readInt());
        reader.readInt();
        reader.readInt();
        data.setSellOnePrice(reader.readInt());
        data.setSellOneVolume(reader.readInt());
        data.setBuyOnePrice(reader.readInt());
        data.setBuyOneVolume(reader.readInt());
        for (int i = 0; i < 8; i++) {
            reader.readInt();
        }
        data.setClosePrice(reader.readInt());
        return data;
    }
}
