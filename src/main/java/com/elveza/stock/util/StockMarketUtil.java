/*
 * Classifies security codes by their text and converts them between forms. Two shapes of code are
 * handled: prefixed codes with a two-letter market glued to the digits, such as SZ000002, and
 * barred codes with a market name, a "|" and the symbol, such as HK|00001. Most tests are plain
 * startsWith checks, and several refuse any code containing the bar so that barred names like
 * SHFE| are not taken for SH. Composite tests such as isShOrSzMarket, isForexGroup and
 * isSpecialMarket OR together the narrower ones. getMarketTypeByPrefix turns prefixes into numeric
 * market types, which getSectorName and getMarketTypeString then use, and getMarketPrefixByType
 * maps type strings back to prefixes. Everything is static and keeps no state except isStarBoard,
 * which can query StockDataBaseHelper, so isAShare and isEquityOrFund may touch the database.
 */
package com.elveza.stock.util;

import com.elveza.android.util.StringPrefixUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.stock.stockquery.StockDataBaseHelper;

/**
 * 股票市场判断的工具类
 */
public class StockMarketUtil {
    private static final String TAG = "StockMarketUtil";
    /**
     * 市场前缀与代码之间的分隔符
     * 如 HK|00001
     */
    private static final String SEPARATOR = "|";

    /**
     * 是 A 股
     * 包括上交所 A 股和深交所 A 股
     */
    public static boolean isAShare(String stockCode) {

        // Eight characters is a two-letter market prefix plus six digits, as in SZ000002; any
        // shorter code is rejected before the prefix tests run.
        if (stockCode == null || stockCode.length() < 8) {
            return false;
        }

        //SZ 下面
        if (stockCode.startsWith("SZ000") ||
                stockCode.startsWith("SZ001") ||
                stockCode.startsWith("SZ002") ||
                stockCode.startsWith("SZ300")) {
            return true;
        }
        //SH 下面
        if (stockCode.startsWith("SH780") || stockCode.startsWith("SH6")) {
            return true;
        }
        //根据数据库中的 type 来判断
        if (isStarBoard(stockCode, -1)) {
            // Reached after a database lookup: isStarBoard is called with -1, so it queries
            // StockDataBaseHelper, but only for SH codes such as SH510050 that no prefix above
            // matched; SZ codes are turned away by its isShMarket check before any query.
            return true;
        }

        return false;
    }


    /** A main-board A share (SH6..., SZ00..., SZ30...), whose six digits alone name it. */
    public static boolean isCodeOnlyStock(String stockCodeWithMarket) {
        // Unlike isAShare it has no length test, no SH780 case and no database lookup, and it
        // accepts any SZ00 or SZ30 prefix rather than only the listed three-digit ones.
        return stockCodeWithMarket != null && !stockCodeWithMarket.contains(SEPARATOR)
                && (stockCodeWithMarket.startsWith("SH6") || stockCodeWithMarket.startsWith("SZ00")
                || stockCodeWithMarket.startsWith("SZ30"));
    }

    /**
     * 根据 股票代码 来判断是否是上海股票
     */
    public static boolean isShMarket(String stockCode) {
        // The bar test keeps barred codes such as SHFE|cu from passing as Shanghai merely because
        // they begin with SH, and the length test rejects a bare SH with no digits.
        if (stockCode == null || stockCode.contains(SEPARATOR) || stockCode.length() < 3) {
            return false;
        }
        if (stockCode.startsWith("SH")) {
            return true;
        }
        return false;
    }

    /**
     * 根据 股票代码 来判断是否是深圳股票
     */
    public static boolean isSzMarket(String stockCode) {
        // Same guards as isShMarket: barred codes and codes of fewer than three characters are
        // refused, so SZ alone returns false.
        if (stockCode == null || stockCode.contains(SEPARATOR) || stockCode.length() < 3) {
            return false;
        }
        if (stockCode.startsWith("SZ")) {
            return true;
        }

        return false;
    }

    /**
     * True for a barless code of at least three characters starting with SH or SZ;
     * isConvertibleBond relies on this guarantee to make its substring(2) call safe.
     */
    public static boolean isShOrSzMarket(String stockCode) {
        return isShMarket(stockCode) || isSzMarket(stockCode);
    }

    /**
     * 根据 股票代码 来判断是否以 SH780 开头
     */
    public static boolean isSh780(String stockCode) {
        // Same eight-character minimum as isAShare, which also counts SH780 codes as A shares;
        // isEquityOrFund uses this test to take them back out of its A-share arm.
        if (stockCode == null || stockCode.length() < 8) {
            return false;
        }

        if (stockCode.startsWith("SH780")) {
            return true;
        }

        return false;
    }

    /**
     * 根据 股票代码 来判断是否是上交所 6 字头
     */
    public static boolean isSh6(String stockCode) {
        if (stockCode == null || stockCode.length() < 8) {
            return false;
        }

        if (stockCode.startsWith("SH6")) {
            return true;
        }

        return false;
    }

    /**
     * 根据 股票代码 来判断是否以 SZ000 或 SZ001 开头
     */
    public static boolean isSzMainBoard(String stockCode) {
        // Only SZ000 and SZ001 count here; SZ002 and SZ300 codes are left to isSzSmallBoard and
        // isChiNext, which share the same eight-character guard.
        if (stockCode == null || stockCode.length() < 8) {
            return false;
        }

        return stockCode.startsWith("SZ000")
                || stockCode.startsWith("SZ001");
    }


    public static boolean isSzSmallBoard(String stockCode) {
        if (stockCode == null || stockCode.length() < 8) {
            return false;
        }

        if (stockCode.startsWith("SZ002")) {
            return true;
        }

        return false;
    }

    public static boolean isChiNext(String stockCode) {
        if (stockCode == null || stockCode.length() < 8) {
            return false;
        }

        if (stockCode.startsWith("SZ300")) {
            return true;
        }

        return false;
    }

