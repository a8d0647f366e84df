/*
 * Removes index entries from a stock list by matching each code against a fixed set of index
 * substrings, except in one package, where the list comes back as is.
 */
package com.elveza.android.util;

import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤指数工具类
 */
public class StockFilter {
    // 指数代码
    private static String[] INDEX_CODES = {
            "FTSE",
            "STI",
            "TOP40",
            "MIB",
            "KLSE"
    };

    // 判断是否为指数代码
    private static boolean isIndexCode(String code) {
        // A null code counts as an index, so stocks without a code are dropped.
        if (code == null) {
            return true;
        }
        boolean isIndex = false;
        for (String indexCode : INDEX_CODES) {
            // Substring match: a code such as "FTSE100" also counts as an index.
            if (code.contains(indexCode)) {
                isIndex = true;
                break;
            }
        }
        return isIndex;
    }

    // 过滤指数
    public static List<Stock> filterIndexStocks(List<Stock> listStock) {
        // Here the caller gets its own list back, even null; otherwise a new list is returned and
        // null input gives an empty one.
        if ("com.elveza.android.berlin".equals(AppUtil.getPackageName2())) {
            return listStock;
        }

        List<Stock> mFilterStock = new ArrayList<Stock>();
        if (listStock == null) {
            return mFilterStock;
        }

        for (Stock stock : listStock) {
            if (!isIndexCode(stock.getCode())) {
                mFilterStock.add(stock);
            }
        }
        return mFilterStock;
    }
}
