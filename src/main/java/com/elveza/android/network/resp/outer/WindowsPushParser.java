package com.elveza.android.network.resp.outer;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.network.bean.PriceInfo;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.resp.PriceParser;

import app.format.ValueFormatter;

/**
 * The price bar of a stock quoted by the outer-market (windows) servers, from the price packet of
 * the response: new price, previous close, change and rate with the quote's decimals, into data.
 * False (data untouched) when the response holds no price packet.
 */
public class WindowsPushParser {

    public static boolean parse(short screenID, PacketResponse response, StockGroupPriceData data) {
        int market = data.getStock() == null ? 0 : data.getStock().getMarketType();
        PriceInfo info = PriceParser.parse(response, market);
        if (info == null) {
            return false;
        }
        int dec = info.getPriceScale();
        data.setNewPrice(info.getPrice());
        data.setYesterdayClosePrice(info.getPreClose());
        data.setStrNewPrice(PriceFormatter.formatPrice(info.getPrice(), dec));
        data.setStrYesterdayClosePrice(PriceFormatter.formatPrice(info.getPreClose(), dec));
        data.setStrDeltaPrice(ValueFormatter.formatDifference(info.getPrice(), info.getPreClose(), dec));
        data.setStrDeltaRate(ValueFormatter.formatPercent(info.getPrice(), info.getPreClose()));
        data.setNewPriceColor(PriceFormatter.getPriceColor(info.getPrice(), info.getPreClose()));
        data.setDelLen(dec);
        data.setDelLen2(dec);
        return true;
    }
}
