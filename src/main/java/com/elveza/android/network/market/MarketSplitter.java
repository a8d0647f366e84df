/*
 * Splits a list of stock codes into two new vectors by their two-character prefix, keeping the
 * input order within each vector.
 */
package com.elveza.android.network.market;

import java.util.Vector;

/**
 * 根据市场分割股票代码的辅助类。
 */
public class MarketSplitter {

    /**
     * 使用指定的股票代码向量列表来分割出两个股票代码向量列表。
     *
     * @param stocks
     *            股票代码向量列表。
     * @return 两个股票代码向量列表数组。第一项（下标为0）是前缀为SH、SZ、BI或SF的股票代码的向量列表。
     *         第二项（下标为1）是其余股票代码的向量列表。
     */
    @SuppressWarnings("unchecked")
    public static Vector<String>[] partitionByMarket(Vector<String> stocks) {
        Vector<String> markets = new Vector<>();
        Vector<String> non_markets = new Vector<>();
        for (int i = 0; i < stocks.size(); i++) {
            String stock = stocks.get(i);
            // Codes shorter than two characters make substring throw, and a null element throws
            // too; "SHA" counts as SH, and the match is case-sensitive.
            String market = stock.substring(0, 2);
            if ("SH".equals(market) || "SZ".equals(market)
                    || "BI".equals(market) || "SF".equals(market)) {
                markets.add(stock);
            } else {
                non_markets.add(stock);
            }
        }
        return new Vector[] { markets, non_markets };
    }

}
