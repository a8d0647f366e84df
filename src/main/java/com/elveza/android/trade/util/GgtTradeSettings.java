/*
 * Persists order-entry defaults in one private SharedPreferences file and turns them back into
 * prices and quantity codes. Each stored value is one of the display label strings declared here,
 * not a number: the price keys hold a quote-level label, the count keys hold a position-ratio
 * label, and KEY_YX_MRTD holds one of CONNECT_LABELS. Readers fall back to the same defaults that
 * resetSettings writes, so an unset file and a reset one behave alike. The price readers resolve a
 * label against the quotes of a FiveBSView, and the count helpers map a label to a code 1–4 that
 * they hand to TradeUtils to fill a quantity.
 */
package com.elveza.android.trade.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.elveza.android.trade.chart.FiveBSView;

/**
 * 设置存放工具类
 */
public class GgtTradeSettings {
    /**
     * File name used by every getSharedPreferences call below; mode 0 there is MODE_PRIVATE.
     */
    private static final String PREFS_NAME = "eastmoney_ggt_trade_settings";

    /**
     * Keys in that file, each storing a label string. KEY_BUY_PRICE selects among sell-side levels
     * and KEY_SELL_PRICE among buy-side levels, as getSaleBasePrice and getBuyBasePrice show.
     */
    public static final String KEY_BUY_PRICE = "buy_price";
    public static final String KEY_BUY_COUNT = "buy_count";
    public static final String KEY_SELL_PRICE = "sell_price";
    public static final String KEY_SELL_COUNT = "sell_count";
    public static final String KEY_YX_MRTD = "yx_mrtd";

    /**
     * Sell-side level labels; getSaleBasePrice switches on these exact strings, so changing one
     * changes which stored values it recognises.
     */
    public static final String SELL_LEVEL_1_LABEL = "卖一价";
    public static final String SELL_LEVEL_2_LABEL = "卖二价";
    public static final String SELL_LEVEL_3_LABEL = "卖三价";
    public static final String SELL_LEVEL_4_LABEL = "卖四价";
    public static final String SELL_LEVEL_5_LABEL = "卖五价";
    public static final String LATEST_PRICE_LABEL = "最新价";
    /**
     * Empty choice shared by the price and count lists: as a price it yields NO_PRICE_CODE, as a
     * count parseCountCode yields -1. EMPTY_LABEL_G, EMPTY_LABEL_R and EMPTY_LABEL_ALT hold the
     * same text, but only EMPTY_LABEL appears in the switches.
     */
    public static final String EMPTY_LABEL = "空";

    /**
     * Buy-side level labels matched by getBuyBasePrice; BUY_LEVEL_1_TEXT has the same text as
     * BUY_LEVEL_1_LABEL.
     */
    public static final String BUY_LEVEL_1_LABEL = "买一价";
    public static final String BUY_LEVEL_1_TEXT = "买一价";
    public static final String BUY_LEVEL_2_LABEL = "买二价";
    public static final String BUY_LEVEL_3_LABEL = "买三价";
    public static final String BUY_LEVEL_4_LABEL = "买四价";
    public static final String BUY_LEVEL_5_LABEL = "买五价";
    public static final String EMPTY_LABEL_G = "空";

    public static final String SELL_LEVEL_1_TEXT = "卖一价";
    public static final String EMPTY_LABEL_R = "空";

    /**
     * Ratio labels that parseCountCode maps to 1, 2, 3 and 4 in this order.
     */
    public static final String FULL_POSITION_LABEL = "全仓";
    public static final String HALF_RATIO_LABEL = "1/2";
    public static final String THIRD_RATIO_LABEL = "1/3";
    public static final String QUARTER_RATIO_LABEL = "1/4";
    public static final String EMPTY_LABEL_ALT = "空";

    /**
     * Values stored under KEY_YX_MRTD.
     */
    public static final String SH_CONNECT_LABEL = "沪港通";
    public static final String SZ_CONNECT_LABEL = "深港通";

