/*
 * Classifies and reshapes the security codes used across the app. A code carries its market in one
 * of two forms: a two-letter prefix joined to the number, as in "SH600000", or a market name and
 * "|" before the symbol, as in "HK|00700". The predicates test string prefixes, lengths and digit
 * ranges, and two Hong Kong checks also read the type column of the local stock table. The
 * converters split a code into market and display parts, join them back, and move between market
 * names and the numeric market ids shared by getMarketId, getMarketNumber, marketCodeToPrefix and
 * codeToMarketPrefix. Every method is static and keeps no state between calls.
 */
package com.elveza.stock.util;

import com.elveza.android.util.StringPrefixUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Callers pass full codes with their market part. A bare number such as "600000" fails every
 * market predicate, and getMarketId maps it to 0.
 */
public class StockCodeUtil {
    /**
     * The length floor of 8 admits only a two-letter market plus at least six more characters, so
     * "SH6" alone is refused. After that, any listed prefix decides. For example, "SZ300750"
     * passes through SZ300 and "SH688001" through the broad SH6 test, while "SZ200001" fails every
     * test.
     */
    public static boolean isAShare(String stockCode) {
        boolean res = false;
        if (stockCode != null && stockCode.length() >= 8) {
            if (stockCode.startsWith("SZ000") || stockCode.startsWith("SZ001")
                    || stockCode.startsWith("SZ002") || stockCode.startsWith("SZ300")) {
                res = true;
            } else if (stockCode.startsWith("SH780") || stockCode.startsWith("SH6")) {
                res = true;
            }
        }
        return res;
    }

    /**
     * The "|" check keeps pipe codes out, so "SHFE|CU" starts with "SH" but returns false, while
     * "SH600000" returns true. Only three characters are needed, so indexes and funds written with
     * "SH" pass too.
     */
    public static boolean isShanghaiStock(String stockCode) {
        return stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3 && stockCode.startsWith("SH");
    }

    /**
     * Whether the full order queue of the stock comes as the queue snapshot at the best bid and ask
     * (5063) instead of all its levels order by order (5200): so for Shanghai, whose level-2 line
     * sends only the snapshot.
     */
    public static boolean usesQueueSnapshot(String stockCode) {
        return isShanghaiStock(stockCode);
    }

    /**
     * Follows the same rule as isShanghaiStock for "SZ", so "SZ399001", which isIndex treats as an
     * index, also counts as a Shenzhen code.
     */
    public static boolean isShenzhenStock(String stockCode) {
        return stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3 && stockCode.startsWith("SZ");
    }

    /** A Shanghai A share, the kind the Shanghai stock connect (沪股通) trades. */
    public static boolean isHuGuTong(String stockCode) {
        return isShanghaiStock(stockCode) && isAShare(stockCode);
    }

    /** A Shenzhen A share, the kind the Shenzhen stock connect (深股通) trades. */
    public static boolean isShenGuTong(String stockCode) {
        return isShenzhenStock(stockCode) && isAShare(stockCode);
    }

    public static boolean isShOrSzStock(String stockCode) {
        return isShanghaiStock(stockCode) || isShenzhenStock(stockCode);
    }

    /**
     * At least eight characters are required, so the bare prefix "SH780" does not count.
     */
    public static boolean isSh780Stock(String stockCode) {
        return stockCode != null && stockCode.length() >= 8 && stockCode.startsWith("SH780");
    }

    public static boolean isBShare(String stockcode) {
        return isShBShare(stockcode) || isSzBShare(stockcode);
    }

    /**
     * Shanghai B shares are recognised by 900 after "SH"; isSzBShare below uses 200 after "SZ".
     * getCurrencyName relies on this split to give the two kinds different currency labels.
     */
    public static boolean isShBShare(String code) {
        return code != null && code.length() >= 8 && code.startsWith("SH900");
    }

    public static boolean isSzBShare(String code) {
        return code != null && code.length() >= 8 && code.startsWith("SZ200");
    }

    /**
     * Unlike isEtf there is no length floor, so any code that begins with one of the six prefixes
     * counts, even "SH50" alone. Every code that isEtf accepts also passes here.
     */
    public static boolean isFund(String stockCode) { // 基金
        return stockCode != null
                && (stockCode.startsWith("SH50") || stockCode.startsWith("SH51") || stockCode.startsWith("SH52")
                        || stockCode.startsWith("SZ15") || stockCode.startsWith("SZ16") || stockCode.startsWith("SZ18"));
    }

    /** Exchange-traded funds: Shanghai 51xxxx, Shenzhen 159xxx. */
    public static boolean isEtf(String stockCode) {
        return stockCode != null && stockCode.length() >= 8
                && (stockCode.startsWith("SH51") || stockCode.startsWith("SZ159"));
    }

    /** 科创板, by the stock table's type of the code. */
    public static boolean isStarMarket(String stockCode) {
        return StockMarketUtil.isStarBoard(stockCode, -1);
    }

    /** 创业板 (SZ300). */
    public static boolean isGrowthBoard(String stockCode) {
        return StockMarketUtil.isChiNext(stockCode);
    }

    /** 中小板 (SZ002). */
    public static boolean isSmallMediumBoard(String stockCode) {
        return StockMarketUtil.isSzSmallBoard(stockCode);
    }

    /**
     * Null, pipe codes and NEEQ codes return false first. After that, only "SH" and "SZ" codes can
     * pass, each by clearing its own list of excluded prefixes and families. So "SH110001" returns
     * true while "SZ399001", an index, returns false. Codes of every other market stay false.
     */
    public static boolean isTradableStock(String stockcode) {
        boolean res = false;
        // 排除新三板
        if (stockcode != null && !stockcode.contains("|") && !isNeeqStock(stockcode)) {
            if (stockcode.startsWith("SH")) {
                res = !(stockcode.startsWith("SH6") || stockcode.startsWith("SH9") || isFund(stockcode)
                        || isWarrant(stockcode) || isIndex(stockcode));
            } else if (stockcode.startsWith("SZ")) {
                res = !(stockcode.startsWith("SZ00") || stockcode.startsWith("SZ20")
                        || stockcode.startsWith("SZ30") || isFund(stockcode) || isNeeqStock(stockcode)
                        || isWarrant(stockcode) || isIndex(stockcode));
            }
        }
        return res;
    }