    /**
     * 是否是科创板(类型 23)
     *
     * @param type 为 -1 时从数据库中查询类型
     */
    public static boolean isStarBoard(String stockCode, int type) {
        // isShMarket runs first, so SZ or barred codes return false without a database query even
        // when type is -1.
        if (!isShMarket(stockCode)) {
            return false;
        }

        if (type == -1) {
            // With type -1 the stored record decides; if no record is found, type stays -1 and the
            // result is false.
            StockDataBaseHelper.StockRecord stockRecord = StockDataBaseHelper.getInstance().queryStockByCode(stockCode);
            if (stockRecord != null) {
                type = stockRecord.type;
            }
        }

        // 23 is the same section code that getSectorName labels 科创 for market type 1.
        if (type == 23) {
            return true;
        }

        return false;
    }

    /**
     * B 股票代码
     * SZ200 深圳B股
     * SH900 上海B股
     */
    public static boolean isBShare(String stockCode) {
        // Shanghai B shares start with SH900 and Shenzhen B shares with SZ200, each behind the
        // eight-character minimum.
        return isShBShare(stockCode) || isSzBShare(stockCode);
    }

    /**
     * B 股票代码(上海)
     * SH900 上海B股
     */
    public static boolean isShBShare(String stockCode) {
        if (stockCode == null || stockCode.length() < 8) {
            return false;
        }
        if (stockCode.startsWith("SH900")) {
            return true;
        }
        return false;
    }

