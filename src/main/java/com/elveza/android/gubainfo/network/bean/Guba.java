/*
 * Describes one stock bar by its type, code, name, market, quote flag, exchange and external code.
 * Instances come from three routes: parseData fills the fields from a JSON object,
 * getFromStockMarket derives them from a stock code such as "600000.SH", and the six-argument
 * constructor sets them directly. The remaining methods derive display names and market-prefixed
 * codes from the stored fields. They also classify the bar as topic, gray (no code) or forward
 * bar.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ThreadUtil;
import com.elveza.stock.util.StockCodeUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * GubaInfo信息 保存股吧的信息
 *
 */
public class Guba implements Serializable {

    private static final long serialVersionUID = 1L;
    private String stockbar_type;
    private String stockbar_code;
    private String stockbar_name; //股吧中文描述名称
    private String stockbar_market;
    private String stockbar_quote; //报价 1 有报价
    private String stockbar_exchange;
    private String stockbar_external_code;
    /**
     * 从投资组合、个股、指数等获取股吧信息
     *
     * @param stockCode
     * @param stockName
     * @return
     */
    public static Guba getFromStockMarket(String stockCode, String stockName) {
        // A blank code returns a Guba with every field still null.
        Guba guba = new Guba();
        if (!StringUtil.isBlank(stockCode)) {
            // The full code with its suffix is kept in lower case in stockbar_market, e.g.
            // "600000.SH" becomes "600000.sh". getStockCodeWithMarket later rebuilds the prefixed
            // code from this field.
            guba.stockbar_market = stockCode.toLowerCase();
            guba.stockbar_name = stockName;
            guba.stockbar_type = "";
            // 代码加市场后缀，如 .sz 或 .sh
            if (stockCode.contains(".")) {
                // The code field drops the suffix for sh and sz ("600000.SH" → "600000") and gets
                // an "hk" prefix for hk ("700.HK" → "hk700"). Any other suffix gets a "us" prefix
                // ("AAPL.O" → "usAAPL").
                String[] stockcodes = stockCode.split("\\.");
                if ("sh".equals(stockcodes[1].toLowerCase())
                        || "sz".equals(stockcodes[1].toLowerCase()))
                    guba.stockbar_code = stockcodes[0];
                else if ("hk".equals(stockcodes[1].toLowerCase()))
                    guba.stockbar_code = "hk" + stockcodes[0];
                else
                    guba.stockbar_code = "us" + stockcodes[0];
                // Only a dotted code sets the quote flag; a code without a dot leaves
                // stockbar_quote null.
                guba.stockbar_quote = "1";
            } else {
                guba.stockbar_code = stockCode;
            }
        }
        return guba;
    }