    public static boolean isSoOrFo(String stockCode) {
        return isSoCode(stockCode) || isFoCode(stockCode);
    }

    /**
     * Option codes on the "SO" and "FO" markets carry no "|". getMarketId gives them ids 10 and
     * 11.
     */
    public static boolean isSoCode(String stockCode) {
        return stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3 && stockCode.startsWith("SO");
    }

    public static boolean isFoCode(String stockCode) {
        return stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3 && stockCode.startsWith("FO");
    }

    /**
     * The code needs more than five characters, so "SZ899" itself fails. isIndex and toOcCode both
     * rely on this test.
     */
    public static boolean isSz899(String stockcode) {
        return stockcode != null && stockcode.length() > 5 && stockcode.startsWith("SZ899");
    }

    /**
     * 证券代码是否为新三板股票
     */
    public static boolean isNeeqStock(String stockCode) {
        // Eight characters are required, and these six Shenzhen prefixes are the only matches.
        // toOcCode turns matching codes into "OC" codes, and isTradableStock rejects them.
        return stockCode != null
                && stockCode.length() >= 8
                && (stockCode.startsWith("SZ40") || stockCode.startsWith("SZ42") || stockCode.startsWith("SZ43")
                        || stockCode.startsWith("SZ82") || stockCode.startsWith("SZ83") || stockCode.startsWith("SZ87"));
    }

    /**
     * There is no length floor, so "SH58" or "SZ03" alone already matches.
     */
    public static boolean isWarrant(String stockcode) {
        return stockcode != null && (stockcode.startsWith("SH58") || stockcode.startsWith("SZ03"));
    }

    /**
     * The floor of more than five characters is checked before the prefixes, so "SH000" alone is
     * not an index. getSecurityType tests this method first, which makes any match type 1 even
     * though it is also an SH or SZ code.
     */
    public static boolean isIndex(String stockcode) {
        return stockcode != null && stockcode.length() > 5
                && (isSz899(stockcode) ||
                        stockcode.startsWith("SH000") ||
                        stockcode.startsWith("SZ399"));

    }

    /**
     * Each exchange test needs the exchange name followed by "|", so a code written without the
     * pipe, such as "DCE" alone, matches none of them.
     */
    public static boolean isCommodityFutures(String stockCode) {
        return isDceCode(stockCode) || isCzceCode(stockCode) || isShfeCode(stockCode) || isSgeCode(stockCode)
                || isIneCode(stockCode);
    }

    public static boolean isDceCode(String stockCode) {
        return stockCode != null && stockCode.startsWith("DCE|");
    }

    public static boolean isCzceCode(String stockCode) {
        return stockCode != null && stockCode.startsWith("CZCE|");
    }

    public static boolean isIneCode(String stockCode) {
        return stockCode != null && stockCode.startsWith("INE|");
    }

    public static boolean isShfeCode(String stockCode) {
        return stockCode != null && stockCode.startsWith("SHFE|");
    }

    public static boolean isSgeCode(String stockCode) {
        return stockCode != null && stockCode.startsWith("SGE|");
    }

    /**
     * The four forex families need their exact names with "|". Because startsWith compares from
     * the first character, "CNYFOREX|" never passes as "FOREX|".
     */
    public static boolean isForexMarket(String stockCode) {
        return isForexCode(stockCode) || isCnyRateCode(stockCode) || isCnyForexCode(stockCode)
                || isCnyOffsCode(stockCode);
    }

    public static boolean isForexCode(String stockCode) {
        return stockCode != null && stockCode.startsWith("FOREX|");
    }

    public static boolean isCnyRateCode(String stockCode) {
        return stockCode != null && stockCode.startsWith("CNYRATE|");
    }

    public static boolean isCnyForexCode(String stockCode) {
        return stockCode != null && stockCode.startsWith("CNYFOREX|");
    }

    public static boolean isCnyOffsCode(String stockCode) {
        return stockCode != null && stockCode.startsWith("CNYOFFS|");
    }

