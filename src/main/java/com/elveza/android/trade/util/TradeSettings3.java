/*
 * Stores the trade screen's default order choices as display strings in one private shared
 * preferences file, and turns them back into prices, step sizes and quantity divisors. Each
 * setting has a fixed key: buy_price, buy_count, sell_price, sell_count, amount_inc,
 * stock_price_inc and fund_price_inc. The values the readers recognise are the option strings held
 * in the public arrays. Every reader matches the stored string against literals and falls back to
 * a fixed default when the key is missing, so saveSetting and resetSettings must write exactly
 * those strings for a choice to take effect.
 */
package com.elveza.android.trade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.trade.chart.FiveBSView;

public class TradeSettings3 {

    // 卖一至卖五价、最新价选项
    public static final String[] sellPriceItems = {
        "卖一价",
        "卖二价",
        "卖三价",
        "卖四价",
        "卖五价",
        "最新价",
        "空",
    };

    // 仓位比例选项
    public static final String[] sellCountItems = {
        "空",
        "全仓",
        "1/2",
        "1/3",
        "1/4",
    };

    // 买一至买五价、最新价选项
    public static final String[] buyPriceItems = {
        "买一价",
        "买二价",
        "买三价",
        "买四价",
        "买五价",
        "最新价",
        "空",
    };

    // 仓位比例选项
    public static final String[] buyCountItems = {
        "空",
        "全仓",
        "1/2",
        "1/3",
        "1/4",
    };

    // 股数加减选择
    public static final String[] amountIncItems = {
            "每次100股",
            "每次500股",
            "每次1000股",
            "每次5000股",
            "每次10000股",
    };

    // 股票价格加减选择
    public static final String[] stockPriceIncItems = {
            "每次0.01元",
            "每次0.1元",
            "每次1元",
    };

    // 基金价格加减选择
    public static final String[] fundPriceIncItems = {
            "每次0.001元",
            "每次0.01元",
            "每次0.1元",
    };

    /**
     * Persists one value under the given key and accepts any string, so a value matching no option
     * literal later falls through to the readers' defaults. apply() updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    public static void saveSetting(Context context, String key, String value) {
        // A null context, key or value makes the call a silent no-op, so null is never stored.
        if(context == null || key == null || value == null)
            return;

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    /**
     * Writes all seven defaults through a single editor so they change together on apply(). They
     * match the fallbacks used by the getters.
     */
    public static void resetSettings(Context context) {
        if(context == null)
            return;

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);

