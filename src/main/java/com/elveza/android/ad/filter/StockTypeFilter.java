/*
 * Keeps items whose comma-separated stock types include the market of the stock code given at
 * construction, plus items with no types at all. classifyMarket maps a code to "fund", "sh", "sz",
 * "hk", "usa" or "other".
 */
package com.elveza.android.ad.filter;

import android.text.TextUtils;

import com.elveza.android.ad.ListFilter;
import com.elveza.android.ad.StockTyped;
import com.elveza.android.util.CollectionUtil;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.List;

public class StockTypeFilter<T extends StockTyped> implements ListFilter<T> {

    private String stockType;

    public StockTypeFilter(String stockCode) {
        // The market is worked out once here, so one filter instance serves a single stock code.
        this.stockType = classifyMarket(stockCode);
    }

    @Override
    public List<T> apply(List<T> items) {
        if (!CollectionUtil.isEmpty(items)) {
            List<T> temp = new ArrayList<>();
            for (T item : items) {
                String stockTypes = item.getStockTypes();
                // An item with no types applies to every market.
                if (TextUtils.isEmpty(stockTypes)) {
                    temp.add(item);
                } else {
                    if (matchesStockType(stockTypes.split(","))) {
                        temp.add(item);
                    }
                }
            }

            items = temp;
        }
        return items;
    }

    private boolean matchesStockType(String[] stockTypes) {
        boolean match = false;
        for (String type : stockTypes) {
            // Entries are trimmed, so "sh, sz" matches a code classified as "sz".
            if (stockType.equals(type.trim())) {
                match = true;
                break;
            }
        }
        return match;
    }

    public static String classifyMarket(String code) {
        String type = "other";
        // Checks run in order and the first match wins, so a code that is both a fund and a
        // Shanghai stock is classified "fund"; a code that matches none is "other".
        if (StockCodeUtil.isFund(code)) {
            type = "fund";
        } else if (StockCodeUtil.isShanghaiStock(code)) {
            type = "sh";
        } else if (StockCodeUtil.isShenzhenStock(code)) {
            type = "sz";
        } else if (StockCodeUtil.isHkCode(code)) {
            type = "hk";
        } else if (StockCodeUtil.isUsStock(code)) {
            type = "usa";
        }
        return type;
    }

}
