package com.elveza.android.stockdetail.index;

import com.elveza.android.lib.job.jobs.LoopJob.Life;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.minute.QuotaConfigData;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.util.List;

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

    /** Whether a Hong Kong stock's quotes come in real time: with the Hong Kong level-2 permission. */
    public static boolean isHkRealtime(Stock stock) {
        return stock != null && stock.isGangGu() && SocketManager.isLevel2HkPermission();
    }

    /** Whether the price board asks a stock for the exchange's own finance data (Shanghai/Shenzhen A shares). */
    public static boolean hasExtendedFinance(Stock stock) {
        return stock != null && stock.isAShare();
    }

    /** Whether the minute chart of a stock can show the pre-open auction: Shanghai/Shenzhen stocks and indexes. */
    public static boolean supportsPreOpen(Stock stock) {
        return stock != null && (stock.isHuShenGeGu() || stock.isDaPan() && !stock.isGlobalIndex());
    }

    /**
     * Whether the price board shows a stock as a weighted rate (涨跌BP, 昨加权, 今加权): the
     * Shanghai/Shenzhen repo codes (131, 202, 204). A null stock is none.
     */
    public static boolean isWeightedIndex(Stock stock) {
        return stock != null && StockCodeUtil.isSpecialBoardCode(stock.getStockNum());
    }

    private static MinuteConfigData quotaConfig;

    /** The minute-chart settings of this run, made with every category's defaults on first use. */
    public static synchronized MinuteConfigData getQuotaConfig() {
        if (quotaConfig == null) {
            quotaConfig = new MinuteConfigData();
        }
        return quotaConfig;
    }

    /**
     * The minute-chart category of a stock, as MinuteConfigData picks its indicators: 1 Shanghai/
     * Shenzhen A or B share, 2 fund, 3 index, 4 forex, 5 commodity or futures, 6 Hong Kong stock,
     * 7 Hong Kong index, 0 anything else.
     */
    public static int getStockType(Stock stock) {
        if (stock == null) {
            return 0;
        }
        if (stock.isWaiHui()) {
            return 4;
        }
        if (stock.isSPQH() || stock.isGJQH() || stock.isGZQH() || stock.isSGE()) {
            return 5;
        }
        if (StockCodeUtil.isHkIndexMarket(stock.getStockNum())) {
            return 7;
        }
        if (stock.isGangGu()) {
            return 6;
        }
        if (stock.isDaPan()) {
            return 3;
        }
        if (stock.isJiJin()) {
            return 2;
        }
        if (stock.isAShare() || stock.isBShare()) {
            return 1;
        }
        return 0;
    }

    /** The indicator of a category's first slot when it is unset: forex ticks, commodity turnover, else volume. */
    public static String getDefaultQuota(Stock stock) {
        switch (getStockType(stock)) {
            case 4:
                return "跳动量";
            case 5:
                return "成交额";
            default:
                return "成交量";
        }
    }

    /**
     * Whether the one-day chart group shows the buy/sell queue panel (the level-2 order queue):
     * Shanghai/Shenzhen stocks of level-2 while the account has level-2 quotes.
     */
    public static boolean isShowBuySellQueue(Stock stock) {
        return stock != null && stock.isHuShenGeGu() && stock.supportLevel2() && SocketManager.isLevel2Permission();
    }

    /**
     * Whether the one-day chart group shows the buy/sell and deal panel: the stocks
     * BuyDealFragmentFactory makes a panel for (no index; a Hong Kong stock only with its
     * level-2 quotes).
     */
    public static boolean isShowBuySellDeal(Stock stock) {
        return stock != null && stock.getMarketType() != 1 && stock.getMarketType() != 3
                && stock.getMarketType() != 4 && stock.getMarketType() != 201
                && (!stock.isGangGu() || SocketManager.isLevel2HkPermission());
    }

    /** Whether the minute chart offers the main indicators (积突, 高抛低吸): Shanghai/Shenzhen stocks. */
    public static boolean supportsMainQuota(Stock stock) {
        return stock != null && stock.isHuShenGeGu();
    }

    /** Whether a stock's minutes carry after-hours price and volume: US stocks (pre- and post-market). */
    public static boolean hasExtendedFields(Stock stock) {
        return stock != null && stock.isUSA();
    }

    /** Whether a sub-chart slot holds no indicator. */
    public static boolean isEmptyQuota(String quota) {
        return quota == null || quota.trim().isEmpty();
    }

    /** The selectable indicators of a category, in display order. */
    public static List<String> getIndexList(QuotaConfigData config) {
        return config.indexList;
    }
}