    /**
     * Two spellings count: "QQZS|DJI", and the pipe-less "IXDJI" that normalizeCode turns into the
     * first. An "IX" code that contains a pipe is refused.
     */
    public static boolean isIndexCode(String stockCode) {
        if (stockCode != null) {
            if (stockCode.startsWith("QQZS|")) {
                return true;
            } else if (stockCode.startsWith("IX") && !stockCode.contains("|")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHkCode(String stockCode) {
        return stockCode != null && stockCode.startsWith("HK|");
    }

    /**
     * Looks the code up in the stock table through the StockDataBaseHelper singleton on every
     * call. A non-HK code skips the lookup, and a code missing from the table gives false.
     */
    public static boolean isHkStockType5(String stockCode) {
        boolean isHkStockType5 = false;
        if (isHkCode(stockCode)) {
            StockDataBaseHelper.StockRecord result = StockDataBaseHelper.getInstance().queryStockByCode(stockCode);
            if (result != null) {
                isHkStockType5 = result.type == 5;
            }
        }
        return isHkStockType5;
    }

    /**
     * Does the same lookup as isHkStockType5 and differs only in the type value it compares.
     */
    public static boolean isHkStockType6(String stockCode) {
        boolean isHkStockType6 = false;
        if (isHkCode(stockCode)) {
            StockDataBaseHelper.StockRecord result = StockDataBaseHelper.getInstance().queryStockByCode(stockCode);
            if (result != null) {
                isHkStockType6 = result.type == 6;
            }
        }
        return isHkStockType6;
    }

    /**
     * 是否是港股衍生品类型(权证、牛熊证、引股证、界内证...)
     */
    public static boolean isHkDerivativeCode(String code) {
        boolean is = false;
        if (isHkCode(code)) {
            // Uses the part after "|". Matcher.matches requires the whole of it to fit one
            // alternative of the pattern. For example, "HK|03012" gives "03012", which fits
            // 03[0-1][0-9]{2}, while "HK|00700" fits none.
            String secuCode = getDisplayCode(code);
            if (secuCode != null) {
                Pattern pattern = Pattern
                        .compile("^028[0-4][0-9]|03[0-1][0-9]{2}|09[0-1][0-9]{2}|098[0-4][0-9]|828[0-4][0-9]|83[0-1][0-9]{2}$");
                Matcher matcher = pattern.matcher(secuCode);
                if (matcher.matches()) {
                    is = true;
                }
            }
        }
        return is;
    }

    /** Whether a Hong Kong code is a callable bull/bear contract: the exchange's 50000-69999 range. */
    public static boolean isHkCbbc(String stockCode) {
        // hkCodeNumber returns -1 for every other kind of code, which lies below the range, so
        // non-HK codes give false. "HK|55000" gives 55000 and true.
        int n = hkCodeNumber(stockCode);
        return n >= 50000 && n <= 69999;
    }

    /** Whether a Hong Kong code is a derivative warrant: the exchange's 10000-29999 and 89200-89999 ranges. */
    public static boolean isHkWarrant(String stockCode) {
        // For example, "HK|12345" falls in the first range and "HK|89250" in the second, while
        // "HK|00700" falls in neither.
        int n = hkCodeNumber(stockCode);
        return (n >= 10000 && n <= 29999) || (n >= 89200 && n <= 89999);
    }

    /** The number of a five-digit "HK|" code, or -1 for any other code. */
    private static int hkCodeNumber(String stockCode) {
        // A non-HK code is replaced by "", which fails the digit test. The pattern demands exactly
        // five digits, so "HK|700" also gives -1, and parseInt only ever sees five digits, which
        // cannot overflow an int.
        String code = isHkCode(stockCode) ? getDisplayCode(stockCode) : "";
        return code.matches("\\d{5}") ? Integer.parseInt(code) : -1;
    }

    /**
     * Whether a code is a stock of the Hong Kong connect (港股通, the one-day chart's default net-flow
     * indicator); this build holds no list of the connect's stocks, so every Hong Kong stock code.
     */
    public static boolean isHkConnect(String stockCode) {
        return isHkCode(stockCode);
    }

    /** Whether a code is a Hong Kong or US sector ("HKBLOCK|", "USBLOCK|"). */
    public static boolean isSectorCode(String stockCode) {
        return isHkBlock(stockCode) || isUsBlock(stockCode);
    }

    /** Whether a code is an index of the Hong Kong index markets ("HS|", "HKIN|"). */
    public static boolean isGlobalIndexCode(String stockCode) {
        return isHsIndex(stockCode) || isHkIndexMarket(stockCode);
    }

    /**
     * Compares whole codes, so the market part must be present and spelt exactly. "HKIN|CES100"
     * matches, but "CES100" or "hkin|CES100" does not.
     */
    public static boolean isHkIndexSymbol(String symbol) {
        return symbol != null && (symbol.equals("HKIN|CESA80") || symbol.equals("HKIN|CES100")
                || symbol.equals("HKIN|CES120") || symbol.equals("HKIN|CES280") || symbol.equals("HKIN|CES300")
                || symbol.equals("HKIN|CESHKM") || symbol.equals("HKIN|SPHKG") || symbol.equals("HS|HSCCI")
                || symbol.equals("QQZS|HSCEI") || symbol.equals("QQZS|HSI") || symbol.equals("QQZS|HSAHP"));
    }

    /** Whether a Hong Kong code is one of the market's main indexes (the board an index chart shows as the market). */
    public static boolean isHkDaPan(String stockCode) {
        return isHkIndexSymbol(stockCode);
    }

    public static boolean isHkBlock(String stockCode) {
        return stockCode != null && stockCode.startsWith("HKBLOCK|");
    }

    public static boolean isHsIndex(String stockCode) {
        return stockCode != null && stockCode.startsWith("HS|");
    }

    public static boolean isHkIndexMarket(String stockCode) {
        return stockCode != null && stockCode.startsWith("HKIN|");
    }

    /**
     * Only the three exchange forms with "|" count. "USBLOCK|" sectors belong to isUsBlock and
     * stay out.
     */
    public static boolean isUsStock(String stockCode) {
        return isNyseCode(stockCode) || isNasdaqCode(stockCode) || isAmexCode(stockCode);
    }

    public static boolean isNyseCode(String stockCode) {
        return stockCode != null && stockCode.startsWith("NYSE|");
    }

    public static boolean isNasdaqCode(String stockCode) {
        return stockCode != null && stockCode.startsWith("NASDAQ|");
    }

    public static boolean isAmexCode(String stockCode) {
        return stockCode != null && stockCode.startsWith("AMEX|");
    }

    public static boolean isUsBlock(String stockCode) {
        return stockCode != null && stockCode.startsWith("USBLOCK|");
    }

    /**
     * Each code needs the exchange name followed by "|". The Hong Kong futures markets listed here
     * never satisfy isHkCode, because "HKINDEXF|" and the others do not start with "HK|".
     */
    public static boolean isForeignFutures(String stockCode) {
        return stockCode != null
                && (stockCode.startsWith("COMEX|") || stockCode.startsWith("NYMEX|") || stockCode.startsWith("COBOT|")
                        || stockCode.startsWith("SGX|") || stockCode.startsWith("NYBOT|")
                        || stockCode.startsWith("LME|") || stockCode.startsWith("MDEX|") || stockCode.startsWith("TOCOM|")
                        || stockCode.startsWith("IPE|") || stockCode.startsWith("HKINDEXF|")
                        || stockCode.startsWith("HKSTOCKF|") || stockCode.startsWith("HKMETALFS|")
                        || stockCode.startsWith("HKCNYF|"));
    }

    /**
     * Covers two markets, both written with "|". getStockTypeLabel groups their ids, 122 and 123,
     * with 118 under one label.
     */
    public static boolean isForexPmCode(String stockCode) {
        return stockCode != null && (stockCode.startsWith("FORPM|") || stockCode.startsWith("HKPM|"));
    }

    public static boolean isFuturesCode(String stockCode) {
        // The pipe check keeps pipe-free "SF" codes apart from market names that start with those
        // letters. getMarketId maps these codes to 8, while getMarketNumber maps "SF04" codes to
        // 7.
        return stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3 && stockCode.startsWith("SF");
    }

    public static boolean isSfSpecialCode(String stockCode) { // 是否股指期货特殊合约，SF05，SF11
        // isFuturesCode already needs three characters; the floor of five makes "SF05" and "SF11"
        // themselves the shortest matches.
        if (isFuturesCode(stockCode) && stockCode.length() >= 5) {
            return stockCode.startsWith("SF05") || stockCode.startsWith("SF11");
        }
        return false;
    }

    public static boolean isBlockCode(String stockCode) {
        // Sector codes come as "BI" or "BK" without a pipe. getMarketAndCode puts "BK" back before
        // the display part of such codes.
        return stockCode != null && !stockCode.contains("|") && stockCode.length() >= 3
                && (stockCode.startsWith("BI") || stockCode.startsWith("BK"));
    }

    public static boolean isOptionCode(String stockCode) {
        // Matches on prefixes alone, so "DCEOPTION" codes count with or without "|". isDceCode
        // needs "DCE|" and so never claims them.
        if (stockCode != null) {
            if (stockCode.startsWith("HKUSDCNHOP")) {
                return true;
            } else if (stockCode.startsWith("DCEOPTION")) {
                return true;
            } else if (stockCode.startsWith("CZCEOPTION")) {
                return true;
            }
        }
        return false;
    }

    /* 沪深代码是否以131、202或204开头 */
    public static boolean isSpecialBoardCode(String stockCode) {
        String code = "";
        if (!isShOrSzStock(stockCode))
            return false;
        // isShOrSzStock has already ensured at least three characters, so substring(2) cannot
        // fail. For example, "SH204001" leaves "204001" and returns true.
        code = stockCode.substring(2);
        return code.startsWith("131") || code.startsWith("202") || code.startsWith("204");
    }

    public static boolean isOtherMarketCode(String stockCode) {
        return isForexMarket(stockCode) || isForeignFutures(stockCode) || isCommodityFutures(stockCode)
                || isForexPmCode(stockCode);
    }

    /**
     * 是否为行情Code。包含：沪深证券(不含指数)，期权，美股，港股
     */
    public static boolean isQuotable(String stockCode) {
        if (StringUtil.isBlank(stockCode)) {
            return false;
        }
        // && binds tighter than ||, so the index exclusion narrows only the SH/SZ term. "SH000001"
        // returns false, while an "SO" option, a US code or any "HK|" code returns true.
        return isShOrSzStock(stockCode) && !isIndex(stockCode) || isSoOrFo(stockCode) || isUsStock(stockCode)
                || isHkCode(stockCode);
    }

    /**
     * 是否为股票类型。包含：A股，B股，基金及其他沪深证券。不包含：科创板(SH780)，指数
     */
    public static boolean isStockLike(String stockCode) {
        if (stockCode != null) {
            // As in isQuotable, && binds first, so !isSh780Stock limits only the isAShare term.
            // The B-share, fund and isTradableStock terms are each tried on their own.
            return isAShare(stockCode) && !isSh780Stock(stockCode) || isBShare(stockCode) || isFund(stockCode)
                    || isTradableStock(stockCode);
        }
        return false;
    }

    // ==========================================================股票代码的各种转换处理================================//
    public static String getMarketPrefix(String stockCodeWithMarket) {
        // Pipe codes keep the market name and its "|", so "HK|00700" gives "HK|". Other codes give
        // their first two letters and need at least two characters, because substring(0, 2) throws
        // on shorter input.
        if (stockCodeWithMarket != null) {
            if (stockCodeWithMarket.contains("|")) {
                return stockCodeWithMarket.split("\\|")[0] + "|";
            } else {
                return stockCodeWithMarket.substring(0, 2);
            }
        }
        return "";
    }

    public static String getMarketCode(String stockCodeWithMarket) {
        // Splits the same way as getMarketPrefix but without the trailing "|". "HK|00700" gives
        // "HK" and "SZ000001" gives "SZ".
        if (stockCodeWithMarket != null) {
            if (stockCodeWithMarket.contains("|")) {
                return stockCodeWithMarket.split("\\|")[0];
            } else {
                return stockCodeWithMarket.substring(0, 2);
            }
        }
        return "";
    }

    /**
     * 用于界面层展示的code，包括指数，板块等。
     */
    public static String getDisplayCode(String stockCodeWithMarket) {
        // The result starts as "", so both null input and any caught failure return an empty
        // string. A pipe code with nothing after the "|", such as "HK|", splits into one piece
        // because trailing empty strings are dropped, so index 1 throws and is caught. A code
        // under two characters fails substring(2) the same way. Non-pipe codes lose their two
        // letters and then pass through removePrefix with "BK".
        String displayCode = "";
        if (stockCodeWithMarket != null) {
            try {
                if (stockCodeWithMarket.contains("|")) {
                    displayCode = stockCodeWithMarket.split("\\|")[1];
                } else {
                    displayCode = stockCodeWithMarket.substring(2);
                    displayCode = StringPrefixUtil.removePrefix(displayCode, "BK");
                }
            } catch (Exception e) {
                Logger2.error("StockMarketUtil", "stock: getDisplayCode error stockCodeWithMarket="
                        + stockCodeWithMarket);
            }
        }
        return displayCode;
    }

    /***
     * 获取板块stockBKCode
     */
    public static String getBkDisplayCode(String stockCodeWithMarket) {
        // Only "BI" codes get "BK" put back. "BI0475" gives "0475" from getDisplayCode and returns
        // "BK0475"; every other code returns its plain display code.
        if (StringUtil.isBlank(stockCodeWithMarket)) {
            return "";
        }
        if (stockCodeWithMarket.startsWith("BI")) {
            return "BK" + getDisplayCode(stockCodeWithMarket);
        }
        return getDisplayCode(stockCodeWithMarket);
    }

    /**
     * 为板块添加'BK'
     */
    public static String addBkPrefix(String marketCode, String originCode) {
        // Market "90" is the sector id that getMarketId gives to "BI" and "BK" codes. Blank input
        // on either side returns originCode as given, including null.
        if (!StringUtil.isBlank(marketCode) && !StringUtil.isBlank(originCode)) {
            if (marketCode.equals("90") && !originCode.startsWith("BK")) {
                return "BK" + originCode;
            } else {
                return originCode;
            }
        }
        return originCode;

    }

    /**
     * 在界面中展示的code，分两部分，market和code
     */
    public static String[] splitCode(String stockCodeWithMarket) {

        // Both slots stay null when the input is null. On a caught failure, slots already set keep
        // their values, so "HK|" leaves result[0] as "HK|" and result[1] null. Each slot must be
        // checked on its own.
        String[] result = new String[2];
        if (stockCodeWithMarket != null) {
            try {
                if (stockCodeWithMarket.contains("|")) {
                    result[0] = stockCodeWithMarket.split("\\|")[0] + "|";
                    result[1] = stockCodeWithMarket.split("\\|")[1];
                } else {
                    result[0] = stockCodeWithMarket.substring(0, 2);
                    result[1] = stockCodeWithMarket.substring(2);
                    result[1] = StringPrefixUtil.removePrefix(result[1], "BK");
                }
            } catch (Exception e) {
                Logger2.error("StockMarketUtil", "stock: getCodeInfo error stockCodeWithMarket="
                        + stockCodeWithMarket);
            }
        }
        return result;
    }

    /**
     * IXDJI->QQZS|DJI
     */
    public static String normalizeCode(String secu) {
        // Blank input is returned as given. A pipe-less "IX" code becomes the "QQZS|" form.
        // Otherwise, "BK" and "BI" codes are rebuilt as "BI" followed by the rest of the code
        // after removePrefix with "BK", so both spellings leave with the "BI" market.
        String result = secu;
        if (!StringUtil.isBlank(result)) {
            if (result.startsWith("IX") && !result.contains("|")) {
                // IXDJI->QQZS|DJI
                result = "QQZS|" + result.substring(2);
            } else {
                // 兼容BKxxxx,变成BIxxxxx
                if (result.startsWith("BK") || result.startsWith("BI")) {
                    result = "BI" + StringPrefixUtil.removePrefix(result.substring(2), "BK");
                }
            }
        }
        return result;
    }

    public static String toOcCode(String stockCode) {
        if (StringUtil.isBlank(stockCode)) {
            return stockCode;
        }
        // NEEQ codes and SZ899 codes get "OC" in place of their first two letters, so "SZ430001"
        // becomes "OC430001". All other codes pass through unchanged.
        return isNeeqStock(stockCode) || isSz899(stockCode) ? "OC" + stockCode.substring(2) : stockCode;
    }

    /**
     * 当market不为空时才加上市场前缀
     */
    public static String withMarketPrefix(String marketCode, String displayCode) {
        // A blank market returns displayCode alone. "IX" becomes the "QQZS|" form, as in
        // normalizeCode. Any other market goes through appendMarketSeparator and toBkDisplayName,
        // so ("HK", "00700") gives "HK|00700" and ("SH", "600000") gives "SH600000".
        String tmp = displayCode;
        if (!StringUtil.isBlank(marketCode)) {
            if (marketCode.equals("IX")) {
                tmp = "QQZS|" + tmp;
            } else {
                tmp = appendMarketSeparator(marketCode) + toBkDisplayName(marketCode, tmp);
            }
        }
        return tmp;
    }

    /**
     * 已知的以'|'分隔的市场代码后加上'|'
     */
    public static String appendMarketSeparator(String marketCode) {
        // Only an exact, pipe-free name from the list gains "|". "HK|" is returned as it is, and
        // "SH", "SZ" or "BI", which are not in the list, come back unchanged, since those markets
        // join their number directly.
        if (!StringUtil.isBlank(marketCode) && !marketCode.contains("|")) {
            String[] markets = { "DCE", "CZCE", "SHFE", "SGE", "FOREX", "CNYRATE", "CNYFOREX", "CNYOFFS", "HS", "HK",
                    "QQZS", "HKIN", "NYSE", "NASDAQ", "AMEX", "COMEX", "SGX", "MDEX", "NYMEX", "NYBOT", "TOCOM",
                    "COBOT", "LME", "IPE", "FORPM", "HKPM", "HKUSDCNHOP", "CZCEOPTION", "DCEOPTION", "HKINDEXF",
                    "HKSTOCKF", "HKMETALFS", "HKCNYF", "HKBLOCK", "INE", "USBLOCK" };
            for (String tmp : markets) {
                if (marketCode.equals(tmp)) {
                    marketCode = marketCode + "|";
                    return marketCode;
                }
            }
        }
        return marketCode;
    }

    /**
     * BI市场的code去掉BK前缀
     */
    public static String toBkDisplayName(String marketCode, String displayName) {
        // Only the "BI" market strips "BK", which matches the "BI" form that normalizeCode
        // produces. Other markets leave displayName untouched.
        String tmp = displayName;
        if (!StringUtil.isBlank(marketCode)) {
            if (marketCode.equals("BI")) {
                tmp = StringPrefixUtil.removePrefix(tmp, "BK");
            }
        }
        return tmp;
    }

    public static int marketIdOf(String stockCodeWithMarket) {
        // Defers entirely to getMarketId; getSecurityType reaches the market id through this name.
        return getMarketId(stockCodeWithMarket);
    }

    public static int getMarketId(String stockCodeWithMarket) {
        // The default of 0 is also Shenzhen's id, so null, blank and unknown codes all read as
        // Shenzhen to callers.
        int marketId = 0;
        if (stockCodeWithMarket != null) {
            // The tests match prefixes without the "|", so order matters: each longer name that
            // begins with a shorter one is tested first. HKINDEXF and HKUSDCNHOP come before HKIN
            // and HK, DCEOPTION before DCE, FOREX before FO, and SHFE before SH. As a result,
            // "HKINDEXF|X" gives 134 rather than 125 or 116.
            if (stockCodeWithMarket.startsWith("USBLOCK")) {
                marketId = 202;
            } else if (stockCodeWithMarket.startsWith("HKBLOCK")) {
                marketId = 201;
            } else if (stockCodeWithMarket.startsWith("HKINDEXF")) {
                marketId = 134;
            } else if (stockCodeWithMarket.startsWith("HKSTOCKF")) {
                marketId = 130;
            } else if (stockCodeWithMarket.startsWith("HKMETALFS")) {
                marketId = 132;
            } else if (stockCodeWithMarket.startsWith("HKCNYF")) {
                marketId = 131;
            } else if (stockCodeWithMarket.startsWith("HKUSDCNHOP")) {
                marketId = 139;
            } else if (stockCodeWithMarket.startsWith("CZCEOPTION")) {
                marketId = 141;
            } else if (stockCodeWithMarket.startsWith("DCEOPTION")) {
                marketId = 140;
            } else if (stockCodeWithMarket.startsWith("COMEX")) {
                marketId = 101;
            } else if (stockCodeWithMarket.startsWith("NYMEX")) {
                marketId = 102;
            } else if (stockCodeWithMarket.startsWith("COBOT")) {
                marketId = 103;
            } else if (stockCodeWithMarket.startsWith("SGX")) {
                marketId = 104;
            } else if (stockCodeWithMarket.startsWith("NYBOT")) {
                marketId = 108;
            } else if (stockCodeWithMarket.startsWith("LME")) {
                marketId = 109;
            } else if (stockCodeWithMarket.startsWith("MDEX")) {
                marketId = 110;
            } else if (stockCodeWithMarket.startsWith("TOCOM")) {
                marketId = 111;
            } else if (stockCodeWithMarket.startsWith("IPE")) {
                marketId = 112;
            } else if (stockCodeWithMarket.startsWith("NASDAQ")) {
                marketId = 105;
            } else if (stockCodeWithMarket.startsWith("NYSE")) {
                marketId = 106;
            } else if (stockCodeWithMarket.startsWith("AMEX")) {
                marketId = 107;
            } else if (stockCodeWithMarket.startsWith("SHFE")) {
                marketId = 113;
            } else if (stockCodeWithMarket.startsWith("DCE")) {
                marketId = 114;
            } else if (stockCodeWithMarket.startsWith("CZCE")) {
                marketId = 115;
            } else if (stockCodeWithMarket.startsWith("SGE")) {
                marketId = 118;
            } else if (stockCodeWithMarket.startsWith("FOREX")) {
                marketId = 119;
            } else if (stockCodeWithMarket.startsWith("CNYRATE")) {
                marketId = 120;
            } else if (stockCodeWithMarket.startsWith("CNYFOREX")) {
                marketId = 121;
            } else if (stockCodeWithMarket.startsWith("CNYOFFS")) {
                marketId = 133;
            } else if (stockCodeWithMarket.startsWith("FORPM")) {
                marketId = 122;
            } else if (stockCodeWithMarket.startsWith("HKPM")) {
                marketId = 123;
            } else if (stockCodeWithMarket.startsWith("HKIN")) {
                marketId = 125;
            } else if (stockCodeWithMarket.startsWith("INE")) {
                marketId = 142;
            } else if (stockCodeWithMarket.startsWith("IX") || stockCodeWithMarket.startsWith("QQZS")) {
                marketId = 100;
            } else {
                // The two-letter markets come last so the longer names above win. "HK" and "HS"
                // here catch "HK|" and "HS|" codes, giving 116 and 124.
                if (stockCodeWithMarket.startsWith("SZ")) {
                    marketId = 0;
                } else if (stockCodeWithMarket.startsWith("SH")) {
                    marketId = 1;
                } else if (stockCodeWithMarket.startsWith("SF")) {
                    marketId = 8;
                } else if (stockCodeWithMarket.startsWith("SO")) {
                    marketId = 10;
                } else if (stockCodeWithMarket.startsWith("FO")) {
                    marketId = 11;
                } else if (stockCodeWithMarket.startsWith("BI") || stockCodeWithMarket.startsWith("BK")) {
                    marketId = 90;

                } else if (stockCodeWithMarket.startsWith("HK")) {
                    marketId = 116;

                } else if (stockCodeWithMarket.startsWith("HS")) {
                    marketId = 124;
                }
            }
        }

        return marketId;
    }

    public static String marketCodeToPrefix(String marketCode, boolean append) {
        // marketCode is a number in text, such as getMarketNumber produces; trim allows
        // surrounding spaces. Blank input gives "". Text that does not parse becomes -1 and also
        // gives "". The append flag adds "|" only to markets written with a separator; SZ, SH, SF,
        // SO, FO and BI never take one. Ids 7 and 8 both give "SF", and an id without a case, such
        // as 3 or 6, gives "".
        if (StringUtil.isBlank(marketCode)) {
            return "";
        }
        String prefix = "";
        int marketId;
        try {
            marketId = Integer.parseInt(marketCode.trim());
        } catch (Exception e) {
            marketId = -1;
        }
        switch (marketId) {
        case 90:
            prefix = "BI";
            break;
        case 100:
            prefix = append ? "QQZS|" : "QQZS";
            break;
        case 1:
            prefix = "SH";
            break;
        case 0:
            prefix = "SZ";
            break;
        case 7:
        case 8:
            prefix = "SF";
            break;
        case 10:
            prefix = "SO";
            break;
        case 11:
            prefix = "FO";
            break;

        case 116:
            prefix = append ? "HK|" : "HK";
            break;
        case 139:
            prefix = append ? "HKUSDCNHOP|" : "HKUSDCNHOP";
            break;
        case 140:
            prefix = append ? "DCEOPTION|" : "DCEOPTION";
            break;
        case 141:
            prefix = append ? "CZCEOPTION|" : "CZCEOPTION";
            break;

        case 132:
            prefix = append ? "HKMETALFS|" : "HKMETALFS";
            break;
        case 131:
            prefix = append ? "HKCNYF|" : "HKCNYF";
            break;
        case 130:
            prefix = append ? "HKSTOCKF|" : "HKSTOCKF";
            break;
        case 134:
            prefix = append ? "HKINDEXF|" : "HKINDEXF";
            break;

        case 124:
            prefix = append ? "HS|" : "HS";
            break;
        case 125:
            prefix = append ? "HKIN|" : "HKIN";
            break;
        case 105:
            prefix = append ? "NASDAQ|" : "NASDAQ";
            break;
        case 106:
            prefix = append ? "NYSE|" : "NYSE";
            break;
        case 107:
            prefix = append ? "AMEX|" : "AMEX";
            break;
        case 101:
            prefix = append ? "COMEX|" : "COMEX";
            break;
        case 104:
            prefix = append ? "SGX|" : "SGX";
            break;
        case 110:
            prefix = append ? "MDEX|" : "MDEX";
            break;
        case 102:
            prefix = append ? "NYMEX|" : "NYMEX";
            break;
        case 108:
            prefix = append ? "NYBOT|" : "NYBOT";
            break;
        case 111:
            prefix = append ? "TOCOM|" : "TOCOM";
            break;
        case 103:
            prefix = append ? "COBOT|" : "COBOT";
            break;
        case 109:
            prefix = append ? "LME|" : "LME";
            break;
        case 112:
            prefix = append ? "IPE|" : "IPE";
            break;

        case 118:
            prefix = append ? "SGE|" : "SGE";
            break;
        case 122:
            prefix = append ? "FORPM|" : "FORPM";
            break;
        case 123:
            prefix = append ? "HKPM|" : "HKPM";
            break;
        case 119:
            prefix = append ? "FOREX|" : "FOREX";
            break;
        case 120:
            prefix = append ? "CNYRATE|" : "CNYRATE";
            break;
        case 121:
            prefix = append ? "CNYFOREX|" : "CNYFOREX";
            break;
        case 133:
            prefix = append ? "CNYOFFS|" : "CNYOFFS";
            break;

        case 113:
            prefix = append ? "SHFE|" : "SHFE";
            break;
        case 114:
            prefix = append ? "DCE|" : "DCE";
            break;
        case 115:
            prefix = append ? "CZCE|" : "CZCE";
            break;
        case 142:
            prefix = append ? "INE|" : "INE";
            break;

        case 201:
            prefix = append ? "HKBLOCK|" : "HKBLOCK";
            break;
        case 202:
            prefix = append ? "USBLOCK|" : "USBLOCK";
            break;
        }

        return prefix;
    }

    public static int getSecurityType(String stockCode) {
        // Type 0 covers null and plain SH or SZ securities. The order decides overlapping codes:
        // isIndex comes first, so "SZ399001" is 1 even though it is also a Shenzhen code. "HK|"
        // codes stop at 5 before the pipe branch, which would give 116. Every other pipe code
        // returns its market id, so "NYSE|X" gives 106.
        int type = 0;
        if (stockCode != null) {
            if (isIndex(stockCode)) {
                type = 1;
            } else if (isFuturesCode(stockCode)) {
                type = 2;
            } else if (isIndexCode(stockCode)) {
                type = 3;
            } else if (isBlockCode(stockCode)) {
                type = 4;
            } else if (isHkCode(stockCode)) {
                type = 5;
            } else if (isSoOrFo(stockCode)) {
                type = 10;
            } else if (stockCode.contains("|")) {
                type = marketIdOf(stockCode);
            }

        }

        return type;
    }

    /**
     * 是否数据项目中以|分割的各个市场(港美股，期货，指数)
     */
    public static boolean isAnyKnownMarket(String stockCode) {
        // Every test here needs a market name, or the "IX" or "QQZS|" index form. Plain SH and SZ
        // codes, "SO" and "FO" options, and "BI" or "BK" sectors all return false.
        return isHkCode(stockCode) || isUsStock(stockCode) || isIndexCode(stockCode) || isForeignFutures(stockCode)
                || isForexMarket(stockCode) || isCommodityFutures(stockCode) || isForexPmCode(stockCode)
                || isHsIndex(stockCode) || isHkIndexMarket(stockCode) || isOptionCode(stockCode)
                || isHkBlock(stockCode) || isUsBlock(stockCode);
    }

    public static String getCurrencyName(String stockcode) {
        // Yuan is the default, so null and unmatched codes get it. Shenzhen B shares and "HK|"
        // codes take Hong Kong dollars, Shanghai B shares and US codes take US dollars, and
        // indexes and sectors get an empty label.
        String str = "元";

        if (StockCodeUtil.isSzBShare(stockcode) || StockCodeUtil.isHkCode(stockcode)) {
            str = "港币";
        } else if (StockCodeUtil.isShBShare(stockcode) || StockCodeUtil.isUsStock(stockcode)) {
            str = "美元";
        } else if (StockCodeUtil.isIndex(stockcode) || StockCodeUtil.isBlockCode(stockcode)) {
            str = "";
        }

        return str;
    }

    /**
     * 获取股票类型显示字样
     */
    public static String getStockTypeLabel(int marketID, int type, int funData) {
        // A funData of 0 wins over every other input, and type 250 comes next; only then do
        // marketID and type decide. The Shenzhen and Shanghai pairs are tried before the
        // market-only branches, and neither market 0 nor market 1 appears in those. So marketID 0
        // with type 99 falls through to the default, while marketID 116 gives the Hong Kong label
        // whatever the type.
        String stockTypeLabel = "其他";
        if (funData == 0) {
            stockTypeLabel = "曾用";
        } else {
            if (type == 250) {
                stockTypeLabel = "退市";
            } else {
                if (marketID == 0 && type == 5) {
                    // 深圳指数
                    stockTypeLabel = "指数";
                } else if (marketID == 0 && (type == 6 || type == 13 || type == 80)) {
                    stockTypeLabel = "深A";
                } else if (marketID == 0 && type == 7) {
                    stockTypeLabel = "深B";
                } else if (marketID == 0 && type == 8) {
                    stockTypeLabel = "债券";
                } else if (marketID == 0 && type == 10) {
                    stockTypeLabel = "基金";
                } else if (marketID == 0 && type == 81) {
                    stockTypeLabel = "股转";
                }

                else if (marketID == 1 && type == 1) {
                    // 上海指数
                    stockTypeLabel = "指数";
                } else if (marketID == 1 && type == 2) {
                    stockTypeLabel = "沪A";
                } else if (marketID == 1 && type == 3) {
                    stockTypeLabel = "沪B";
                } else if (marketID == 1 && type == 4) {
                    stockTypeLabel = "债券";
                } else if (marketID == 1 && type == 9) {
                    stockTypeLabel = "基金";
                } else if (marketID == 90 || marketID == 201 || marketID == 202) {
                    stockTypeLabel = "板块";
                } else if (marketID == 100) {
                    stockTypeLabel = "指数";
                } else if (marketID == 10 || marketID == 11 || marketID == 139 || marketID == 140 || marketID == 141) {
                    stockTypeLabel = "期权";
                } else if (marketID == 118 || marketID == 122 || marketID == 123) {
                    stockTypeLabel = "现货";
                } else if (marketID == 119 || marketID == 120 || marketID == 121 || marketID == 133) {
                    stockTypeLabel = "外汇";
                } else if (marketID == 8 || marketID == 101 || marketID == 102 || marketID == 103 || marketID == 104
                        || marketID == 108 || marketID == 109 || marketID == 110 || marketID == 111 || marketID == 112
                        || marketID == 113 || marketID == 114 || marketID == 115 || marketID == 142 || marketID == 130
                        || marketID == 131 || marketID == 132 || marketID == 134) {
                    stockTypeLabel = "期货";
                } else if (marketID == 116) {
                    stockTypeLabel = "港股";
                } else if (marketID == 124 || marketID == 125) {
                    stockTypeLabel = "指数";
                } else if (marketID == 105 || marketID == 106 || marketID == 107) { // 美股
                    stockTypeLabel = "美股";
                }
            }
        }
        return stockTypeLabel;
    }

    // 生成"marketcode,stockcode"格式的字符串
    public static String getMarketAndCode(String stockCode) {
        // "SH600000" gives "1,600000" and "HK|00700" gives "116,00700". A sector such as "BI0475"
        // gives "90,BK0475", because getDisplayCode drops the letters and the line below puts "BK"
        // in front.
        String marketCode = getMarketNumber(stockCode);
        String secuCode = getDisplayCode(stockCode);
        if (isBlockCode(stockCode)) {
            secuCode = "BK" + secuCode;
        }
        return marketCode + "," + secuCode;
    }

    public static String codeToMarketPrefix(String marketCode) {
        // Takes a market number as text and returns the prefix in whichever form that market uses:
        // two letters, or a name plus "|". "SH" is the default, so null, "99" and every unlisted
        // number map to Shanghai. Both "6" and "116" map to "HK|", and "3" maps to "AH", matching
        // the numbers getMarketNumber assigns.
        String prefixMarket = "SH";
        if (marketCode != null) {
            if ("0".equals(marketCode)) {
                prefixMarket = "SZ";
            } else if ("1".equals(marketCode)) {
                prefixMarket = "SH";
            } else if ("3".equals(marketCode)) {
                prefixMarket = "AH";
            } else if ("7".equals(marketCode) || "8".equals(marketCode)) {
                prefixMarket = "SF";
            } else if ("10".equals(marketCode)) {
                prefixMarket = "SO";
            } else if ("11".equals(marketCode)) {
                prefixMarket = "FO";
            } else if ("90".equals(marketCode)) {
                prefixMarket = "BI";
            } else if ("105".equals(marketCode)) {
                prefixMarket = "NASDAQ|";
            } else if ("106".equals(marketCode)) {
                prefixMarket = "NYSE|";
            } else if ("107".equals(marketCode)) {
                prefixMarket = "AMEX|";
            } else if ("116".equals(marketCode) || "6".equals(marketCode)) {
                prefixMarket = "HK|";
            } else if ("99".equals(marketCode)) {
                // 保持默认前缀
            }
        }
        return prefixMarket;
    }

    public static String getMarketNumber(String stockCodeWithMarket) {
        // "99" is returned for null input only. Every other code gets a number, even an unknown
        // one, which getMarketId turns into "0".
        String marketNumber = "99";
        if (stockCodeWithMarket == null) {
            return marketNumber;
        }
        int marketId;
        // Three cases differ from getMarketId and are settled first. "AH" codes get 3, "SF04"
        // contracts get 7 instead of the 8 that other "SF" codes get, and pipe-less "HK" codes get
        // 6, so only "HK|" codes reach getMarketId and get 116.
        if (stockCodeWithMarket.startsWith("AH")) {
            marketId = 3;
        } else if (stockCodeWithMarket.startsWith("SF04")) {
            marketId = 7;
        } else if (stockCodeWithMarket.startsWith("HK") && !stockCodeWithMarket.contains("|")) {
            marketId = 6;
        } else {
            marketId = getMarketId(stockCodeWithMarket);
        }
        marketNumber = String.valueOf(marketId);
        return marketNumber;
    }
}
