package com.elveza.android.network.bean;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;

import app.format.ValueFormatter;

/**
 * Reads the extended quote packets (5049, 5050) into their beans. Layout: code (UTF-8), decimals
 * byte (0: the caller's), ints new, close, open, high, low, longs volume and turnover; 5049 then
 * holds three shorts: members up, equal, down, and an int turnover rate in hundredths of a percent. Null when the response holds no such packet.
 */
public final class ExtQuoteReader {

    private ExtQuoteReader() {
    }

    public static PankouExtBean read(PacketResponse response, int packet, int decimals, PankouExtBean bean) {
        byte[] payload = response == null ? null : response.getPayload(packet);
        if (payload == null || payload.length == 0) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        reader.readUtf8String();
        int dec = reader.readByte();
        if (dec <= 0) {
            dec = decimals;
        }
        int now = reader.readInt();
        int close = reader.readInt();
        int open = reader.readInt();
        int high = reader.readInt();
        int low = reader.readInt();
        bean.amount = String.valueOf(reader.readLong());
        bean.turnover = String.valueOf(reader.readLong());
        bean.closePrice = close;
        bean.newPrice = PriceFormatter.formatPrice(now, dec);
        bean.deltaPrice = ValueFormatter.formatDifference(now, close, dec);
        bean.deltaRate = ValueFormatter.formatPercent(now, close);
        bean.openPrice = PriceFormatter.formatPrice(open, dec);
        bean.highPrice = PriceFormatter.formatPrice(high, dec);
        bean.lowPrice = PriceFormatter.formatPrice(low, dec);
        bean.newPriceColor = PriceFormatter.getPriceColor(now, close);
        bean.openPriceColor = PriceFormatter.getPriceColor(open, close);
        bean.highPriceColor = PriceFormatter.getPriceColor(high, close);
        bean.lowPriceColor = PriceFormatter.getPriceColor(low, close);
        if (bean instanceof TransactionBean) {
            TransactionBean t = (TransactionBean) bean;
            t.upCount = reader.readShort();
            t.equalCount = reader.readShort();
            t.downCount = reader.readShort();
            t.changeRate = PriceFormatter.formatPrice(reader.readInt(), 2) + "%";
        }
        return bean;
    }
}
