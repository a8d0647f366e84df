/*
 * Reads and writes the user's default order price and quantity choices, stored as label strings in
 * the same private preferences file SpCache uses, and turns them into values for a quote or a
 * quantity field. The price methods map the saved label to one level of the quote's fivePrices or
 * to its latest price. setQuantityText maps the saved label to a divisor and hands it to
 * TradeInputHelper.fillCountByFraction.
 */
package com.elveza.android.porfolio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.elveza.android.porfolio.hq.model.QuoteData;

public class TradeDefaults {

    public static String getDefaultBuyPrice(Context context) {
        // Without a saved choice, the buy price label is the one that selects sell1Price.
        return context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE)
                .getString("默认买入价格", "卖一价");
    }

    public static String getDefaultBuyQuantity(Context context) {
        // The quantity default 空 makes setQuantityText clear the field.
        return context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE)
                .getString("默认买入数量", "空");
    }

    public static String getDefaultSellPrice(Context context) {
        // Without a saved choice, the sell price label is the one that selects buy1Price.
        return context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE)
                .getString("默认卖出价格", "买一价");
    }

    public static String getDefaultSellQuantity(Context context) {
        return context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE)
                .getString("默认卖出数量", "空");
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes in the background. key must be one of the four label keys above for the
        // getters and the value methods to see it.
        context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    public static long getBuyPriceValue(Context context, QuoteData quoteData) {
        // -1 marks no usable price. It is returned for a missing quote or five-price block, and
        // for a label that no case matches.
        long defaultPrice = -1;
        if (quoteData == null
                || quoteData.fivePrices == null) {
            return defaultPrice;
        }
        String priceType = context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE)
                .getString("默认买入价格", "卖一价");
        // Buy labels pick a sell level, from 卖一价 for sell1Price through 卖五价 for sell5Price, or 最新价
        // for latest.
        switch (priceType) {
            case "卖一价":
                defaultPrice = quoteData.fivePrices.sell1Price;
                break;
            case "卖二价":
                defaultPrice = quoteData.fivePrices.sell2Price;
                break;
            case "卖三价":
                defaultPrice = quoteData.fivePrices.sell3Price;
                break;
            case "卖四价":
                defaultPrice = quoteData.fivePrices.sell4Price;
                break;
            case "卖五价":
                defaultPrice = quoteData.fivePrices.sell5Price;
                break;
            case "最新价":
                defaultPrice = quoteData.latest;
                break;
            default:
                break;
        }
        return defaultPrice;
    }

    public static long getSellPriceValue(Context context, QuoteData quoteData) {
        long defaultPrice = -1;
        if (quoteData == null
                || quoteData.fivePrices == null) {
            return defaultPrice;
        }
        String priceType = context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE)
                .getString("默认卖出价格", "买一价");
        // Mirror of the buy side: buy-level fields, or latest for 最新价, else -1.
        switch (priceType) {
            case "买一价":
                defaultPrice = quoteData.fivePrices.buy1Price;
                break;
            case "买二价":
                defaultPrice = quoteData.fivePrices.buy2Price;
                break;
            case "买三价":
                defaultPrice = quoteData.fivePrices.buy3Price;
                break;
            case "买四价":
                defaultPrice = quoteData.fivePrices.buy4Price;
                break;
            case "买五价":
                defaultPrice = quoteData.fivePrices.buy5Price;
                break;
            case "最新价":
                defaultPrice = quoteData.latest;
                break;
            default:
                break;
        }
        return defaultPrice;
    }

    public static void setQuantityText(Context context, TextView view, String price, boolean isBuy) {
        String type;
        SharedPreferences sharedPreferences = context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);
        if (isBuy) {
            type = sharedPreferences.getString("默认买入数量", "空");
        } else {
            type = sharedPreferences.getString("默认卖出数量", "空");
        }
        int percent;
        // Example: a saved 1/3 gives 3, so fillCountByFraction gets the price and 3; 全仓 gives 1.
        switch (type) {
            case "全仓":
                percent = 1;
                break;
            case "1/2":
                percent = 2;
                break;
            case "1/3":
                percent = 3;
                break;
            case "1/4":
                percent = 4;
                break;
            case "1/5":
                percent = 5;
                break;
            case "1/6":
                percent = 6;
                break;
            // 空 and any unknown label give -1, which empties the view instead of filling a count.
            case "空":
            default:
                percent = -1;
                break;
        }
        if (percent == -1) {
            view.setText("");
        } else {
            TradeInputHelper.fillCountByFraction(view, price, percent, isBuy);
        }
    }
}