    /**
     * Choices for the buy price setting: five sell-side levels, the latest price and empty, each
     * one recognised by getSaleBasePrice.
     */
    public static final String[] SELL_PRICE_LABELS = {
            SELL_LEVEL_1_LABEL,
            SELL_LEVEL_2_LABEL,
            SELL_LEVEL_3_LABEL,
            SELL_LEVEL_4_LABEL,
            SELL_LEVEL_5_LABEL,
            LATEST_PRICE_LABEL,
            EMPTY_LABEL
    };
    /**
     * Count choices with empty first; POSITION_RATIO_OPTIONS holds the same five entries in the
     * same order.
     */
    public static final String[] POSITION_RATIO_LABELS = {
            EMPTY_LABEL,
            FULL_POSITION_LABEL,
            HALF_RATIO_LABEL,
            THIRD_RATIO_LABEL,
            QUARTER_RATIO_LABEL
    };
    /**
     * Choices for the sell price setting, each one recognised by getBuyBasePrice.
     */
    public static final String[] BUY_PRICE_LABELS = {
            BUY_LEVEL_1_LABEL,
            BUY_LEVEL_2_LABEL,
            BUY_LEVEL_3_LABEL,
            BUY_LEVEL_4_LABEL,
            BUY_LEVEL_5_LABEL,
            LATEST_PRICE_LABEL,
            EMPTY_LABEL
    };
    public static final String[] POSITION_RATIO_OPTIONS = {
            EMPTY_LABEL,
            FULL_POSITION_LABEL,
            HALF_RATIO_LABEL,
            THIRD_RATIO_LABEL,
            QUARTER_RATIO_LABEL
    };
    public static final String[] CONNECT_LABELS = {SH_CONNECT_LABEL, SZ_CONNECT_LABEL};
    /**
     * Element 0 of CONNECT_LABELS, written by resetSettings and returned by getYxMrtd when nothing
     * is stored.
     */
    public static final String DEFAULT_CONNECT = CONNECT_LABELS[0];

    /**
     * Returned by the price resolvers for EMPTY_LABEL, kept apart from -1, which they return for a
     * null context or view or an unrecognised label.
     */
    public static final short NO_PRICE_CODE = -2;

    /**
     * Null arguments are ignored without error. Refusing null values keeps stored labels non-null
     * for the string switches below, which would throw on null. apply() updates memory at once and
     * writes to disk asynchronously.
     */
    public static void saveSetting(Context ctx, String key, String value) {
        if (ctx == null || key == null || value == null) return;
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putString(key, value).apply();
    }

