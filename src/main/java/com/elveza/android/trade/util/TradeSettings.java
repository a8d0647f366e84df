/*
 * Stores and reads a trade screen's defaults in a private SharedPreferences file: which quote
 * level fills the buy and sell price, which fraction of a count fills the quantity, and the step
 * sizes for the quantity and price adjusters. Each setting is stored as its display label string,
 * so the option arrays double as the stored values, and every getter compares the stored string
 * against the label constants. Getters fall back to the same values resetSettings writes when
 * nothing is stored or the context is null. The value getters turn labels into numbers, and the
 * view helpers combine a setting with a FiveBSView quote or a count string.
 */
package com.elveza.android.trade.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.elveza.android.trade.chart.FiveBSView;

public class TradeSettings {
    // Returned as a price when the price setting is empty
    public static final short sentinelNoPrice = -2;
    /**
     * Every method opens this one preferences file with mode 0, which is Context.MODE_PRIVATE, so
     * all keys below share a single store.
     */
    private static final String settingsName = "eastmoney_trade_settings";

    /**
     * Keys under which each setting's label string is saved; saveSetting takes any key, so callers
     * must pass one of these for the getters to see the value.
     */
    public static final String buyPriceKey = "buy_price";
    public static final String buyCountKey = "buy_count";
    public static final String sellPriceKey = "sell_price";
    public static final String sellCountKey = "sell_count";
    public static final String amountIncKey = "amount_inc";
    public static final String stockPriceIncKey = "stock_price_inc";
    public static final String fundPriceIncKey = "fund_price_inc";

    public static final String sellOneLabel = "卖一价";
    public static final String sellTwoLabel = "卖二价";
    public static final String sellThreeLabel = "卖三价";
    public static final String sellFourLabel = "卖四价";
    public static final String sellFiveLabel = "卖五价";
    public static final String buyOneLabel = "买一价";
    public static final String buyTwoLabel = "买二价";
    public static final String buyThreeLabel = "买三价";
    public static final String buyFourLabel = "买四价";
    public static final String buyFiveLabel = "买五价";
    public static final String latestPriceLabel = "最新价";
    /**
     * Both empty labels hold identical text, so a stored emptyCountLabel matches the emptyLabel
     * case in countIndexOf and in the price switches alike.
     */
    public static final String emptyLabel = "空";
    public static final String emptyCountLabel = "空";
    public static final String halfPositionRatio = "1/2";
    public static final String thirdPositionRatio = "1/3";
    public static final String quarterPositionRatio = "1/4";
    public static final String fullPositionLabel = "全仓";

    public static final String amountLots100 = "每次100股";
    public static final String amountLots500 = "每次500股";
    public static final String amountLots1000 = "每次1000股";
    public static final String amountLots5000 = "每次5000股";
    public static final String amountLots10000 = "每次10000股";
    public static final String priceStep0001 = "每次0.001元";
    public static final String priceStep001 = "每次0.01元";
    public static final String priceStep01 = "每次0.1元";
    public static final String priceStep1 = "每次1元";

    /**
     * These defaults repeat the label texts, but resetSettings and the getters use the label
     * constants directly, so editing a default here changes neither.
     */
    public static final String defaultBuyPrice = "卖一价";
    public static final String defaultBuyCount = "空";
    public static final String defaultSellPrice = "买一价";
    public static final String defaultSellCount = "空";
    public static final String defaultAmountInc = "每次100股";
    public static final String defaultStockPriceInc = "每次0.01元";
    public static final String defaultFundPriceInc = "每次0.001元";

    /**
     * Null arguments are ignored silently; apply() updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    public static void saveSetting(Context context, String key, String value) {
        if(context == null || key == null || value == null) {
            return ;
        }
        SharedPreferences prefs = context.getSharedPreferences(settingsName, 0);
        prefs.edit().putString(key, value).apply();
    }
    /**
     * Writes all seven settings in one editor so they are applied together, using the same
     * fallbacks the getters return.
     */
    public static void resetSettings(Context context) {
        if(context == null) {
            return ;
        }
        SharedPreferences prefs = context.getSharedPreferences(settingsName, 0);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(buyPriceKey, sellOneLabel);
        ed.putString(buyCountKey, emptyLabel);
        ed.putString(sellPriceKey, buyOneLabel);
        ed.putString(sellCountKey, emptyLabel);
        ed.putString(amountIncKey, amountLots100);
        ed.putString(stockPriceIncKey, priceStep001);
        ed.putString(fundPriceIncKey, priceStep0001);
        ed.apply();
    }

    /**
     * Like the getters below it, returns the stored label, or the fallback label when the context
     * is null or the key was never written.
     */
    public static String getBuyPrice(Context context) {
        if(context == null) return sellOneLabel;
        SharedPreferences prefs = context.getSharedPreferences(settingsName, 0);
        String result = prefs.getString(buyPriceKey, sellOneLabel);
        return result;
    }

