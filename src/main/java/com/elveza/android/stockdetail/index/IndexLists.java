/*
 * Keeps static maps of market index lists, each keyed by display name and holding a Stock with its
 * quote code, filled once in the static initializer. A market number from 0 to 8 selects a map
 * through getIndexMap, and getMarketType derives that number from a Stock's category checks. The
 * chosen position for each market is saved to and read from SharedPreferences. getSelectedStock
 * turns that position back into a Stock using the map's insertion order. The maps are public and
 * mutable, and setIndustryIndex adds an entry to the A-share map at runtime.
 */
package com.elveza.android.stockdetail.index;

import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class IndexLists {

    /**
     * LinkedHashMap keeps insertion order, which getSelectedStock relies on to turn a saved
     * position into a Stock. Reordering the puts below changes which stock an already saved
     * position selects.
     */
    public static LinkedHashMap<String, Stock> aShareIndices = new LinkedHashMap<>();
    public static LinkedHashMap<String, Stock> shSzIndices = new LinkedHashMap<>();
    public static LinkedHashMap<String, Stock> hkIndices = new LinkedHashMap<>();
    public static LinkedHashMap<String, Stock> usIndices = new LinkedHashMap<>();
    public static LinkedHashMap<String, Stock> thirdBoardIndices = new LinkedHashMap<>();
    public static LinkedHashMap<String, Stock> mainIndices = new LinkedHashMap<>();
    public static LinkedHashMap<String, Stock> commodityIndices = new LinkedHashMap<>();
    public static LinkedHashMap<String, Stock> forexIndices = new LinkedHashMap<>();
    public static LinkedHashMap<String, Stock> globalIndices = new LinkedHashMap<>();

    static {
        // Several maps hold separate but equal Stock objects for the same index. For example,
        // SH000001 is created in five maps: aShare, shSz, thirdBoard, main and global.
        aShareIndices.put("上证指数", new Stock("SH000001", "上证指数"));
        aShareIndices.put("深证成指", new Stock("SZ399001", "深证成指"));
        aShareIndices.put("创业板指", new Stock("SZ399006", "创业板指"));

        shSzIndices.put("上证指数", new Stock("SH000001", "上证指数"));
        shSzIndices.put("深证成指", new Stock("SZ399001", "深证成指"));
        shSzIndices.put("创业板指", new Stock("SZ399006", "创业板指"));

        hkIndices.put("恒生指数", new Stock("QQZS|HSI", "恒生指数"));
        hkIndices.put("国企指数", new Stock("QQZS|HSCEI", "国企指数"));
        hkIndices.put("红筹指数", new Stock("HS|HSCCI", "红筹指数"));
        hkIndices.put("AH股溢价", new Stock("QQZS|HSAHP", "AH股溢价"));

        usIndices.put("道琼斯工业平均", new Stock("QQZS|DJIA", "道琼斯工业平均"));
        usIndices.put("纳斯达克综合", new Stock("QQZS|NDX", "纳斯达克综合"));
        usIndices.put("标普500", new Stock("QQZS|SPX", "标普500"));

        thirdBoardIndices.put("三板成指", new Stock("SZ899001", "三板成指"));
        thirdBoardIndices.put("三板做市", new Stock("SZ899002", "三板做市"));
        thirdBoardIndices.put("上证指数", new Stock("SH000001", "上证指数"));
        thirdBoardIndices.put("深证成指", new Stock("SZ399001", "深证成指"));

        mainIndices.put("上证指数", new Stock("SH000001", "上证指数"));
        mainIndices.put("深证成指", new Stock("SZ399001", "深证成指"));
        mainIndices.put("创业板指", new Stock("SZ399006", "创业板指"));

        commodityIndices.put("路透CRB商品", new Stock("QQZS|CRB", "路透CRB商品"));
        commodityIndices.put("波罗的海BDI", new Stock("QQZS|BDI", "波罗的海BDI"));
        commodityIndices.put("大宗商品ETF", new Stock("AMEX|DBC", "大宗商品ETF"));

        forexIndices.put("美元指数", new Stock("QQZS|UDI", "美元指数"));
        forexIndices.put("美元离岸人民币", new Stock("CNYOFFS|USDCNH", "美元离岸人民币"));
        forexIndices.put("欧元/美元", new Stock("FOREX|EURUSD", "欧元/美元"));
        forexIndices.put("美元/日元", new Stock("FOREX|USDJPY", "美元/日元"));

        globalIndices.put("道琼斯工业平均", new Stock("QQZS|DJIA", "道琼斯工业平均"));
        globalIndices.put("上证指数", new Stock("SH000001", "上证指数"));
        globalIndices.put("恒生指数", new Stock("QQZS|HSI", "恒生指数"));
        globalIndices.put("英国富时100", new Stock("QQZS|FTSE", "英国富时100"));
    }

    public static void saveSelectedIndex(int market, int position) {
        // The key is "bk_index" plus the market number, so market 2 uses "bk_index2". apply
        // updates the in-memory preferences at once and writes to disk in the background, so an
        // immediate getSavedIndex sees the new position.
        AppContext.getContext().getSharedPreferences("eastmoney_dock_index", 0).edit().putInt("bk_index" + market, position).apply();
    }

    public static Stock getSelectedStock(int market) {
        Stock stock;
        int position = getSavedIndex(market);
        // For market 0, position 3 returns null without reading the map. That position is where
        // setIndustryIndex's entry sits after the three fixed A-share entries.
        if (market == 0 && position == 3) {
            stock = null;
        } else {
            // market must be 0 to 8, or getIndexMap returns null and values() throws
            // NullPointerException. The saved position must also be below the map's size, or get
            // throws IndexOutOfBoundsException.
            LinkedHashMap<String, Stock> map = getIndexMap(market);
            ArrayList<Stock> arrayList = new ArrayList<>(map.values());
            // Example: market 2 with saved position 1 lists the hkIndices values in insertion
            // order and returns the QQZS|HSCEI stock.
            stock = arrayList.get(position);
        }
        return stock;
    }

    /**
     * A name without a case, such as 美元指数, returns the empty string rather than the input. A null
     * argument throws NullPointerException, because a switch on a String calls hashCode.
     */
    public static String getIndexShortLabel(String fullName) {
        String result = "";
        switch (fullName) {
            case "上证指数":
                result = "上证";
                break;
            case "深证成指":
                result = "深证";
                break;
            case "创业板指":
                result = "创业";
                break;

            case "恒生指数":
                result = "恒生";
                break;
            case "国企指数":
                result = "国企";
                break;
            case "红筹指数":
                result = "红筹";
                break;
            case "AH股溢价":
                result = "AH溢价";
                break;

            case "道琼斯工业平均":
                result = "道指";
                break;
            case "纳斯达克综合":
                result = "纳指";
                break;
            case "标普500":
                result = "标普";
                break;

            case "路透CRB商品":
                result = "CRB";
                break;
            case "波罗的海BDI":
                result = "BDI";
                break;
            case "大宗商品ETF":
                result = "商品ETF";
                break;

            case "美元离岸人民币":
                result = "离岸人民币";
                break;

            case "英国富时100":
                result = "富时";
                break;
        }
        return result;
    }

    private static int getSavedIndex(int market) {
        // Defaults to 0, so a market with nothing saved selects the first entry of its map.
        return AppContext.getContext().getSharedPreferences("eastmoney_dock_index", 0).getInt("bk_index" + market, 0);
    }

    public static void setIndustryIndex(Stock stock) {
        // Putting an existing key replaces its value but keeps its original position. Repeated
        // calls therefore keep the industry entry fourth, after the three fixed entries.
        aShareIndices.put("行业指数", stock);
    }

    /**
     * Any number outside 0 to 8 returns null.
     */
    public static LinkedHashMap<String, Stock> getIndexMap(int desiredIndexType) {
        LinkedHashMap<String, Stock> map = null;
        switch (desiredIndexType) {
            case 0:
                map = aShareIndices;
                break;

            case 1:
                map = shSzIndices;
                break;

            case 2:
                map = hkIndices;
                break;

            case 3:
                map = usIndices;
                break;

            case 4:
                map = thirdBoardIndices;
                break;

            case 5:
                map = mainIndices;
                break;

            case 6:
                map = commodityIndices;
                break;

            case 7:
                map = forexIndices;
                break;

            case 8:
                map = globalIndices;
                break;
        }
        return map;
    }

    /**
     * The checks run in order and the first match wins, so a three-board stock returns 4 even if
     * it would also pass a later check. Every branch yields a value from 0 to 8, so the result is
     * always a valid getIndexMap argument. For example, a Shanghai or Shenzhen stock in the second
     * group returns 0 if it is an A share and 1 otherwise.
     */
    public static int getMarketType(Stock stock) {
        int result = -1;
        if (stock.isSBStock()) {
            result = 4; // 三板
        } else if (stock.isHuShenGeGu() || stock.isStockOptions() || stock.isGuZhi() || stock.isBankuai() || stock.isDaPan()) {
            result = stock.isAShare() ? 0 : 1; // A股或沪深指数
        } else if (stock.isGangGu()) {
            result = 2; // 港股
        } else if (stock.isUSA() || StockCodeUtil.isUsBlock(stock.getStockNum())) {
            result = 3; // 美股
        } else if (stock.isSPQH()) {
            result = 5; // 商品期货
        } else if (stock.isGJQH() || stock.isINE()) {
            result = 6; // 国际期货
        } else {
            result = stock.isWaiHui() ? 7 : 8; // 外汇或其它
        }
        return result;
    }

    /**
     * Unlike getIndexShortLabel, this returns an unmatched name unchanged, so 上证指数 comes back as
     * 上证指数.
     */
    public static String shortenIndexName(String fullName) {
        String result = fullName;
        switch (fullName) {
            case "道琼斯工业平均":
                result = "道琼斯";
                break;

            case "纳斯达克综合":
                result = "纳斯达克";
                break;

            case "英国富时100":
                result = "英国富时";
                break;
        }
        return result;
    }
}
