package com.elveza.android.stockdetail.index;

import com.elveza.android.lib.job.jobs.LoopJob.Life;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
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

    /**
     * The trading session a stock's looping quote follows: Hong Kong, US, commodity futures, index
     * futures, or the Shanghai/Shenzhen session; null for a stock of no known session (its jobs
     * then follow the page alone).
     */
    public static Life getMarketSessionLife(Stock stock) {
        if (stock == null) {
            return null;
        }
        if (stock.isGangGu()) {
            return MarketSessionLife.hk;
        }
        if (stock.isUSA()) {
            return MarketSessionLife.nyse;
        }
        if (stock.isGZQH()) {
            return MarketSessionLife.gzqhRunning;
        }
        if (stock.isSPQH()) {
            return MarketSessionLife.commRunning;
        }
        if (stock.isAShare() || stock.isBShare() || stock.isDaPan() || stock.isJiJin() || stock.isZhaiQuan()) {
            return MarketSessionLife.running;
        }
        return null;
    }

    /** Whether the minute chart of a stock can show the pre-open auction: Shanghai/Shenzhen stocks and indexes. */
    public static boolean supportsPreOpen(Stock stock) {
        return stock != null && (stock.isHuShenGeGu() || stock.isDaPan() && !stock.isGlobalIndex());
    }
}