    public static String getBuyCount(Context context) {
        if(context == null) return emptyLabel;
        SharedPreferences prefs = context.getSharedPreferences(settingsName, 0);
        String result = prefs.getString(buyCountKey, emptyLabel);
        return result;
    }

    public static String getSellPrice(Context context) {
        if(context == null) return buyOneLabel;

        SharedPreferences prefs = context.getSharedPreferences(settingsName, 0);
        String result = prefs.getString(sellPriceKey, buyOneLabel);
        return result;
    }

    public static String getSellCount(Context context) {
        if(context == null) return emptyLabel;

        SharedPreferences prefs = context.getSharedPreferences(settingsName, 0);
        String result = prefs.getString(sellCountKey, emptyLabel);
        return result;
    }

    public static String getAmountInc(Context context) {
        if(context == null) return amountLots100;

        SharedPreferences prefs = context.getSharedPreferences(settingsName, 0);
        String result = prefs.getString(amountIncKey, amountLots100);
        return result;
    }

    public static String getStockPriceInc(Context context) {
        if(context == null) return priceStep001;

        SharedPreferences prefs = context.getSharedPreferences(settingsName, 0);
        String result = prefs.getString(stockPriceIncKey, priceStep001);
        return result;
    }

    public static String getFundPriceInc(Context context) {
        if(context == null) return priceStep0001;
        SharedPreferences prefs = context.getSharedPreferences(settingsName, 0);
        String result = prefs.getString(fundPriceIncKey, priceStep0001);
        return result;
    }

    /**
     * Option lists offered for each setting; their entries are the exact strings saveSetting
     * stores and the switches below compare against.
     */
    public static final String[] sellPriceOptions = {
            sellOneLabel, sellTwoLabel, sellThreeLabel, sellFourLabel, sellFiveLabel, latestPriceLabel, emptyLabel
    };

    public static final String[] sellCountOptions = {
            emptyCountLabel, fullPositionLabel, halfPositionRatio, thirdPositionRatio, quarterPositionRatio
    };

    public static final String[] buyPriceOptions = {
            buyOneLabel, buyTwoLabel, buyThreeLabel, buyFourLabel, buyFiveLabel, latestPriceLabel, emptyLabel
    };

    public static final String[] buyCountOptions = {
            emptyCountLabel, fullPositionLabel, halfPositionRatio, thirdPositionRatio, quarterPositionRatio
    };

    public static final String[] amountIncOptions = {
            amountLots100, amountLots500, amountLots1000, amountLots5000, amountLots10000
    };

    public static final String[] priceIncOptions = {
            priceStep001, priceStep01, priceStep1
    };

    public static final String[] fundIncOptions = {
            priceStep0001, priceStep001, priceStep01
    };

    /**
     * The default label sits above amountLots100 and falls through to it, so any unrecognised
     * stored string yields 100, the same as a missing key.
     */
    public static int getAmountIncValue(Context context) {
        if(context == null) return 100;
        SharedPreferences prefs = context.getSharedPreferences(settingsName, 0);
        // For example, a stored amountLots5000 string selects the case returning 5000.
        String result = prefs.getString(amountIncKey, amountLots100);;
        switch (result) {
            default:
            case amountLots100:
                return 100;
            case amountLots500:
                return 500;
            case amountLots1000:
                return 1000;
            case amountLots5000:
                return 5000;
            case amountLots10000:
                return 10000;
        }
    }
    /**
     * Same fallthrough pattern: an unknown label gives 0.01, and a stored priceStep1 gives 1.
     */
    public static double getStockPriceIncValue(Context context) {
        if(context == null) return .01;
        SharedPreferences prefs = context.getSharedPreferences(settingsName, 0);
        String result = prefs.getString(stockPriceIncKey, priceStep001);;
        switch (result) {
            default:
            case priceStep001:
                return .01;
            case priceStep01:
                return .1;
            case priceStep1:
                return 1;
        }
    }
    /**
     * Fund steps run an order of magnitude finer than stock steps; a stock-only label such as
     * priceStep1 stored here hits the default and returns 0.001.
     */
    public static double getFundPriceIncValue(Context context) {
        if(context == null) return .001;
        SharedPreferences prefs = context.getSharedPreferences(settingsName, 0);
        String result = prefs.getString(fundPriceIncKey, priceStep0001);;
        switch (result) {
            default:
            case priceStep0001:
                return .001;
            case priceStep001:
                return .01;
            case priceStep01:
                return .1;
        }
    }

