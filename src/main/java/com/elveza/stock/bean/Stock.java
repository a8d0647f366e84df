/*
 * Describes one security by its normalized market-prefixed code, its name and a set of
 * preformatted quote strings and colors; instances are Serializable. Almost every classification
 * method passes stockCodeWithMarket to a StockCodeUtil predicate, so those answers depend on the
 * code stored by setStockNum. Constructors call setStockNum before setStockName, because a blank
 * name is filled by a StockDataBaseHelper lookup on the stored code. marketType comes from
 * StockCodeUtil.getSecurityType or setmarketType and feeds supportLevel2 and isSupportFuquan.
 * market is a separate value, set only by the five-argument constructor or setMarket. Static
 * helpers run some of the same checks on a raw code string without needing an instance.
 */
package com.elveza.stock.bean;

import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeUtil;

import java.io.Serializable;

/**
 * 股票
 * 
 *
 */
public class Stock implements Serializable {

    /**
     * Kept fixed so that instances serialized before compatible field changes can still be read.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Separator between market and code in a market-prefixed code, as in the two rate codes below
     * and in the 0|399300 example.
     */
    private static final String SPLIT = "|";
    /**
     * 沪深个股
     */
    public static final byte STOCKTYPE_GEGU = 0;
    /**
     * 大盘指数
     */
    public static final byte STOCKTYPE_DPZS = 1;
    /**
     * 国债期货
     */
    public static final byte STOCKTYPE_GZQH = 2;
    /**
     * 权证期权
     */
    public static final byte STOCKTYPE_QQZS = 3;
    /**
     * 板块指数
     */
    public static final byte STOCKTYPE_BKZS = 4;
    /**
     * 港股
     */
    public static final byte STOCKTYPE_GG = 5;
    /**
     * 港股权证
     */
    public static final byte STOCKTYPE_GGQQ = 10;

    /**
     * 美元人民币汇率
     */
    public static final String USDCNY = "CNYRATE" + SPLIT + "USDCNYC";
    
    /**
     * 港币人民币汇率
     */
    public static final String HKDCNYI = "CNYFOREX" + SPLIT + "HKDCNYI";

    /**
     *人民币现金
     */
    public static final int STOCKTYPE_RMBXJ = 7929857;

    /**
     * Numeric market identifiers; this class stores market as given and does not check it against
     * these values.
     */
    public static final int STOCK_MARKET_AMEX = 107;
    public static final int STOCK_MARKET_CZCE = 115;
    public static final int STOCK_MARKET_CZCEOPTION = 141;
    public static final int STOCK_MARKET_DCE = 114;
    public static final int STOCK_MARKET_DCEOPTION = 140;
    public static final int STOCK_MARKET_FO = 11;
    public static final int STOCK_MARKET_GJHL = 119;
    public static final int STOCK_MARKET_GLOBAL_INDEX = 100;
    public static final int STOCK_MARKET_HK = 116;
    public static final int STOCK_MARKET_HKIN = 125;
    public static final int STOCK_MARKET_HKUSDCNHOP = 139;
    public static final int STOCK_MARKET_HK_BLOCK = 201;
    public static final int STOCK_MARKET_HK_CNYF = 131;
    public static final int STOCK_MARKET_HK_INDEXF = 134;
    public static final int STOCK_MARKET_HK_METALFS = 132;
    public static final int STOCK_MARKET_HK_STOCKF = 130;
    public static final int STOCK_MARKET_HS = 124;
    public static final int STOCK_MARKET_INE = 142;
    public static final int STOCK_MARKET_NASDAQ = 105;
    public static final int STOCK_MARKET_NYSE = 106;
    public static final int STOCK_MARKET_QH_COBOT = 103;
    public static final int STOCK_MARKET_QH_COMEX = 101;
    public static final int STOCK_MARKET_QH_IPE = 112;
    public static final int STOCK_MARKET_QH_LME = 109;
    public static final int STOCK_MARKET_QH_MDEX = 110;
    public static final int STOCK_MARKET_QH_NYBOT = 108;
    public static final int STOCK_MARKET_QH_NYMEX = 102;
    public static final int STOCK_MARKET_QH_SGX = 104;
    public static final int STOCK_MARKET_QH_TOCOM = 111;
    public static final int STOCK_MARKET_RMBLA = 133;
    public static final int STOCK_MARKET_RMBXJ = 121;
    public static final int STOCK_MARKET_RMBZJJ = 120;
    public static final int STOCK_MARKET_SGE = 118;
    public static final int STOCK_MARKET_SHFE = 113;
    public static final int STOCK_MARKET_SO = 10;
    public static final int STOCK_MARKET_US_BLOCK = 202;
    public static final int STOCK_MARKET_XH_FORPM = 122;
    public static final int STOCK_MARKET_XH_HKPM = 123;