    /**
     * Writes all five defaults in one editor and one apply(): buy price at sell level one, sell
     * price at buy level one, both counts empty, connect at DEFAULT_CONNECT.
     */
    public static void resetSettings(Context ctx) {
        if (ctx == null) return;
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_BUY_PRICE, SELL_LEVEL_1_LABEL);
        editor.putString(KEY_BUY_COUNT, EMPTY_LABEL);
        editor.putString(KEY_SELL_PRICE, BUY_LEVEL_1_LABEL);
        editor.putString(KEY_SELL_COUNT, EMPTY_LABEL);
        editor.putString(KEY_YX_MRTD, DEFAULT_CONNECT);
        editor.apply();
    }

    /**
     * Each getter returns the same default for a null context as for a missing key.
     */
    public static String getBuyPrice(Context ctx) {
        if (ctx == null) return SELL_LEVEL_1_LABEL;
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(KEY_BUY_PRICE, SELL_LEVEL_1_LABEL);
    }

    public static String getBuyCount(Context ctx) {
        if (ctx == null) return EMPTY_LABEL;
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(KEY_BUY_COUNT, EMPTY_LABEL);
    }

    public static String getSellPrice(Context ctx) {
        if (ctx == null) return BUY_LEVEL_1_LABEL;
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(KEY_SELL_PRICE, BUY_LEVEL_1_LABEL);
    }

    public static String getSellCount(Context ctx) {
        if (ctx == null) return EMPTY_LABEL;
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(KEY_SELL_COUNT, EMPTY_LABEL);
    }

    public static String getYxMrtd(Context ctx) {
        if (ctx == null) return DEFAULT_CONNECT;
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(KEY_YX_MRTD, DEFAULT_CONNECT);
    }

    /**
     * Reads the buy price setting and returns the matching sell-side quote from the view's
     * five-level data, or the view's latest price. For example stored SELL_LEVEL_3_LABEL returns
     * sale3, EMPTY_LABEL returns -2, and a label from the other list such as BUY_LEVEL_2_LABEL
     * reaches default and returns -1.
     */
    public static long getSaleBasePrice(Context ctx, FiveBSView view) {
        if (ctx == null || view == null) return -1;
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        String label = settings.getString(KEY_BUY_PRICE, SELL_LEVEL_1_LABEL);
        switch (label) {
            case SELL_LEVEL_1_LABEL:
                return view.getFivePriceData().sale1;
            case SELL_LEVEL_2_LABEL:
                return view.getFivePriceData().sale2;
            case SELL_LEVEL_3_LABEL:
                return view.getFivePriceData().sale3;
            case SELL_LEVEL_4_LABEL:
                return view.getFivePriceData().sale4;
            case SELL_LEVEL_5_LABEL:
                return view.getFivePriceData().sale5;
            case LATEST_PRICE_LABEL:
                return view.getNewPrice();
            case EMPTY_LABEL:
                return NO_PRICE_CODE;
            default:
                return -1;
        }
    }

    /**
     * Mirror of getSaleBasePrice for the sell price setting, mapping buy-side labels to buy1
     * through buy5.
     */
    public static long getBuyBasePrice(Context ctx, FiveBSView view) {
        if (ctx == null || view == null) return -1;
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        String label = settings.getString(KEY_SELL_PRICE, BUY_LEVEL_1_LABEL);
        switch (label) {
            case BUY_LEVEL_1_LABEL:
                return view.getFivePriceData().buy1;
            case BUY_LEVEL_2_LABEL:
                return view.getFivePriceData().buy2;
            case BUY_LEVEL_3_LABEL:
                return view.getFivePriceData().buy3;
            case BUY_LEVEL_4_LABEL:
                return view.getFivePriceData().buy4;
            case BUY_LEVEL_5_LABEL:
                return view.getFivePriceData().buy5;
            case LATEST_PRICE_LABEL:
                return view.getNewPrice();
            case EMPTY_LABEL:
                return NO_PRICE_CODE;
            default:
                return -1;
        }
    }

    /**
     * When the buy count label is a ratio, its code and amount go to TradeUtils to fill etCount;
     * any other label, including the empty one, clears the field.
     */
    public static void setBuyCountText(Context ctx, TextView etCount, String amount) {
        if (ctx == null || etCount == null || amount == null) return;
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        String label = settings.getString(KEY_BUY_COUNT, EMPTY_LABEL);
        int code = parseCountCode(label);
        if (code == -1) {
            etCount.setText("");
        } else {
            TradeUtils.setRoundedLotToView(etCount, amount, code);
        }
    }

    /**
     * Same lookup as setBuyCountText but returns TradeUtils.roundToLot's result instead of writing
     * a view; "" means no ratio is chosen or an argument was null.
     */
    public static String computeBuyAmount(Context ctx, String curCount) {
        if (ctx == null || curCount == null) return "";
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        String label = settings.getString(KEY_BUY_COUNT, EMPTY_LABEL);
        int code = parseCountCode(label);
        if (code == -1) {
            return "";
        }
        return TradeUtils.roundToLot(curCount, code);
    }

    /**
     * Sell-side counterpart, using setRoundedLotUpToView where the buy side uses
     * setRoundedLotToView.
     */
    public static void setSellCountText(Context ctx, TextView etCount, String amount) {
        if (ctx == null || etCount == null || amount == null) return;
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        String label = settings.getString(KEY_SELL_COUNT, EMPTY_LABEL);
        int code = parseCountCode(label);
        if (code == -1) {
            etCount.setText("");
        } else {
            TradeUtils.setRoundedLotUpToView(etCount, amount, code);
        }
    }

    /**
     * Returns roundUpToLot's result for the sell count ratio; "" when no ratio is chosen or an
     * argument was null.
     */
    public static String computeSellAmount(Context ctx, String curCount) {
        if (ctx == null || curCount == null) return "";
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        String label = settings.getString(KEY_SELL_COUNT, EMPTY_LABEL);
        int code = parseCountCode(label);
        if (code == -1) {
            return "";
        }
        return TradeUtils.roundUpToLot(curCount, code);
    }

    /**
     * Returns the raw code 1–4 or -1; unlike the other readers there is no null check, so ctx must
     * be non-null.
     */
    public static int getBuyCountCode(Context ctx) {
        return parseCountCode(ctx.getSharedPreferences(PREFS_NAME, 0)
            .getString(KEY_BUY_COUNT, EMPTY_LABEL));
    }

    public static int getSellCountCode(Context ctx) {
        return parseCountCode(ctx.getSharedPreferences(PREFS_NAME, 0)
            .getString(KEY_SELL_COUNT, EMPTY_LABEL));
    }

    /**
     * Any label other than the four ratios, including EMPTY_LABEL, gives -1, which every caller
     * here treats as no quantity.
     */
    private static int parseCountCode(String label) {
        switch (label) {
            case FULL_POSITION_LABEL: return 1;
            case HALF_RATIO_LABEL: return 2;
            case THIRD_RATIO_LABEL: return 3;
            case QUARTER_RATIO_LABEL: return 4;
            default: return -1;
        }
    }
}