    /**
     * Returns the quote chosen by the buy-price setting from the view's five-level data,
     * sentinelNoPrice (-2) for the empty setting, or -1 for a null argument or unrecognised label,
     * so callers can tell "no price wanted" apart from "no price available".
     */
    public static long getBuyPriceFromView(Context context, FiveBSView source) {
        if(context == null || source == null) return -1;

        String price = TradeSettings.getBuyPrice(context);
        switch (price) {
            case TradeSettings.sellOneLabel:
                return source.getFivePriceData().sale1;
            case TradeSettings.sellTwoLabel:
                return source.getFivePriceData().sale2;
            case TradeSettings.sellThreeLabel:
                return source.getFivePriceData().sale3;
            case TradeSettings.sellFourLabel:
                return source.getFivePriceData().sale4;
            case TradeSettings.sellFiveLabel:
                return source.getFivePriceData().sale5;
            case TradeSettings.latestPriceLabel:
                return source.getNewPrice();
            case TradeSettings.emptyLabel:
                return sentinelNoPrice;
            default:
                return -1;
        }
    }

    /**
     * Mirror of getBuyPriceFromView, reading the buy-side levels and the same -2 and -1 return
     * codes.
     */
    public static long getSellPriceFromView(Context context, FiveBSView source) {
        if(context == null || source == null) return -1;
        String price = TradeSettings.getSellPrice(context);
        switch (price) {
            case TradeSettings.buyOneLabel:
                return source.getFivePriceData().buy1;
            case TradeSettings.buyTwoLabel:
                return source.getFivePriceData().buy2;
            case TradeSettings.buyThreeLabel:
                return source.getFivePriceData().buy3;
            case TradeSettings.buyFourLabel:
                return source.getFivePriceData().buy4;
            case TradeSettings.buyFiveLabel:
                return source.getFivePriceData().buy5;
            case TradeSettings.latestPriceLabel:
                return source.getNewPrice();
            case TradeSettings.emptyLabel:
                return sentinelNoPrice;
            default:
                return -1;
        }
    }

    /**
     * Clears the field when the setting is empty or unknown, otherwise hands the count string and
     * the divisor from countIndexOf to TradeUtils to fill the view.
     */
    public static void setBuyCountText(Context context, TextView to, String availableCountString) {
        if(context == null || to == null || availableCountString == null) return ;
        String buyType = TradeSettings.getBuyCount(context);
        int buyTypeIndex = countIndexOf(buyType);
        if(buyTypeIndex == -1) {
            to.setText("");
            return ;
        }
        TradeUtils.setRoundedLotToView(to, availableCountString, buyTypeIndex);
    }

    /**
     * String-returning twin of setBuyCountText; an empty or unknown setting gives "" instead of
     * clearing a view.
     */
    public static String formatBuyCount(Context context, String availableCountString) {
        if(context == null || availableCountString == null) return "";
        String buyType = TradeSettings.getBuyCount(context);
        int buyTypeIndex = countIndexOf(buyType);
        if(buyTypeIndex == -1) {
            return "";
        }
        return TradeUtils.roundToLot(availableCountString, buyTypeIndex);
    }

    /**
     * Same flow as setBuyCountText, but passes the divisor to the round-up TradeUtils helper
     * rather than the plain rounding one.
     */
    public static void setSellCountText(Context context, TextView to, String position) {
        if(context == null || to == null || position == null) return ;
        String sellType = TradeSettings.getSellCount(context);
        int sellTypeIndex = countIndexOf(sellType);
        if(sellTypeIndex == -1) {
            to.setText("");
            return ;
        }
        TradeUtils.setRoundedLotUpToView(to, position, sellTypeIndex);
    }

    /**
     * String-returning twin of setSellCountText, giving "" for an empty or unknown setting.
     */
    public static String formatSellCount(Context context, String position) {
        if(context == null || position == null) return "";
        String sellType = TradeSettings.getSellCount(context);
        int sellTypeIndex = countIndexOf(sellType);
        if(sellTypeIndex == -1) {
            return "";
        }
        return TradeUtils.roundUpToLot(position, sellTypeIndex);
    }

    /**
     * Reads the stored label directly and returns countIndexOf's result: 1 for full, 2, 3 or 4 for
     * the fractions, and -1 for empty or unknown.
     */
    public static int getBuyCountIndex(Context context) {
        String buyType = context.getSharedPreferences(settingsName, 0).getString(buyCountKey, emptyLabel);
        return countIndexOf(buyType);
    }
    public static int getSellCountIndex(Context context) {
        String sellType = context.getSharedPreferences(settingsName, 0).getString(sellCountKey, emptyLabel);
        return countIndexOf(sellType);
    }

    // Maps a position setting to the divisor of the available count, or -1 for none
    private static int countIndexOf(String countType) {
        // For example, a stored thirdPositionRatio gives 3. The argument must not be null, since a
        // switch on a null String throws NullPointerException; both empty and unrecognised labels
        // give -1.
        switch (countType) {
            case emptyLabel:
                return -1;
            case halfPositionRatio:
                return 2;
            case fullPositionLabel:
                return 1;
            case thirdPositionRatio:
                return 3;
            case quarterPositionRatio:
                return 4;
            default:
                return -1;
        }

    }

}