    /**
     * B股票代码（深圳）判断方法
     */
    public static boolean isSzBShare(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null || stockCodeWithMarket.length() < 8) {
            return false;
        }
        if (stockCodeWithMarket.startsWith("SZ200")) {
            return true;
        }
        return false;
    }

    /**
     * 是否是基金代码
     */
    public static boolean isFundCode(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        // No length check here, so a four-character code such as SH51 already counts; null is the
        // only input refused.
        return stockCodeWithMarket.startsWith("SH50")//基金
                || stockCodeWithMarket.startsWith("SH51")//基金
                || stockCodeWithMarket.startsWith("SH52")//基金
                || stockCodeWithMarket.startsWith("SZ15")//基金
                || stockCodeWithMarket.startsWith("SZ16")//基金
                || stockCodeWithMarket.startsWith("SZ18");//基金

    }

    /**
     * 是否为沪深市场中除主板股票、B 股、基金、债券、指数及三板以外的其他代码
     */
    public static boolean isPlainEquity(String stockCodeWithMarket) {
        // Barred codes are refused outright, so only prefixed SH/SZ-style codes can pass, and
        // third-board codes are excluded before the market branches.
        if (stockCodeWithMarket == null || stockCodeWithMarket.contains("|")) {
            return false;
        }

        //三板代码直接排除
        if (isSzThirdBoard(stockCodeWithMarket)) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("SH")) {
            // A code passes when none of the exclusions hits: for SH780001 neither SH6 nor SH9
            // matches, SH78 is not SH50 to SH52, not SH58 and not SH000, so the result is true.
            return !(stockCodeWithMarket.startsWith("SH6")
                    || stockCodeWithMarket.startsWith("SH9")
                    || isFundCode(stockCodeWithMarket)//不包括基金
                    || isBondCode(stockCodeWithMarket)//不包括债券
                    || isIndex(stockCodeWithMarket));//不包括指数
        } else if (stockCodeWithMarket.startsWith("SZ")) {
            // SZ00, SZ20 and SZ30 cover the prefixes used by the main, small-board, B-share and
            // ChiNext tests; SZ100001, for example, matches no exclusion and returns true.
            return !(stockCodeWithMarket.startsWith("SZ00")
                    || stockCodeWithMarket.startsWith("SZ20")
                    || stockCodeWithMarket.startsWith("SZ30")
                    || isFundCode(stockCodeWithMarket)//不包括基金
                    || isSzThirdBoard(stockCodeWithMarket)
                    || isBondCode(stockCodeWithMarket)//不包括债券
                    || isIndex(stockCodeWithMarket));//不包括指数
        } else {
            // Any prefix other than SH or SZ, such as SO, SF or BI codes, is not a plain equity.
            return false;
        }

    }


    /**
     * 判断一个代码是否是期权代码(SO 或 FO 前缀)
     */
    public static boolean isOption(String stockCodeWithMarket) {
        return isSoOption(stockCodeWithMarket) || isFoOption(stockCodeWithMarket);
    }

    /**
     * 期权
     * 标识码：SO
     */
    public static boolean isSoOption(String stockCodeWithMarket) {
        // Barless SO codes of at least three characters only.
        if (stockCodeWithMarket == null || stockCodeWithMarket.contains("|") || stockCodeWithMarket.length() < 3) {
            return false;
        }
        if (stockCodeWithMarket.startsWith("SO")) {
            return true;
        }
        return false;
    }

    /**
     * 期权
     * 标识码：FO
     */
    public static boolean isFoOption(String stockCodeWithMarket) {
        // The bar and length guards matter here: FOREX|EURUSD starts with FO but contains the bar,
        // so it cannot be taken for an FO option.
        if (stockCodeWithMarket == null || stockCodeWithMarket.contains("|") || stockCodeWithMarket.length() < 3) {
            return false;
        }
        if (stockCodeWithMarket.startsWith("FO")) {
            return true;
        }
        return false;
    }

    /**
     * 是否以 SZ899 开头(按指数处理)
     */
    public static boolean isSz899(String stockCodeWithMarket) {
        // Requires at least six characters, one more than the five-character prefix it tests, so
        // SZ899 alone is rejected.
        if (stockCodeWithMarket == null || stockCodeWithMarket.length() <= 5) {
            return false;
        }

        return stockCodeWithMarket.startsWith("SZ899");
    }

    /**
     * 是否是深市三板代码
     */
    public static boolean isSzThirdBoard(String stockCodeWithMarket) {
        // These six prefixes after SZ mark the Shenzhen third board here; toOptionCode rewrites
        // exactly these codes, plus SZ899 ones, to the OC prefix.
        if (stockCodeWithMarket == null || stockCodeWithMarket.length() < 8) {
            return false;
        }

        return stockCodeWithMarket.startsWith("SZ40")
                || stockCodeWithMarket.startsWith("SZ42")
                || stockCodeWithMarket.startsWith("SZ43")
                || stockCodeWithMarket.startsWith("SZ82")
                || stockCodeWithMarket.startsWith("SZ83")
                || stockCodeWithMarket.startsWith("SZ87");
    }

    /**
     * 基金和债券按三位小数报价, 其涨跌幅仍固定保留两位小数
     */
    public static boolean hasFixedTwoDecimals(String stockCodeWithMarket) {
        // Null gives false because both tests refuse it.
        return isFundCode(stockCodeWithMarket) || isBondCode(stockCodeWithMarket);
    }

    /**
     * 是否是债券
     */
    public static boolean isBondCode(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        // Only SH58 and SZ03 are treated as bonds; isConvertibleBond uses its own set of digit
        // prefixes instead.
        return stockCodeWithMarket.startsWith("SH58")//上海债券
                || stockCodeWithMarket.startsWith("SZ03");//深圳债券
    }


    /**
     * 是否是指数
     * <p>
     * 沪市指数:000 开头
     * 深市指数:399 开头,以及 SZ899 开头
     */
    public static boolean isIndex(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null || stockCodeWithMarket.length() <= 5) {
            return false;
        }

        // SZ899 is checked through isSz899, which has the same six-character minimum as this
        // method.
        if (isSz899(stockCodeWithMarket)) {
            return true;
        }

        return stockCodeWithMarket.startsWith("SH000")
                || stockCodeWithMarket.startsWith("SZ399");
    }

    /**
     * 判断是不是国内期货市场
     */
    public static boolean isDomesticFutures(String stockCodeWithMarket) {
        // Each exchange test needs the market name followed by the bar, so DCEOPTION| and
        // CZCEOPTION| codes do not count as DCE or CZCE futures; isOptionCode covers them instead.
        if (isDceFutures(stockCodeWithMarket) || isCzceFutures(stockCodeWithMarket) || isShfeFutures(stockCodeWithMarket) || isSgeFutures(stockCodeWithMarket) || isIneFutures(stockCodeWithMarket)) {
            return true;
        }
        return false;
    }

    /**
     * (国内期货)大连商品交易所
     */
    public static boolean isDceFutures(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("DCE|")) {
            return true;
        }

        return false;
    }

    /**
     * (国内期货)郑州商品交易所
     */
    public static boolean isCzceFutures(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("CZCE|")) {
            return true;
        }

        return false;
    }

    /**
     * (国内期货)上海国际能源交易中心
     */
    public static boolean isIneFutures(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("INE|")) {
            return true;
        }

        return false;
    }

    /**
     * (国内期货)上海期货交易所
     */
    public static boolean isShfeFutures(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("SHFE|")) {
            return true;
        }

        return false;
    }

    /**
     * (国内期货)上海黄金交易所
     */
    public static boolean isSgeFutures(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("SGE|")) {
            return true;
        }

        return false;
    }

    /**
     * 判断是不是外汇市场
     */
    public static boolean isForexGroup(String stockCodeWithMarket) {
        // All four tests need the bar after the name and no prefix begins another, so a code
        // matches at most one of them; CNYFOREX|x does not match FOREX| because it starts with
        // CNY.
        if (isForex(stockCodeWithMarket) || isCnyRate(stockCodeWithMarket) || isCnyForex(stockCodeWithMarket) || isCnyOffs(stockCodeWithMarket)) {
            return true;
        }
        return false;
    }

    /**
     * (外汇)FOREX| 前缀
     */
    public static boolean isForex(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("FOREX|")) {
            return true;
        }

        return false;
    }

    /**
     * (外汇)CNYRATE| 前缀
     */
    public static boolean isCnyRate(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("CNYRATE|")) {
            return true;
        }

        return false;
    }

    /**
     * (外汇)CNYFOREX| 前缀
     */
    public static boolean isCnyForex(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("CNYFOREX|")) {
            return true;
        }

        return false;
    }

    /**
     * (外汇)CNYOFFS| 前缀
     */
    public static boolean isCnyOffs(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("CNYOFFS|")) {
            return true;
        }

        return false;
    }

    /**
     * 判断是不是指数行情
     * QQZS| 前缀,或者 IX 前缀且不带分隔符
     */
    public static boolean isIndexQuote(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }
        // QQZS| is the barred form of an IX code; toStandardCode converts IX1234 into QQZS|1234,
        // and both forms are accepted here.
        if (stockCodeWithMarket.startsWith("QQZS|")) {
            return true;
        }
        if (stockCodeWithMarket.startsWith("IX") && !stockCodeWithMarket.contains(SEPARATOR)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是港股
     */
    public static boolean isHk(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        // The bar is required, so HKBLOCK|, HKIN| and other HK-named markets do not match; barless
        // HK codes get their own type in getMarketTypeString.
        if (stockCodeWithMarket.startsWith("HK|")) {
            return true;
        }

        return false;
    }

    /**
     * 港股板块
     */
    public static boolean isHkBlock(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("HKBLOCK|")) {
            return true;
        }

        return false;
    }

    /**
     * 是否以 HS| 开头
     */
    public static boolean isHs(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("HS|")) {
            return true;
        }

        return false;
    }

    /**
     * 是否以 HKIN| 开头
     */
    public static boolean isHkIn(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("HKIN|")) {
            return true;
        }

        return false;
    }

    /**
     * 判断是不是美股市场(纽交所/纳斯达克/美交所)
     */
    public static boolean isUsMarket(String stockCodeWithMarket) {
        return isNyse(stockCodeWithMarket) || isNasdaq(stockCodeWithMarket) || isAmex(stockCodeWithMarket);
    }

    /**
     * 是否是纽交所股票
     */
    public static boolean isNyse(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("NYSE|")) {
            return true;
        }

        return false;
    }

    /**
     * 是否是纳斯达克股票
     */
    public static boolean isNasdaq(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("NASDAQ|")) {
            return true;
        }

        return false;
    }

    /**
     * 是否是美交所股票
     */
    public static boolean isAmex(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        if (stockCodeWithMarket.startsWith("AMEX|")) {
            return true;
        }

        return false;
    }

    /**
     * 判断是不是国外期货
     */
    public static boolean isOverseasFutures(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }
        // Each name carries its bar, so HKINDEXF|, HKSTOCKF|, HKMETALFS| and HKCNYF| codes are
        // futures here and are not taken by isHk.
        return stockCodeWithMarket.startsWith("COMEX|")
                || stockCodeWithMarket.startsWith("NYMEX|")
                || stockCodeWithMarket.startsWith("COBOT|")
                || stockCodeWithMarket.startsWith("SGX|")
                || stockCodeWithMarket.startsWith("NYBOT|")
                || stockCodeWithMarket.startsWith("LME|")
                || stockCodeWithMarket.startsWith("MDEX|")
                || stockCodeWithMarket.startsWith("TOCOM|")
                || stockCodeWithMarket.startsWith("IPE|")
                || stockCodeWithMarket.startsWith("HKINDEXF|")
                || stockCodeWithMarket.startsWith("HKSTOCKF|")
                || stockCodeWithMarket.startsWith("HKMETALFS|")
                || stockCodeWithMarket.startsWith("HKCNYF|");
    }

    /**
     * 是否是贵金属市场
     */
    public static boolean isPmMarket(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        return stockCodeWithMarket.startsWith("FORPM|") || stockCodeWithMarket.startsWith("HKPM|");
    }

    /**
     * 中金所
     */
    public static boolean isSf(String stockCodeWithMarket) {
        // Barless SF codes of three or more characters; the same prefix maps to market type 8 in
        // getMarketTypeByPrefix, and getMarketTypeString turns SF04 codes into type 7.
        if (stockCodeWithMarket == null || stockCodeWithMarket.contains(SEPARATOR) || stockCodeWithMarket.length() < 3) {
            return false;
        }
        if (stockCodeWithMarket.startsWith("SF")) {
            return true;
        }

        return false;
    }

    /**
     * SF05 或 SF11 开头的中金所代码
     */
    public static boolean isSfSpecial(String stockCodeWithMarket) {
        if (!isSf(stockCodeWithMarket)) {
            return false;
        }

        if (stockCodeWithMarket.length() < 5) {
            return false;
        }

        return stockCodeWithMarket.startsWith("SF05")
                || stockCodeWithMarket.startsWith("SF11");
    }

    public static boolean isBoardCode(String stockCodeWithMarket) {
        // BI and BK are the two spellings of a board code; toStandardCode rewrites BK to BI, and
        // getMarketTypeByPrefix gives both type 90.
        if (stockCodeWithMarket == null || stockCodeWithMarket.contains(SEPARATOR) || stockCodeWithMarket.length() < 3) {
            return false;
        }
        if (stockCodeWithMarket.startsWith("BI")) {
            return true;
        }
        if (stockCodeWithMarket.startsWith("BK")) {
            return true;
        }

        return false;
    }

    /**
     * 是否是期权合约
     * HKUSDCNHOP / DCEOPTION / CZCEOPTION 前缀
     */
    public static boolean isOptionCode(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        // No bar is required, so both DCEOPTION|x and a barless DCEOPTIONx match; the longer names
        // keep these codes apart from the DCE| and CZCE| futures tests.
        if (stockCodeWithMarket.startsWith("HKUSDCNHOP")) {
            return true;
        }
        if (stockCodeWithMarket.startsWith("DCEOPTION")) {
            return true;
        }
        if (stockCodeWithMarket.startsWith("CZCEOPTION")) {
            return true;
        }

        return false;
    }

    /**
     * 沪深代码中去掉市场前缀后以 131、202 或 204 开头的代码
     */
    public static boolean isConvertibleBond(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }

        // isShOrSzMarket guarantees at least three characters and an SH or SZ prefix, so
        // substring(2) cannot fail; SH204001 gives 204001 and returns true.
        if (!isShOrSzMarket(stockCodeWithMarket)) {
            return false;
        }

        String realCode = stockCodeWithMarket.substring(2);
        return realCode.startsWith("131") || realCode.startsWith("202") || realCode.startsWith("204");
    }

    /**
     * 是否是特殊市场
     * 如外汇/国际期货/国内期货/贵金属市场
     */
    public static boolean isSpecialMarket(String stockCodeWithMarket) {
        // Stock, HK, US, option and board codes are outside this group.
        return isForexGroup(stockCodeWithMarket)
                || isOverseasFutures(stockCodeWithMarket)
                || isDomesticFutures(stockCodeWithMarket)
                || isPmMarket(stockCodeWithMarket);
    }

    /**
     * 是不是股票或基金
     */
    public static boolean isEquityOrFund(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return false;
        }
        // isAShare can query the database through isStarBoard, so this test may do so too; SH780
        // codes are taken out of the A-share arm only.
        return ((StockMarketUtil.isAShare(stockCodeWithMarket) && !StockMarketUtil.isSh780(stockCodeWithMarket))) || StockMarketUtil.isBShare(stockCodeWithMarket) || StockMarketUtil.isFundCode(stockCodeWithMarket) || StockMarketUtil.isPlainEquity(stockCodeWithMarket);
    }

    /**
     * Returns the market name with its bar for barred codes, for example HK|00001 gives HK|, and
     * the first two characters otherwise, for example SZ000002 gives SZ; a barless code needs at
     * least two characters.
     */
    public static String getMarketPrefixWithBar(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return "";
        }
        if (stockCodeWithMarket.contains(SEPARATOR)) {
            // The bar is a regular-expression alternation symbol, so it must be escaped for split;
            // unescaped, the pattern would match the empty string and split between every
            // character.
            return stockCodeWithMarket.split("\\" + SEPARATOR)[0] + SEPARATOR;
        } else {
            return stockCodeWithMarket.substring(0, 2);
        }
    }

    /**
     * Like getMarketPrefixWithBar but without the bar: HK|00001 gives HK, SZ000002 gives SZ, and
     * null gives an empty string.
     */
    public static String getMarketPrefix(String stockCodeWithMarket) {
        if (stockCodeWithMarket == null) {
            return "";
        }
        if (stockCodeWithMarket.contains(SEPARATOR)) {
            return stockCodeWithMarket.split("\\" + SEPARATOR)[0];
        } else {
            return stockCodeWithMarket.substring(0, 2);
        }
    }

    /**
     * 传入带市场码前缀的股票代码获取显示的股票代码
     * 如 SZ000002  --> 000002
     * HK|00001  --> 00001
     */

    public static String getDisplayCode(String stockCodeWithMarket) {

        // This empty default is what comes back when a step below throws, after the failure is
        // logged.
        String displayCode = "";
        if (stockCodeWithMarket == null) {
            return "";
        }
        try {
            if (stockCodeWithMarket.contains(SEPARATOR)) {
                // split drops trailing empty strings, so for HK| the array has one element, index
                // 1 throws, and the method returns the empty string.
                displayCode = stockCodeWithMarket.split("\\" + SEPARATOR)[1];
            } else {
                // Barless codes lose their two-letter market prefix, so SZ000002 gives 000002; a
                // code shorter than two characters throws here and the catch returns the empty
                // string.
                displayCode = stockCodeWithMarket.substring(2);
                displayCode = StringPrefixUtil.removePrefix(displayCode, "BK");
            }
        } catch (Exception e) {
            Logger2.error("StockMarketUtil", "stock: getDisplayCode error stockCodeWithMarket=" + stockCodeWithMarket);
        }
        return displayCode;
    }

    /**
     * 实际展示给用户看的股票代码
     * BI 开头的代码在显示代码前加上 BK
     */
    public static String getDisplayBoardCode(String stockCodeWithMarket) {

        if (StringUtil.isEmpty(stockCodeWithMarket)) {
            return "";
        }

        // BI codes get BK put back in front of their display code, so the shown form of a board
        // code begins with BK.
        if (stockCodeWithMarket.startsWith("BI")) {
            return "BK" + getDisplayCode(stockCodeWithMarket);
        }
        return getDisplayCode(stockCodeWithMarket);
    }

    /**
     * 根据 market 对 id 前面加 BK
     */
    public static String withBkPrefix(String market, String id) {
        // An empty market or id returns id unchanged, null included.
        if (StringUtil.isEmpty(market) || StringUtil.isEmpty(id)) {
            return id;
        }
        // Only market 90 gets the prefix, the value getMarketTypeByPrefix gives BI and BK codes;
        // market 90 with id 123 yields BK123, and an id already starting with BK is left alone so
        // the prefix is never doubled.
        if (market.equals("90") && !id.startsWith("BK")) {
            //板块市场(90),添加 BK 前缀
            id = "BK" + id;
        }
        return id;
    }


    /**
     * 传入带市场码前缀的股票代码获取市场码和股票代码
     * 如 SZ000002  --> {SZ,000002}
     * HK|00001  --> {HK|,00001}
     */
    public static String[] splitCodeInfo(String stockCodeWithMarket) {
        // A null input or a failing split leaves slots null: for HK| slot 0 becomes HK| and slot 1
        // stays null because the second split has no element 1.
        String codeInfoArr[] = new String[2];
        if (stockCodeWithMarket == null) {
            return codeInfoArr;
        }
        try {
            if (stockCodeWithMarket.contains(SEPARATOR)) {
                //串格式为 HK|00001 -> 前缀（HK|） + 代码（00001）
                codeInfoArr[0] = stockCodeWithMarket.split("\\" + SEPARATOR)[0] + SEPARATOR;
                // Splitting twice gives the same pieces; only the first piece gets the bar put
                // back.
                codeInfoArr[1] = stockCodeWithMarket.split("\\" + SEPARATOR)[1];
            } else {
                codeInfoArr[0] = stockCodeWithMarket.substring(0, 2);
                // Barless codes split after two characters, SZ000002 giving SZ and 000002, with
                // the code part passed through removePrefix with BK as in getDisplayCode.
                codeInfoArr[1] = StringPrefixUtil.removePrefix(stockCodeWithMarket.substring(2), "BK");
            }
        } catch (Exception e) {
            Logger2.error("StockMarketUtil", "stock: getCodeInfo error stockCodeWithMarket=" + stockCodeWithMarket);
        }
        return codeInfoArr;
    }

    /**
     * 将普通代码转换成带 marketID 的标准代码
     */
    public static String toStandardCode(String stockCode) {
        // Empty or null input is returned as it is.
        if (StringUtil.isEmpty(stockCode)) {
            return stockCode;
        }
        String result = stockCode;
        // Barless IX codes become barred QQZS codes, so IX1234 becomes QQZS|1234, the form
        // isIndexQuote also accepts; board codes starting with BK or BI lose their first two
        // letters, go through removePrefix with BK, and get BI, so both spellings end up under BI.
        // Anything else is returned unchanged.
        if (stockCode.startsWith("IX") && !stockCode.contains(SEPARATOR)) {
            //IX 前缀且不带分隔符的代码转成 QQZS| 前缀
            result = "QQZS|" + stockCode.substring(2);
        } else if (stockCode.startsWith("BK") || stockCode.startsWith("BI")) {
            //板块代码统一为 BI 前缀
            result = "BI" + StringPrefixUtil.removePrefix(stockCode.substring(2), "BK");
        }
        return result;
    }

    /**
     * 将深市三板代码和 SZ899 代码转换成 OC 前缀的代码,其他代码原样返回
     */
    public static String toOptionCode(String stockCode) {
        if (StringUtil.isEmpty(stockCode)) {
            return stockCode;
        }

        // SZ400001 becomes OC400001 by replacing the two-letter market prefix; the third-board
        // test needs eight characters and the SZ899 test six, and every other code comes back
        // unchanged.
        if (isSzThirdBoard(stockCode) || isSz899(stockCode)) {
            return "OC" + stockCode.substring(2);
        } else {
            return stockCode;
        }
    }

    /**
     * 将市场与代码拼成带市场前缀的代码
     */
    public static String toMarketCodeWithPrefix(String marketStr, String stockCode) {
        if (StringUtil.isEmpty(marketStr)) {
            return stockCode;
        }
        // IX is the one market whose barred name differs: IX with 1234 becomes QQZS|1234, the same
        // result toStandardCode gives for IX1234.
        if (marketStr.equals("IX")) {
            return "QQZS" + SEPARATOR + stockCode;
        }
        // For HK and 00001 the result is HK|00001 because HK is in addMarketBar's list; for SZ and
        // 000002 no bar is added and the result is SZ000002; only BI codes are changed by
        // normalizeBoardCode.
        return addMarketBar(marketStr) + normalizeBoardCode(marketStr, stockCode);
    }

    /**
     * 给市场加上分隔符后缀
     */
    public static String addMarketBar(String marketStr) {
        if (StringUtil.isEmpty(marketStr)) {
            return marketStr;
        }
        // A market that already has the bar is returned as is, so calling this twice never adds a
        // second bar.
        if (marketStr.contains(SEPARATOR)) {
            return marketStr;
        }
        // Only markets written in barred form are listed; SH, SZ, SF, SO, FO and BI are absent and
        // so stay glued to their digits. Matching uses equals, so a different case or extra
        // characters make a name miss.
        String[] mkts = new String[]{"DCE", "CZCE", "SHFE", "SGE", "FOREX", "CNYRATE", "CNYFOREX", "CNYOFFS", "HS", "HK", "QQZS", "HKIN", "NYSE", "NASDAQ", "AMEX", "COMEX", "SGX", "MDEX", "NYMEX", "NYBOT", "TOCOM", "COBOT", "LME", "IPE", "FORPM", "HKPM", "HKUSDCNHOP", "CZCEOPTION", "DCEOPTION", "HKINDEXF", "HKSTOCKF", "HKMETALFS", "HKCNYF", "HKBLOCK", "INE"};
        boolean markEquals = false;
        for (String mkt : mkts) {
            if (marketStr.equals(mkt)) {
                markEquals = true;
                break;
            }
        }
        if (markEquals) {
            return marketStr + SEPARATOR;
        }
        return marketStr;
    }

    /**
     * 规范化板块股票代码
     */
    public static String normalizeBoardCode(String marketStr, String stockCode) {
        if (StringUtil.isEmpty(marketStr)) {
            return stockCode;
        }
        if (marketStr.equals("BI")) {
            return StringPrefixUtil.removePrefix(stockCode, "BK");
        }
        return stockCode;
    }

    /**
     * 根据代码前缀获取市场类型
     */
    public static int getMarketType(String symbol) {
        // Works on full codes as well as bare market names because getMarketTypeByPrefix uses
        // startsWith, so SHFE|cu gives 113 and SZ000002 gives 0.
        return getMarketTypeByPrefix(symbol);
    }

    /**
     * 根据 Market 前缀确定 marketType
     */
    public static int getMarketTypeByPrefix(String market) {
        if (market == null) {
            return 0;
        }
        // 0 is the result for null and unknown prefixes as well as for SZ, so a 0 does not by
        // itself tell Shenzhen from an unrecognised code.
        int ret = 0;
        // Order matters wherever one name begins another: HKBLOCK, HKINDEXF, HKSTOCKF, HKMETALFS,
        // HKCNYF, HKUSDCNHOP, HKPM and HKIN come before HK, DCEOPTION and CZCEOPTION before DCE
        // and CZCE, SHFE before SH, and FOREX and FORPM before FO. Moving HK up would turn
        // HKBLOCK|x from 201 into 116.
        if (market.startsWith("HKBLOCK")) {
            ret = 201;
        } else if (market.startsWith("HKINDEXF")) {
            ret = 134;
        } else if (market.startsWith("HKSTOCKF")) {
            ret = 130;
        } else if (market.startsWith("HKMETALFS")) {
            ret = 132;
        } else if (market.startsWith("HKCNYF")) {
            ret = 131;
        } else if (market.startsWith("HKUSDCNHOP")) {
            ret = 139;
        } else if (market.startsWith("CZCEOPTION")) {
            ret = 141;
        } else if (market.startsWith("DCEOPTION")) {
            ret = 140;
        } else if (market.startsWith("COMEX")) {
            ret = 101;
        } else if (market.startsWith("NYMEX")) {
            ret = 102;
        } else if (market.startsWith("COBOT")) {
            ret = 103;
        } else if (market.startsWith("SGX")) {
            ret = 104;
        } else if (market.startsWith("NYBOT")) {
            ret = 108;
        } else if (market.startsWith("LME")) {
            ret = 109;
        } else if (market.startsWith("MDEX")) {
            ret = 110;
        } else if (market.startsWith("TOCOM")) {
            ret = 111;
        } else if (market.startsWith("IPE")) {
            ret = 112;
        } else if (market.startsWith("NASDAQ")) {
            ret = 105;
        } else if (market.startsWith("NYSE")) {
            ret = 106;
        } else if (market.startsWith("AMEX")) {
            ret = 107;
        } else if (market.startsWith("SHFE")) {
            ret = 113;
        } else if (market.startsWith("DCE")) {
            ret = 114;
        } else if (market.startsWith("CZCE")) {
            ret = 115;
        } else if (market.startsWith("SGE")) {
            ret = 118;
        } else if (market.startsWith("FOREX")) {
            ret = 119;
        } else if (market.startsWith("CNYRATE")) {
            ret = 120;
        } else if (market.startsWith("CNYFOREX")) {
            ret = 121;
        } else if (market.startsWith("CNYOFFS")) {
            ret = 133;
        } else if (market.startsWith("FORPM")) {
            ret = 122;
        } else if (market.startsWith("HKPM")) {
            ret = 123;
        } else if (market.startsWith("HKIN")) {
            ret = 125;
        } else if (market.startsWith("INE")) {
            ret = 142;
        } else if (market.startsWith("IX") || market.startsWith("QQZS")) {
            // IX and QQZS, the two forms of index-quote codes, share one type.
            ret = 100;
        } else if (market.startsWith("SZ")) {
            ret = 0;
        } else if (market.startsWith("SH")) {
            ret = 1;
        } else if (market.startsWith("SF")) {
            ret = 8;
        } else if (market.startsWith("SO")) {
            ret = 10;
        } else if (market.startsWith("FO")) {
            ret = 11;
        } else if (market.startsWith("BI") || market.startsWith("BK")) {
            ret = 90;
        } else if (market.startsWith("HK")) {
            ret = 116;
        } else if (market.startsWith("HS")) {
            ret = 124;
        }

        return ret;
    }

    /**
     * 从 symbol 解析股票的 SecurityCategory
     * 1:指数 2:中金所 3:指数行情(QQZS/IX) 4:板块 5:港股 10:期权
     * 其他带分隔符的代码返回其市场类型,否则返回 0
     *
     * @return 返回其 Category
     */
    public static int getSecurityCategory(String symbol) {
        if (symbol == null) {
            return 0;
        } else if (isIndex(symbol)) {
            return 1;
        } else if (isSf(symbol)) {
            return 2;
        } else if (isIndexQuote(symbol)) {
            return 3;
        } else if (isBoardCode(symbol)) {
            return 4;
        } else if (isHk(symbol)) {
            return 5;
        } else if (isOption(symbol)) {
            return 10;
        } else if (symbol.contains(SEPARATOR)) {
            return getMarketType(symbol);
        }
        return 0;
    }

    public static boolean isSupportedMarket(String stockCode) {
        // SH/SZ, SF, SO, FO and board codes are not among these families, so SZ000002 gives false;
        // null gives false because every listed test refuses it.
        if (isHk(stockCode) || isUsMarket(stockCode) || isIndexQuote(stockCode)
                || isOverseasFutures(stockCode) || isForexGroup(stockCode) ||
                isDomesticFutures(stockCode) || isPmMarket(stockCode) || isHs(stockCode)
                || isHkIn(stockCode) || isOptionCode(stockCode) ||
                isHkBlock(stockCode)) {
            return true;
        }
        return false;
    }

    public static String getCurrencyName(String stockCodeWithPrefix) {
        // The 元 default covers null and any code the branches below do not claim, such as SZ000002
        // or futures codes.
        String unit = "元";
        // SZ B shares take the Hong Kong dollar unit with HK| codes, and SH B shares the US dollar
        // unit with US markets; indexes and board codes get an empty unit.
        if (StockMarketUtil.isSzBShare(stockCodeWithPrefix) || StockMarketUtil.isHk(stockCodeWithPrefix)) {
            unit = "港币";
        } else if (StockMarketUtil.isShBShare(stockCodeWithPrefix) || StockMarketUtil.isUsMarket(stockCodeWithPrefix)) {
            unit = "美元";
        } else if (StockMarketUtil.isIndex(stockCodeWithPrefix) || StockMarketUtil.isBoardCode(stockCodeWithPrefix)) {
            unit = "";
        }
        return unit;
    }

    public static String getMarketPrefixByType(String marketType) {
        if (marketType == null) {
            // Null and any unlisted type fall back to SH.
            return "SH";
        }
        String marketSymbol = "SH";
        // This reverses getMarketTypeString rather than getMarketTypeByPrefix alone: 3, 7 and 6
        // are the values that method assigns to AH, SF04 and barless HK codes, while 8 and 116 are
        // the plain prefix types for SF and HK. Barred markets come back with their bar, so 106
        // gives NYSE|.
        if ("0".equals(marketType)) {
            marketSymbol = "SZ";//深圳市场
        } else if ("1".equals(marketType)) {
            marketSymbol = "SH";//上海市场
        } else if ("3".equals(marketType)) {
            marketSymbol = "AH";//AH股
        } else if ("7".equals(marketType) || "8".equals(marketType)) {
            marketSymbol = "SF";//中金所
        } else if ("10".equals(marketType)) {
            marketSymbol = "SO";
        } else if ("11".equals(marketType)) {
            marketSymbol = "FO";
        } else if ("90".equals(marketType)) {
            marketSymbol = "BI";//板块
        } else if ("105".equals(marketType)) {
            marketSymbol = "NASDAQ|";//纳斯达克
        } else if ("106".equals(marketType)) {
            marketSymbol = "NYSE|";//纽交所
        } else if ("107".equals(marketType)) {
            marketSymbol = "AMEX|";//美交所
        } else if ("6".equals(marketType) || "116".equals(marketType)) {
            marketSymbol = "HK|";//港股
        }
        return marketSymbol;
    }

    /**
     * 通过股票代码获取市场类型字符串
     *
     * @see StockMarketUtil#getMarketTypeByPrefix(String)
     */
    public static String getMarketTypeString(String stockCodeWithMarket) {
        // 99 is returned only for null; every other code gets a number, 0 included for unknown
        // prefixes.
        String marketType = "99";
        if (stockCodeWithMarket == null) {
            return marketType;
        }
        int type = StockMarketUtil.getMarketType(stockCodeWithMarket);

        // These overrides replace the prefix type: AH codes, which match no prefix there and would
        // give 0, become 3; SF04 codes become 7 instead of 8; barless HK codes become 6 instead of
        // 116, while HK|00001 keeps 116.
        if (stockCodeWithMarket.startsWith("AH")) {
            type = 3;
        } else if (stockCodeWithMarket.startsWith("SF04")) {
            type = 7;
        } else if (stockCodeWithMarket.startsWith("HK") && !stockCodeWithMarket.contains(SEPARATOR)) {
            //不带分隔符的港股代码
            type = 6;
        }
        marketType = String.valueOf(type);

        return marketType;
    }

    /**
     * 获取 typeAndDisplayCode
     * 市场类型和显示代码之间用逗号隔开
     */
    public static String getTypeAndDisplayCode(String stockCodeWithMarket) {
        // SZ000002 gives 0,000002 and HK|00001 gives 116,00001; board codes get BK put back before
        // the display code, after their market type 90.
        String marketType = getMarketTypeString(stockCodeWithMarket);
        String displayCode = getDisplayCode(stockCodeWithMarket);
        if (StockMarketUtil.isBoardCode(stockCodeWithMarket)) {
            return marketType + "," + "BK" + displayCode;
        }
        return marketType + "," + displayCode;
    }

    /**
     * 是可以交易的市场
     */
    public static boolean isTradableMarket(String stockCodeWithMarket) {
        if (StringUtil.isEmpty(stockCodeWithMarket)) {
            return false;
        }
        // Shanghai and Shenzhen codes count unless they are indexes, so SH600000 is tradable and
        // SH000001 is not; SO/FO options, US markets and HK| codes are the other tradable
        // families, while futures, forex and board codes are not.
        return (((StockMarketUtil.isShOrSzMarket(stockCodeWithMarket)) && !StockMarketUtil.isIndex(stockCodeWithMarket)) || StockMarketUtil.isOption(stockCodeWithMarket) || StockMarketUtil.isUsMarket(stockCodeWithMarket) || StockMarketUtil.isHk(stockCodeWithMarket));
    }


    /**
     * 根据市场类型和证券分类获取所属板块名
     *
     * @param markType           市场类型
     * @param stockSectionSTCode 证券分类,250 为退市
     * @param segment            为 0 时返回曾用
     * @return 所属板块名
     */
    public static String getSectorName(int markType, int stockSectionSTCode, int segment) {
        String sector = "其他";
        // segment 0 is checked before the delisting code 250, and both before the market type, so
        // a delisted code with segment 0 reads 曾用.
        if (segment == 0) {
            return "曾用";
        } else if (stockSectionSTCode == 250) {
            return "退市";
        }
        // For market types 0 and 1, which getMarketTypeByPrefix gives SZ and SH codes, the name
        // depends on stockSectionSTCode; any pair not listed, such as market type 0 with an
        // unlisted section code, falls through to the default 其他.
        if (markType == 0 && stockSectionSTCode == 5) {
            sector = "指数";
        } else if (markType == 0 && (stockSectionSTCode == 6 || stockSectionSTCode == 13 || stockSectionSTCode == 80)) {
            sector = "深A";
        } else if (markType == 0 && stockSectionSTCode == 7) {
            sector = "深B";
        } else if (markType == 0 && stockSectionSTCode == 8) {
            sector = "债券";
        } else if (markType == 0 && stockSectionSTCode == 10) {
            sector = "基金";
        } else if (markType == 0 && stockSectionSTCode == 81) {
            sector = "股转";
        } else if (markType == 1 && stockSectionSTCode == 1) {
            sector = "指数";
        } else if (markType == 1 && stockSectionSTCode == 2) {
            sector = "沪A";
        } else if (markType == 1 && stockSectionSTCode == 3) {
            sector = "沪B";
        } else if (markType == 1 && stockSectionSTCode == 23) {
            sector = "科创";
        } else if (markType == 1 && stockSectionSTCode == 4) {
            sector = "债券";
        } else if (markType == 1 && stockSectionSTCode == 9) {
            sector = "基金";
        } else if (markType == 90) {
            // The remaining branches use only the market type, with the values
            // getMarketTypeByPrefix assigns: 90 for BI/BK and 201 for HKBLOCK are boards, 100 for
            // IX/QQZS is an index, and 10, 11, 139, 140 and 141 are the SO, FO and three
            // option-code markets.
            sector = "板块";
        } else if (markType == 201) {
            sector = "板块";
        } else if (markType == 100) {
            sector = "指数";
        } else if (markType == 10 || markType == 11 || markType == 139 || markType == 140 || markType == 141) {
            sector = "期权";
        } else if (markType == 118 || markType == 122 || markType == 123) {
            // 118, 122 and 123 are the SGE, FORPM and HKPM types, and 119, 120, 121 and 133 are
            // the four forex prefixes.
            sector = "现货";
        } else if (markType == 119 || markType == 120 || markType == 121 || markType == 133) {
            sector = "外汇";
        } else if (markType == 8 || markType == 101 || markType == 102 || markType == 103 || markType == 104 || markType == 108 || markType == 109 || markType == 110 || markType == 111 || markType == 112 || markType == 113 || markType == 114 || markType == 115 || markType == 142 || markType == 130 || markType == 131 || markType == 132 || markType == 134) {
            // The futures group joins SF (8), the overseas exchanges, the four HK futures types
            // and SHFE, DCE, CZCE and INE; 124 (HS) and 125 (HKIN) are labelled as indexes, 116 as
            // HK, and 105 to 107 as US stocks.
            sector = "期货";
        } else if (markType == 116) {
            sector = "港股";
        } else if (markType == 124 || markType == 125) {
            sector = "指数";
        } else if (markType == 105 || markType == 106 || markType == 107) {
            sector = "美股";
        }
        return sector;
    }
}