    /**
     * Free-form text for search results, set only through setSearchDisplayName.
     */
    private String searchDisplayName;
    private int type;
    /**
     * Defaults to 9 unless the five-argument constructor supplies another value.
     */
    private int nameType = 9;// 显示的名称类型

    private String stockCodeWithMarket = "";// 例如：0|399300

    /**
     * 拼音
     */
    public String getPinyin() {
        // Defaults to an empty string; nothing in this class derives it from the name.
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    private String pinyin = "";

    private String stockName = "";

    /**
     * The blank code makes setStockName skip the database lookup, so the name stays empty.
     */
    public Stock() {
        setStockNum("");
        setStockName("");
        setmarketType(STOCKTYPE_GEGU);
    }

    /**
     * marketType is derived from the argument as passed, not from the normalized code that
     * setStockNum stores.
     */
    public Stock(String stockCodeWithMarket, String stockName) {
        setStockNum(stockCodeWithMarket);
        setStockName(stockName);
        setmarketType(StockCodeUtil.getSecurityType(stockCodeWithMarket));
    }

    /**
     * 
     * @param stockCodeWithMarket
     * @param stockName
     * @param market
     *            市场
     * @param type
     *            label的类型
     * @param nameType
     *            名称类型
     */
    public Stock(String stockCodeWithMarket, String stockName, int market, int type, int nameType) {
        // market and type are stored as given and are not checked against the code.
        setStockNum(stockCodeWithMarket);
        setStockName(stockName);
        setMarket(market);
        this.type = type;
        this.nameType = nameType;
        setmarketType(StockCodeUtil.getSecurityType(stockCodeWithMarket));
    }

    public int getType() {
        return type;
    }

    public int getNameType() {
        return nameType;
    }

    /**
     * Returns the value just assigned, so the call can be used as an expression.
     */
    public int setType(int type) {
        return this.type = type;
    }

    public void setSearchDisplayName(String name) {
        searchDisplayName = name;
    }

    /**
     * Returns null until setSearchDisplayName is called, because the field has no default.
     */
    public String getSearchDisplayName() {
        return searchDisplayName;
    }

    // 市盈率
    public String getPE() {
        return PE;
    }

    public void setPE(String pE) {
        PE = pE;
    }

    /**
     * Quote strings are stored preformatted; these getters return them exactly as set, starting
     * from empty strings.
     */
    public String getCurrentPrice() {
        return mCurrentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        mCurrentPrice = currentPrice;
    }

    public String getDeltaPrice() {
        return mDeltaPrice;
    }

    public void setDeltaPrice(String deltaPrice) {
        mDeltaPrice = deltaPrice;
    }

    public String getDeltaRate() {
        return mDeltaRate;
    }

    public void setDeltaRate(String deltaRate) {
        mDeltaRate = deltaRate;
    }

    public int getPriceColor() {
        return mPriceColor;
    }

    public void setPriceColor(int priceColor) {
        mPriceColor = priceColor;
    }

    /**
     * Set by the five-argument constructor or by setMarket; the other constructors leave it at 0.
     */
    private int market;

    /**
     * 获得市场
     * 
     * @return
     */
    public int getMarket() {
        return market;
    }

    /**
     * 获得带市场的代码
     * 
     * @return
     */
    public String getStockCodeWithMarket() {
        // The normalized code, or an empty string when the code given was blank.
        return stockCodeWithMarket;
    }

    /**
     * 设置市场
     * 
     * @param market
     */
    public void setMarket(int market) {
        this.market = market;
    }

    /*
     * 当前价
     */
    private String mCurrentPrice = "";

    /**
     * 涨跌
     */
    private String mDeltaPrice = "";

    /**
     * 涨跌幅
     */
    private String mDeltaRate = "";

    /**
     * Empty until a constructor or setter fills it.
     */
    private String highPrice = "";
    private String lowPrice = "";
    // 成交额
    private String amount = "";
    // 换手率
    private String change = "";
    // 市盈率
    private String PE = "";
    // 总市值
    private String mTotalShiZhi = "";
    // 流通市值
    private String mLiuTongShiZhi = "";
    /**
     * Defaults to 0 when no color is passed.
     */
    private int mPriceColor = 0;

    // 最高价颜色
    private int highPriceColor;
    // 最低价颜色
    private int lowPriceColor;

    /**
     * Delegates to the two-argument constructor first, so normalization, the name lookup and the
     * marketType derivation all happen before the quote strings are set.
     */
    public Stock(String stockCodeWithMarket, String stockName, String currentPrice, String deltaPrice, String deltaRate,
            int priceColor) {
        this(stockCodeWithMarket, stockName);
        mCurrentPrice = currentPrice;
        mDeltaPrice = deltaPrice;
        mDeltaRate = deltaRate;
        mPriceColor = priceColor;
    }

    /**
     * Also delegates to the two-argument constructor, then adds the high, low, change and amount
     * strings and the two extra colors.
     */
    public Stock(String stockCodeWithMarket, String stockName, String currentPrice, String deltaPrice, String deltaRate,
            String highPrice, String lowPrice, String change, String amount, int highPriceColor, int lowPriceColor,
            int priceColor) {
        this(stockCodeWithMarket, stockName);
        mCurrentPrice = currentPrice;
        mDeltaPrice = deltaPrice;
        mDeltaRate = deltaRate;
        mPriceColor = priceColor;
        this.amount = amount;
        this.change = change;
        this.highPrice = highPrice;
        this.lowPrice = lowPrice;
        this.highPriceColor = highPriceColor;
        this.lowPriceColor = lowPriceColor;
    }

    public Stock(String stockCodeWithMarket, String stockName, String currentPrice, String deltaPrice, String deltaRate,
            String highPrice, String lowPrice, String change, String amount, String PE, String totalShiZhi,
            String liuTongShiZhi, int highPriceColor, int lowPriceColor, int priceColor) {
        // Chains through the twelve-argument constructor, so all of its fields are set before PE,
        // mTotalShiZhi and mLiuTongShiZhi.
        this(stockCodeWithMarket, stockName, currentPrice, deltaPrice, deltaRate, highPrice, lowPrice, change, amount,
                highPriceColor, lowPriceColor, priceColor);
        this.PE = PE;
        mTotalShiZhi = totalShiZhi;
        mLiuTongShiZhi = liuTongShiZhi;
    }

    /**
     * 是否美股
     * 
     * @return
     */
    public boolean isUSA() {
        return StockCodeUtil.isUsStock(stockCodeWithMarket);
    }

    /**
     * 是否国际指数
     * 
     * @return true，国际指数
     */
    public boolean isGlobalIndex() {
        return StockCodeUtil.isIndexCode(stockCodeWithMarket);
    }

    /**
     * 是否外汇
     * 
     * @return
     */
    public boolean isWaiHui() {
        return StockCodeUtil.isForexMarket(stockCodeWithMarket);
    }

    /**
     * 是否商品期货
     * 
     * @return true，商品期货
     */
    public boolean isSPQH() {
        return StockCodeUtil.isCommodityFutures(stockCodeWithMarket);
    }

    /**
     * 是否国际期货
     * 
     * @return
     */
    public boolean isGJQH() {
        return StockCodeUtil.isForeignFutures(stockCodeWithMarket);
    }

    /**
     * 是否现货
     * 
     * @return true，现货
     */
    public boolean isSpot() {
        return StockCodeUtil.isForexPmCode(stockCodeWithMarket);
    }

    /**
     * 是否期货模板
     * 
     * @return
     */
    public boolean isQhTemplet() {
        // True if any of six checks holds: the DCE, CZCE and SGE code checks, plus isSHFE, isSpot
        // and isGJQH.
        return StockCodeUtil.isDceCode(stockCodeWithMarket) || StockCodeUtil.isCzceCode(stockCodeWithMarket)
                || StockCodeUtil.isSgeCode(stockCodeWithMarket) || isSHFE() || isSpot()
                || isGJQH();
    }

    /**
     * 是否上海黄金
     * 
     * @return
     */
    public boolean isSGE() {
        return StockCodeUtil.isSgeCode(stockCodeWithMarket);
    }

    /**
     * 上海期货交易所
     * 
     * @return
     */
    public boolean isSHFE() {
        return StockCodeUtil.isShfeCode(stockCodeWithMarket);
    }

    /**
     * 是否大盘
     * 
     * @return
     */
    public boolean isDaPan() {
        // Uses StockCodeUtil.isIndex, a different check from the isIndexCode used by
        // isGlobalIndex.
        return StockCodeUtil.isIndex(stockCodeWithMarket);
    }

    /**
     * 是否股指
     * 
     * @return
     */
    public boolean isGuZhi() {
        // Gives the same answer as isGZQH, since both call isFuturesCode.
        return StockCodeUtil.isFuturesCode(stockCodeWithMarket);
    }

    /**
     * 是否权证期权
     * 
     * @return true，权证期权
     */
    public boolean isStockOptions() {
        return StockCodeUtil.isSoOrFo(stockCodeWithMarket);
    }

    /**
     * 是否港股
     * 
     * @return true，港股
     */
    public boolean isGangGu() {
        return StockCodeUtil.isHkCode(stockCodeWithMarket);
    }

    /**
     * 是否板块指数
     * 
     * @return true，板块指数
     */
    public boolean isBankuai() {
        return StockCodeUtil.isBlockCode(stockCodeWithMarket);
    }

    /**
     * 获得证券代码
     * 
     * @return
     */
    public String getStockNum() {
        // Returns the full market-prefixed code, the same value as getStockCodeWithMarket, not a
        // bare number.
        return stockCodeWithMarket;
    }

    /**
     * 设置证券代码
     * 
     * @param stockNum
     *            要规范化的证券代码(6位)或(带市场)
     */
    public void setStockNum(String stockNum) {
        // Blank input becomes an empty string and skips normalization; anything else goes through
        // normalizeCode, so the getters return the normalized form.
        stockCodeWithMarket = StringUtil.isBlank(stockNum) ? "" : StockCodeUtil.normalizeCode(stockNum);
    }

    /**
     * 获得证券名称
     * 
     * @param
     * @return
     */
    public String getStockName() {
        // A blank name is logged together with the code and returned as an empty string, so
        // callers get "" instead of whatever blank value is stored.
        if (StringUtil.isBlank(stockName)) {
            Logger2.log("Stock", "getStockName(): stockName is null and " + "stockNm is===>>>" + stockCodeWithMarket);
            return "";
        }

        return stockName;
    }

    /**
     * 设置证券名称，为空时按代码查询
     * 
     * @param stockName
     */
    public void setStockName(String stockName) {
        // The lookup needs stockCodeWithMarket to be set already, which is why the constructors
        // call setStockNum first. A non-blank name is stored as given, a failed lookup stores an
        // empty string, and a blank name with a blank code is stored unchanged.
        if (StringUtil.isBlank(stockName) && !StringUtil.isBlank(stockCodeWithMarket)) {
            String name = StockDataBaseHelper.getInstance().queryNameByCode(stockCodeWithMarket);
            stockName = name == null ? "" : name;
        }
        this.stockName = stockName;
    }

    public String getCode() {
        // Derived from the normalized code on each call; nothing is cached.
        return StockCodeUtil.getDisplayCode(stockCodeWithMarket);
    }

    public String getStockMarketStr() {
        // Prefix and market code are likewise derived from the stored code on each call.
        return StockCodeUtil.getMarketPrefix(stockCodeWithMarket);
    }

    public String getClearStockMarketStr() {
        return StockCodeUtil.getMarketCode(stockCodeWithMarket);
    }

    public int getMarketType() {
        return marketType;
    }

    /** The market type the user-config server files a warning under: "1" Shanghai, "0" the others. */
    public String getStockMarketType() {
        return StockCodeUtil.isShanghaiStock(stockCodeWithMarket) ? "1" : "0";
    }

    /** The code prefix of such a market type: "1" gives "SH", "0" gives "SZ". */
    public static String getStockMarket(String marketType) {
        // Any other value, null included, is returned unchanged.
        return "1".equals(marketType) ? "SH" : "0".equals(marketType) ? "SZ" : marketType;
    }

    /**
     * Overrides the type derived by the constructors; supportLevel2 and isSupportFuquan read it.
     */
    public void setmarketType(int marketType) {
        this.marketType = marketType;
    }

    /**
     * Starts at 0, the value of STOCKTYPE_GEGU.
     */
    private int marketType = 0;

    public boolean isAShare() {
        return StockCodeUtil.isAShare(stockCodeWithMarket);
    }

    /** Whether the code (with its market prefix) is an A share. */
    public static boolean isAShare(String codeWithMarket) {
        // Unlike the instance method, this passes the argument to StockCodeUtil without
        // normalizing it.
        return StockCodeUtil.isAShare(codeWithMarket);
    }

    /** Whether the code (with its market prefix) is a board index. */
    public static boolean isBanKuai(String codeWithMarket) {
        return StockCodeUtil.isBlockCode(codeWithMarket);
    }

    public boolean isBShare() {
        return StockCodeUtil.isBShare(stockCodeWithMarket);
    }

    /**
     * The result comes from StockCodeUtil.isNeeqStock; supportLevel2 excludes codes for which it
     * is true.
     */
    public boolean isSBStock() {
        return StockCodeUtil.isNeeqStock(stockCodeWithMarket);
    }

    /**
     * 是否有F10
     * 
     * @return
     */
    public boolean checkHasFuncF10() {
        // True for A shares or B shares, the same pair of checks that checkHasLandLineInfo uses.
        return StockCodeUtil.isBShare(stockCodeWithMarket) || StockCodeUtil.isAShare(stockCodeWithMarket);
    }

    /**
     * 是否基金
     * 
     * @return
     */
    public boolean isJiJin() {
        return StockCodeUtil.isFund(stockCodeWithMarket);
    }

    /**
     * 是否债券
     * 
     * @return
     */
    public boolean isZhaiQuan() {
        // Delegates to StockCodeUtil.isTradableStock on the stored code.
        return StockCodeUtil.isTradableStock(stockCodeWithMarket);
    }

    /**
     * A bare six-digit A-share code in the local form with its market prefix: SH for codes that
     * start with 5, 6, 7 or 9, SZ for the others ("600519" → "SH600519"). A code that already
     * starts with a letter, or that is not six digits, is returned as it is.
     */
    public static String ConvertToLocStr(String code) {
        // matches tests the whole string, so a seven-digit string such as "6005190" is also
        // returned unchanged.
        if (code == null || !code.matches("\\d{6}")) {
            return code;
        }
        char first = code.charAt(0);
        // Example: "000001" starts with 0, so it becomes "SZ000001".
        return (first == '5' || first == '6' || first == '7' || first == '9' ? "SH" : "SZ") + code;
    }

    /**
     * 是否支持DK功能
     * 
     * @param stockCode
     * @return
     */
    public static boolean checkHasFuncDK(String stockCode) {
        // True if any of seven StockCodeUtil checks accepts the raw code; the code is not
        // normalized first.
        return StockCodeUtil.isAShare(stockCode)
                || StockCodeUtil.isBShare(stockCode)
                || StockCodeUtil.isIndex(stockCode)
                || StockCodeUtil.isBlockCode(stockCode)
                || StockCodeUtil.isFund(stockCode)
                || StockCodeUtil.isWarrant(stockCode)
                || StockCodeUtil.isFuturesCode(stockCode);
    }

    /**
     * Whether the stock's information (news, announcements, reports) is offered: A and B shares.
     */
    public static boolean checkHasLandLineInfo(String stockCode) {
        // Checks the raw, unnormalized code against the A-share and B-share predicates.
        return StockCodeUtil.isAShare(stockCode) || StockCodeUtil.isBShare(stockCode);
    }

    @Override
    public String toString() {
        // Reads the stockName field directly, so unlike getStockName it shows a blank or null name
        // as stored and logs nothing.
        return "STOCK[StockName: " + stockName + ", stockCodeWithMarket: " + stockCodeWithMarket + ", MarketType: "
                + marketType + "]";
    }

    public String getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public String getAmont() {
        return amount;
    }

    public void setAmont(String amount) {
        this.amount = amount;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    /**
     * 获取最高价颜色
     */
    public int getHighPriceColor() {
        return highPriceColor;
    }

    /**
     * 设置最高价颜色
     */
    public void setHighPriceColor(int priceColor) {
        this.highPriceColor = priceColor;
    }

    /**
     * 获取最低价颜色
     */
    public int getLowPriceColor() {
        return lowPriceColor;
    }

    /**
     * 设置最低价颜色
     */
    public void setLowPriceColor(int priceColor) {
        this.lowPriceColor = priceColor;
    }

    public String getmLiuTongShiZhi() {
        return mLiuTongShiZhi;
    }

    public void setmLiuTongShiZhi(String liuTongShiZhi) {
        mLiuTongShiZhi = liuTongShiZhi;
    }

    /**
     * 得予WindowsServer 通讯的代码
     */
    public boolean isToWindowsServer() {
        // Delegates to StockCodeUtil.isAnyKnownMarket on the stored code.
        return StockCodeUtil.isAnyKnownMarket(stockCodeWithMarket);
    }

    /**
     * 是否支持交易
     */
    public boolean isSupportTrade() {
        // Delegates to StockCodeUtil.isStockLike on the stored code.
        return StockCodeUtil.isStockLike(stockCodeWithMarket);
    }

    /**
     * 是否使用昨结算价格计算涨跌幅
     * 
     * @return
     */
    public boolean isUseYesterdaySettle() {
        // True for commodity futures, foreign futures, forex-pm codes and option codes, checked by
        // four StockCodeUtil calls.
        return StockCodeUtil.isCommodityFutures(stockCodeWithMarket)
                || StockCodeUtil.isForeignFutures(stockCodeWithMarket) || StockCodeUtil.isForexPmCode(stockCodeWithMarket)
                || StockCodeUtil.isOptionCode(stockCodeWithMarket);
    }

    public boolean supportLevel2() {
        // Requires marketType to equal STOCKTYPE_GEGU, so a Stock whose type was derived
        // differently or overridden reports false whatever its code.
        return getMarketType() == Stock.STOCKTYPE_GEGU && !isSBStock();
    }

    /**
     * 是否支持复权
     * 
     * @return
     */
    public boolean isSupportFuquan() {
        // A marketType of 0, 10 or 11 qualifies, and 10 is the value of STOCKTYPE_GGQQ; codes
        // accepted by isGangGu or isUSA qualify whatever their marketType.
        return getMarketType() == Stock.STOCKTYPE_GEGU || getMarketType() == 10
                || getMarketType() == 11 || isGangGu() || isUSA();
    }

    /**
     * 是否国债期货
     * 
     * @return
     */
    public boolean isTreasuryGZQH() {
        // Delegates to StockCodeUtil.isSfSpecialCode on the stored code.
        return StockCodeUtil.isSfSpecialCode(stockCodeWithMarket);
    }

    /**
     * 是否沪深股票
     */
    public boolean isHuShenGeGu() {
        return StockCodeUtil.isShOrSzStock(stockCodeWithMarket);
    }

    /**
     * 是否股指期货
     * 
     * @return
     */
    public boolean isGZQH() {
        return StockCodeUtil.isFuturesCode(stockCodeWithMarket);
    }

    /**
     * [股票详情简版] 是否是纽交所美股
     */
    public boolean isNYSE() {
        // Each of the three exchange checks here delegates to its own StockCodeUtil method on the
        // stored code.
        return StockCodeUtil.isNyseCode(stockCodeWithMarket);
    }

    /**
     * [股票详情简版] 是否是纳斯达克美股
     */
    public boolean isNASDAQ() {
        return StockCodeUtil.isNasdaqCode(stockCodeWithMarket);
    }

    /**
     * [股票详情简版] 是否是美交所美股
     */
    public boolean isAMEX() {
        return StockCodeUtil.isAmexCode(stockCodeWithMarket);
    }

    /**
     * 是否上海国际能源期货交易所
     * 
     * @return
     */
    public boolean isINE() {
        return StockCodeUtil.isIneCode(stockCodeWithMarket);
    }
}
