/*
 * Turns a Stock into the code news lookups use: SH000 indexes other than SH000300 map to 000001,
 * SZ399 indexes map to 399001, sector entries keep their code's last three characters, and all
 * other stocks keep getCode().
 */
package com.elveza.android.news.helper;

import com.elveza.stock.bean.Stock;

/**
 * 股票代码助手，将传入的Stock对象转换为新闻有效的股票代码
 * <p/>
 */
public class StockCodeHelper {


    /**
     * 新闻传递的是code，而Stock中有很多用的是stockcode，因此使用此方法
     */
    public static String getStockCodeForNews(Stock stock) {
        if (stock == null) {
            // A null stock gives an empty string.
            return "";
        }
        String stockCode = stock.getCode();

        try {
            // Example: SH000016 becomes 000001, while SH000300 keeps its own code.
            if (stock.getStockNum().startsWith("SH000") && !stock.getStockNum().equals("SH000300")) {
                // 除SH000300外，SH000开头的指数都用上证指数代码
                stockCode = "000001";
            } else if (stock.getStockNum().startsWith("SZ399")) {// 深证指数
                stockCode = "399001";
            } else if (stock.isBankuai()) {
                // 板块取后三位
                stockCode = stockCode.substring(stockCode.length() - 3, stockCode.length());
            }
        } catch (Exception e) {
            // Any failure, such as a null stock number or a code shorter than three characters,
            // falls back to the plain code.
            stockCode = stock.getCode();
        }

        return stockCode;
    }

}