        SharedPreferences.Editor se = sp.edit();
        // Each side defaults to the first level on the opposite side of the book: buying at 卖一价
        // and selling at 买一价. Each step setting starts at the smallest entry of its list.
        se.putString("buy_price", "卖一价");
        se.putString("buy_count", "空");
        se.putString("sell_price", "买一价");
        se.putString("sell_count", "空");
        se.putString("amount_inc", "每次100股");
        se.putString("stock_price_inc", "每次0.01元");
        se.putString("fund_price_inc", "每次0.001元");
        se.apply();
    }

    /**
     * Returns the stored label, or 卖一价 when the context is null or nothing is stored;
     * resolveBuyPrice uses the same fallback.
     */
    public static String getBuyPrice(Context context) {
        if(context == null)
            return "卖一价";

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        return sp.getString("buy_price", "卖一价");
    }

    /**
     * The getters down to getFundPriceInc follow this pattern, each returning its own default for
     * both a null context and a missing key.
     */
    public static String getBuyCount(Context context) {
        if(context == null)
            return "空";

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        return sp.getString("buy_count", "空");
    }

    public static String getSellPrice(Context context) {
        if(context == null)
            return "买一价";

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        return sp.getString("sell_price", "买一价");
    }

    public static String getSellCount(Context context) {
        if(context == null)
            return "空";

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        return sp.getString("sell_count", "空");
    }

    public static String getAmountInc(Context context) {
        if(context == null)
            return "每次100股";

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        return sp.getString("amount_inc", "每次100股");
    }

    public static String getStockPriceInc(Context context) {
        if(context == null)
            return "每次0.01元";

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        return sp.getString("stock_price_inc", "每次0.01元");
    }

    public static String getFundPriceInc(Context context) {
        if(context == null)
            return "每次0.001元";

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        return sp.getString("fund_price_inc", "每次0.001元");
    }

    /**
     * Maps the stored label to a share count by exact string match. For example, a stored 每次5000股
     * returns 5000; an unrecognised label returns 100, the same as the default, so the result is
     * always one of five positive counts.
     */
    public static int getAmountIncValue(Context context) {
        if(context == null)
            return 100;

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        String amountIncS = sp.getString("amount_inc", "每次100股");

        if("每次100股".equals(amountIncS)) {
            return 100;
        } else if("每次500股".equals(amountIncS)) {
            return 500;
        } else if("每次1000股".equals(amountIncS)) {
            return 1000;
        } else if("每次5000股".equals(amountIncS)) {
            return 5000;
        } else if("每次10000股".equals(amountIncS)) {
            return 10000;
        }

        return 100;
    }

    /**
     * Same mapping for the stock price step: 每次0.1元 gives 0.1, and anything unmatched gives 0.01.
     */
    public static double getStockPriceIncValue(Context context) {
        if(context == null)
            return 0.01;

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        String stockPriceIncS = sp.getString("stock_price_inc", "每次0.01元");

        if("每次0.01元".equals(stockPriceIncS)) {
            return 0.01;
        } else if("每次0.1元".equals(stockPriceIncS)) {
            return 0.1;
        } else if("每次1元".equals(stockPriceIncS)) {
            return 1;
        }

        return 0.01;
    }

    /**
     * Fund prices use a finer scale, so the default and fallback here is 0.001 and the largest
     * step is 0.1.
     */
    public static double getFundPriceIncValue(Context context) {
        if(context == null)
            return 0.001;

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        String stockPriceIncS = sp.getString("fund_price_inc", "每次0.001元");

        if("每次0.001元".equals(stockPriceIncS)) {
            return 0.001;
        } else if("每次0.01元".equals(stockPriceIncS)) {
            return 0.01;
        } else if("每次0.1元".equals(stockPriceIncS)) {
            return 0.1;
        }

        return 0.001;
    }

    /**
     * Picks the price to prefill for a buy from the view's five-level quote, matching the entries
     * of sellPriceItems. It returns -1 for a null context or view or an unknown label, and -2 for
     * 空. Otherwise it returns the raw long from the quote data; for example, a stored 卖三价 returns
     * sale3.
     */
    public static long resolveBuyPrice(Context context, FiveBSView fiveBSView) {
        if(context == null || fiveBSView == null)
            return -1;

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        String buyPrice = sp.getString("buy_price", "卖一价");

        // -1 stays the result when the label matches none of the branches below.
        long price = -1;
        if("空".equals(buyPrice)) {
            // -2 keeps a deliberate 空 choice distinct from the -1 error result.
            price = -2;
        } else if("卖一价".equals(buyPrice)) {
            price = fiveBSView.getFivePriceData().sale1;
        } else if("卖二价".equals(buyPrice)) {
            price = fiveBSView.getFivePriceData().sale2;
        } else if("卖三价".equals(buyPrice)) {
            price = fiveBSView.getFivePriceData().sale3;
        } else if("卖四价".equals(buyPrice)) {
            price = fiveBSView.getFivePriceData().sale4;
        } else if("卖五价".equals(buyPrice)) {
            price = fiveBSView.getFivePriceData().sale5;
        } else if("最新价".equals(buyPrice)) {
            // The latest price comes from the view itself, not from the five-level data.
            price = fiveBSView.getNewPrice();
        }
        return price;
    }

    /**
     * Sell-side mirror of resolveBuyPrice. It reads sell_price, matches the entries of
     * buyPriceItems and returns bid level buy1 to buy5 or the latest price, with the same -1 and
     * -2 codes.
     */
    public static long resolveSellPrice(Context context, FiveBSView fiveBSView) {
        if(context == null || fiveBSView == null)
            return -1;

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        String sellPrice = sp.getString("sell_price", "买一价");

        long price = -1;
        if("空".equals(sellPrice)) {
            price = -2;
        } else if("买一价".equals(sellPrice)) {
            price = fiveBSView.getFivePriceData().buy1;
        } else if("买二价".equals(sellPrice)) {
            price = fiveBSView.getFivePriceData().buy2;
        } else if("买三价".equals(sellPrice)) {
            price = fiveBSView.getFivePriceData().buy3;
        } else if("买四价".equals(sellPrice)) {
            price = fiveBSView.getFivePriceData().buy4;
        } else if("买五价".equals(sellPrice)) {
            price = fiveBSView.getFivePriceData().buy5;
        } else if("最新价".equals(sellPrice)) {
            price = fiveBSView.getNewPrice();
        }
        return price;
    }

    /**
     * Turns the buy_count fraction into a divisor for TradeUtil.roundToHundred: 全仓 gives 1, 1/2
     * gives 2, 1/3 gives 3 and 1/4 gives 4. A null context or price, 空, or any unknown label
     * returns an empty string.
     */
    public static String buildBuyQuantity(Context context, String price) {
        if(context == null || price == null)
            return "";

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        String buyCount = sp.getString("buy_count", "空");

        int counts = -1;
        String quantityS = "";
        if("空".equals(buyCount)) {
            counts = -1;
        } else if("全仓".equals(buyCount)) {
            counts = 1;
        } else if("1/2".equals(buyCount)) {
            counts = 2;
        } else if("1/3".equals(buyCount)) {
            counts = 3;
        } else if("1/4".equals(buyCount)) {
            counts = 4;
        }

        // -1 covers both 空 and unmatched labels, so no quantity is computed for either.
        if(counts == -1)
            return quantityS;

        quantityS = TradeUtil.roundToHundred(price, counts);
        return quantityS;
    }

    /**
     * Same as buildBuyQuantity, but it reads sell_count and passes the divisor to
     * TradeUtil.truncateToHundred instead of roundToHundred.
     */
    public static String buildSellQuantity(Context context, String price) {
        if(context == null || price == null)
            return "";

        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        String sellCount = sp.getString("sell_count", "空");

        int counts = -1;
        String quantityS = "";
        if("空".equals(sellCount)) {
            counts = -1;
        } else if("全仓".equals(sellCount)) {
            counts = 1;
        } else if("1/2".equals(sellCount)) {
            counts = 2;
        } else if("1/3".equals(sellCount)) {
            counts = 3;
        } else if("1/4".equals(sellCount)) {
            counts = 4;
        }

        if(counts == -1)
            return quantityS;

        quantityS = TradeUtil.truncateToHundred(price, counts);
        return quantityS;
    }

    /**
     * 根据买入设置返回份数比例（1=全仓, 2=1/2, 3=1/3, 4=1/4, -1=空）
     */
    public static int getBuyCountRatio(Context context) {
        // The context is used directly, so it must be non-null; the label-to-divisor mapping is
        // left to parseCountRatio.
        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        String buyCount = sp.getString("buy_count", "空");
        return parseCountRatio(buyCount);
    }

    /**
     * 根据卖出设置返回份数比例（1=全仓, 2=1/2, 3=1/3, 4=1/4, -1=空）
     */
    public static int getSellCountRatio(Context context) {
        SharedPreferences sp = context.getSharedPreferences("eastmoney_trade_settings", Context.MODE_PRIVATE);
        String sellCount = sp.getString("sell_count", "空");
        return parseCountRatio(sellCount);
    }

    /**
     * Shared label-to-divisor mapping. 空, null and any other text all give -1, and a null argument
     * cannot throw because equals is called on the literal.
     */
    private static int parseCountRatio(String countText) {
        if("空".equals(countText)) {
            return -1;
        } else if("全仓".equals(countText)) {
            return 1;
        } else if("1/2".equals(countText)) {
            return 2;
        } else if("1/3".equals(countText)) {
            return 3;
        } else if("1/4".equals(countText)) {
            return 4;
        }
        return -1;
    }
}