    /**
     * A null JSON object, or a failure inside ParseJSONUtil.parseString, yields an empty Guba
     * rather than null.
     */
    public static Guba parseData(JSONObject json) {
        Guba guba = new Guba();
        try {
            if (json != null) {
                guba = ParseJSONUtil.parseString(json, guba);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guba;
    }

    public Guba() {
        super();
    }

    /**
     * stockbar_external_code is not set here, so isRefer returns false for bars built this way.
     */
    public Guba(String type, String code, String name, String market, String quote, String exchange) {
        this.stockbar_type = type;
        this.stockbar_code = code;
        this.stockbar_name = name;
        this.stockbar_market = market;
        this.stockbar_quote = quote;
        this.stockbar_exchange = exchange;
    }

    public String getStockbar_quote() {
        return stockbar_quote;
    }

    public void setStockbar_quote(String stockbar_quote) {
        this.stockbar_quote = stockbar_quote;
    }

    public String getStockbar_exchange() {
        return stockbar_exchange;
    }

    public void setStockbar_exchange(String stockbar_exchange) {
        this.stockbar_exchange = stockbar_exchange;
    }

    public String getStockbar_external_code() {
        return stockbar_external_code;
    }

    public void setStockbar_external_code(String stockbar_external_code) {
        this.stockbar_external_code = stockbar_external_code;
    }

    public String getStockbar_code() {
        return stockbar_code;
    }

    public void setStockbar_code(String stockbar_code) {
        this.stockbar_code = stockbar_code;
    }

    public String getStockbar_name() {
        return stockbar_name;
    }

    public void setStockbar_name(String stockbar_name) {
        this.stockbar_name = stockbar_name;
    }

    public String getStockbar_market() {
        return stockbar_market;
    }

    public void setStockbar_market(String stockbar_market) {
        this.stockbar_market = stockbar_market;
    }

    public String getStockbar_type() {
        return stockbar_type;
    }

    public void setStockbar_type(String stockbar_type) {
        this.stockbar_type = stockbar_type;
    }

    public String getStockCodeWithMarket() {
        // Works from stockbar_market, not stockbar_code, so it yields a prefixed code only when
        // the market field holds the dotted form. The result then passes through
        // StockCodeUtil.normalizeCode.
        return StockCodeUtil.normalizeCode(getStockCodeWithMarket(stockbar_market));
    }

    public String getStockBarName() {
        if (StringUtil.isBlank(stockbar_name))
            return "";
        // Drops one trailing "吧", e.g. "X吧" becomes "X". A name that is just "吧" is kept, so the
        // result is never emptied by this step.
        if (stockbar_name.endsWith("吧") && stockbar_name.length() > 1)
            return stockbar_name.substring(0, stockbar_name.length() - 1);
        return stockbar_name;
    }

    @Override
    public String toString() {
        return "Guba [stockbar_type=" + stockbar_type + ", stockbar_code="
                + stockbar_code + ", stockbar_name=" + stockbar_name
                + ", stockbar_market=" + stockbar_market + ", stockbar_quote="
                + stockbar_quote + ", stockbar_exchange=" + stockbar_exchange
                + "]";
    }

    /**
     * Turns "code.suffix" into a market-prefixed code. For sh, sz, bi, bk, so and fo the
     * upper-case suffix is joined directly ("600000.sh" → "SH600000"). Other suffixes get a "|"
     * separator and an upper-cased code ("700.hk" → "HK|700"). Null gives null, and text without a
     * dot or with more than one dot comes back unchanged.
     */
    public static String getStockCodeWithMarket(String stockBelongs) {
        String stock_belong_with_market = stockBelongs;
        if (stockBelongs == null) {
            return null;
        }
        if (stockBelongs.contains(".")) {
            String[] stocks = stockBelongs.split("\\.");
            if (stocks != null && stocks.length == 2) {
                if ("sh".equals(stocks[1].toLowerCase()) || "sz".equals(stocks[1].toLowerCase())
                        || "bi".equals(stocks[1].toLowerCase()) || "bk".equals(stocks[1].toLowerCase())
                        || "so".equals(stocks[1].toLowerCase()) || "fo".equals(stocks[1].toLowerCase())) {
                    stock_belong_with_market = stocks[1].toUpperCase() + stocks[0];
                } else {
                    stock_belong_with_market = stocks[1].toUpperCase() + "|" + stocks[0].toUpperCase();
                }
            }
        }else{
            stock_belong_with_market = stockBelongs;
        }
        return stock_belong_with_market;
    }

    /**
     * 是否是话题股吧
     *
     * @return
     */
    public boolean isTopic() {
        // The type code depends on package and version code. For this package name, "201" marks a
        // topic from version code 53 upward and "10" below it. Every other package switches at
        // version code 11.
        boolean isberlin = "com.elveza.android.berlin".equals((AppContext
                .getInstance().getPackageName()));
        if (isberlin) {
            if (ThreadUtil.getVersionCode() >= 53)
                return "201".equals(stockbar_type);
            return "10".equals(stockbar_type);
        } else {
            if (ThreadUtil.getVersionCode() >= 11)
                return "201".equals(stockbar_type);
            return "10".equals(stockbar_type);
        }
    }

    /**
     * 是否是灰色引导
     *
     * @return
     */
    public boolean isGray() {
        // TextUtils.isEmpty treats both a null and an empty code as gray.
        return TextUtils.isEmpty(stockbar_code);
    }

    public String getStockBarNameFormat() {
        if (stockbar_name == null)
            return null;
        // Only these two exact names are shortened. Other names, even ones ending in "吧", are
        // returned unchanged here, unlike in getStockBarName.
        if (stockbar_name.equals("转发吧"))
            return "转发";
        else if (stockbar_name.equals("投资组合吧"))
            return "投资组合";
        return stockbar_name;
    }

    /**
     * 是否转发帖子
     *
     * @return
     */
    public boolean isRefer() {
        // The comparison ignores case, so "ZF" also counts; a null external code gives false.
        return "zf".equalsIgnoreCase(stockbar_external_code);
    }
}
