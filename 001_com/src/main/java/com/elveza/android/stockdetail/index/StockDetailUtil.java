package com.elveza.android.stockdetail.index;

import com.elveza.stock.bean.Stock;

/**
 * What the quote page's charts draw for a kind of stock.
 */
public class StockDetailUtil {

    /**
     * Whether the minute chart draws the average price line (column 2 of the minute rows): every
     * stock has one but an index, whose column 2 is no average price of deals.
     */
    public static boolean isLineSupported(Stock stock) {
        return stock != null && !stock.isDaPan();
    }

    /**
     * Whether the volume chart under the minute chart draws the line of column 7 on its own
     * scale: a fund's minute rows carry its net value there.
     */
    public static boolean needsVolumeLine(Stock stock) {
        return stock != null && stock.isJiJin();
    }
}
