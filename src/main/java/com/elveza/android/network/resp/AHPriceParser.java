package com.elveza.android.network.resp;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.http.PacketResponse;

import java.util.List;

import app.format.ValueFormatter;

/**
 * The paired listing's quote (the A/B or A/H partner) in a pushed answer's 5028 block: the record
 * whose code is not the stock's own fills ahData's pair price, close, rate and colour. Null when
 * the block is missing or holds no partner record.
 */
public class AHPriceParser {

    public static StockGroupPriceData parse(short screenID, PacketResponse response, StockGroupPriceData ahData) {
        List<Object[]> records = ResponseParser.read5028(response);
        if (records == null) {
            return null;
        }
        String own = ahData != null && ahData.getStock() != null ? ahData.getStock().getStockNum() : null;
        for (Object[] r : records) {
            if (r[0].equals(own)) {
                continue;
            }
            StockGroupPriceData data = ahData != null ? ahData : new StockGroupPriceData();
            int dec = (Integer) r[1], price = (Integer) r[2], close = (Integer) r[3];
            data.setAhPrice(PriceFormatter.formatPrice(price, dec));
            data.setAhClosPrice(PriceFormatter.formatPrice(close, dec));
            data.setAhDeltaRate(ValueFormatter.formatPercent(price, close));
            data.setAhPriceColor(PriceFormatter.getPriceColor(price, close));
            return data;
        }
        return null;
    }
}
