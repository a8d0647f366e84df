package com.elveza.android.network.resp;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.EntrustQuotePackets;

/**
 * Reads the detail packet ({@link EntrustQuotePackets#DETAIL}) of a response into a Package5048:
 * latest price, change rate ("1.25%") and the limit prices as texts, each coloured red above the
 * previous close, green below, -1 (no colour) at it. decimals is used when the packet gives none.
 * Null when the response holds no such packet.
 */
public class PankouParser {

    public static Package5048 parse(PacketResponse response, int decimals) {
        byte[] payload = response == null ? null : response.getPayload(EntrustQuotePackets.DETAIL);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        Package5048 pkg = new Package5048();
        pkg.setCode(reader.readUtf8String());
        pkg.setName(reader.readUtf8String());
        int dec = reader.readByte();
        if (dec <= 0) {
            dec = decimals;
        }
        int price = reader.readInt();
        int preClose = reader.readInt();
        int upStop = reader.readInt();
        int downStop = reader.readInt();
        pkg.setDec(dec);
        pkg.setCurrentPriceInt(price);
        pkg.setCurrentPrice(PriceFormatter.format(price, dec));
        pkg.setCurrentPriceColor(color(price, preClose));
        if (preClose > 0) {
            long rate = Math.round((price - preClose) * 10000.0 / preClose);
            pkg.setZdf(PriceFormatter.format(rate, 2) + "%");
        }
        pkg.setUpStopPrice(PriceFormatter.format(upStop, dec));
        pkg.setUpStopPriceColor(color(upStop, preClose));
        pkg.setDownStopPrice(PriceFormatter.format(downStop, dec));
        pkg.setDownStopPriceColor(color(downStop, preClose));
        return pkg;
    }

    private static int color(int price, int preClose) {
        if (price > preClose) {
            return PriceFormatter.COLOR_UP;
        }
        if (price < preClose) {
            return PriceFormatter.COLOR_DOWN;
        }
        return -1;
    }
}
