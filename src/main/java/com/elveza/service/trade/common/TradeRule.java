package com.elveza.service.trade.common;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

/**
 * Rules of the A-share trade protocol: fixed-width GBK text fields, the currencies, and the
 * buy/sell direction of an entrust.
 */
public class TradeRule {
    private static final String CHARSET = "GBK";

    /** 币种 (currency) */
    public enum BZ {
        RMB, HKD, USD
    }

    /** 买卖方向 (buy or sell) */
    public enum BS {
        B, S
    }

    /** A price the quote could not give, as the quote pages show it. */
    public static final String PRICE_UNKNOWN = com.elveza.android.data.PriceFormatter.NO_PRICE;

    /**
     * The GBK bytes of value in a field of exactly length bytes: zero-padded when shorter, cut
     * when longer; a null value gives an all-zero field. An unknown charset is the caller's to
     * handle (the packet builders catch it).
     */
    public static byte[] fillBytes(int length, String value) throws UnsupportedEncodingException {
        return fillBytes(length, value, CHARSET);
    }

    /** As fillBytes(length, value), in the given charset. */
    public static byte[] fillBytes(int length, String value, String charset) throws UnsupportedEncodingException {
        byte[] field = new byte[length];
        if (value != null) {
            byte[] src = value.getBytes(charset);
            System.arraycopy(src, 0, field, 0, Math.min(length, src.length));
        }
        return field;
    }

    /** A GBK field read back as text; the zero padding stays (callers trim it). */
    public static String toGbkString(byte[] bytes) throws UnsupportedEncodingException {
        if (bytes == null) {
            return "";
        }
        return new String(bytes, CHARSET);
    }

    /**
     * The direction of a 买卖类别 (mmlb) code: one holding "b" (any case) is a buy, else one holding
     * "s" is a sell; "b" is tested first, as the mmlb16 code is read elsewhere. Anything else,
     * null included, gives null.
     */
    public static BS isBuyOrSellRuleAsMmlb(String mmlb) {
        if (mmlb == null) {
            return null;
        }
        String code = mmlb.toLowerCase();
        if (code.contains("b")) {
            return BS.B;
        }
        if (code.contains("s")) {
            return BS.S;
        }
        return null;
    }

    /**
     * The quote-market prefix of an A-share code, as quote ids are written ("SH600000"):
     * codes starting with 6, 9 or 5 (Shanghai shares, B shares and funds) are "SH", all others
     * "SZ".
     */
    public static String getQuoteMarket(String code) {
        if (code != null && (code.startsWith("6") || code.startsWith("9") || code.startsWith("5"))) {
            return "SH";
        }
        return "SZ";
    }

    /** The trade market of an A-share code: the same split as getQuoteMarket ("SH" or "SZ"). */
    public static String getMarketWithCode(String code) {
        return getQuoteMarket(code);
    }

    /** The shareholder code (gddm) the account in use holds in the market; "" when it holds none. */
    public static String getStockHolderWithMarket(String market) {
        com.elveza.service.trade.bean.User user = UserInfo.getInstance().getUser();
        if (user != null && user.getmHolderList() != null) {
            for (com.elveza.service.trade.bean.StockHolder holder : user.getmHolderList()) {
                if (holder != null && holder.getMarket() != null && holder.getMarket().equals(market)) {
                    return holder.getGddm();
                }
            }
        }
        return "";
    }

    /**
     * The shareholder code the credit account trades the market with: the credit orders go out
     * under the holder the logged-in account has in that market; "" when it holds none.
     */
    public static String getCreditStockHolderWithMarket(String market) {
        return getStockHolderWithMarket(market);
    }

    /**
     * The money type funds of a trade market are queried in, the reverse of currencyToMarket:
     * USD for the Shanghai B shares, HKD for the Shenzhen B shares, RMB for any other market.
     */
    public static String marketToCurrency(String market) {
        if (currencyToMarket(BZ.USD.name()).equals(market)) {
            return BZ.USD.name();
        }
        if (currencyToMarket(BZ.HKD.name()).equals(market)) {
            return BZ.HKD.name();
        }
        return BZ.RMB.name();
    }

    /** The branch (营业部) code: the first four characters of a fund account. */
    public static String getBranchCode(String account) {
        if (account == null) {
            return "";
        }
        return account.length() > 4 ? account.substring(0, 4) : account;
    }

    /** True when the text is a number equal to zero ("0", "0.000"); false for any other text. */
    public static boolean isZeroValue(String value) {
        if (value == null) {
            return false;
        }
        try {
            return new BigDecimal(value.trim()).signum() == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True for a southbound-connect (港股通) holding of an A-share account: a Hong Kong code, five
     * digits, where A-share codes have six.
     */
    public static boolean isHgtOrSgt(String code) {
        return code != null && code.length() == 5 && code.matches("\\d{5}");
    }

    /**
     * The market a money type's holdings belong to, as the holdings list heads them: RMB the A
     * shares, USD the Shanghai B shares, HKD the Shenzhen B shares; any other type as it is.
     */
    public static String currencyToMarket(String moneyType) {
        if (BZ.RMB.name().equals(moneyType)) {
            return "A股";
        }
        if (BZ.USD.name().equals(moneyType)) {
            return "沪B";
        }
        if (BZ.HKD.name().equals(moneyType)) {
            return "深B";
        }
        return moneyType;
    }

    /**
     * The name of a money type (币种) as the bill details show it: RMB 人民币, HKD 港币, USD 美元;
     * any other code as it is.
     */
    public static String getCurrency(String moneyType) {
        String code = moneyType == null ? null : moneyType.trim();
        if (BZ.RMB.name().equals(code)) {
            return "人民币";
        }
        if (BZ.HKD.name().equals(code)) {
            return "港币";
        }
        if (BZ.USD.name().equals(code)) {
            return "美元";
        }
        return moneyType;
    }

    /**
     * A fund account as shown on screen: its first and last 4 characters with "****" between
     * them; an account of 8 characters or fewer, or null, is given back as it is.
     */
    public static String getHiddenAccount(String account) {
        if (account == null || account.length() <= 8) {
            return account;
        }
        return account.substring(0, 4) + "****" + account.substring(account.length() - 4);
    }

    /**
     * A bank card number as shown on screen: "****" and its last 4 digits; a number of 4
     * characters or fewer, or null, is given back as it is.
     */
    public static String getHiddenBankcode(String cardNumber) {
        if (cardNumber == null || cardNumber.length() <= 4) {
            return cardNumber;
        }
        return "****" + cardNumber.substring(cardNumber.length() - 4);
    }

    /** 沪港通 rights of the account in use: a shareholder account of the Shanghai link's market "5". */
    public static boolean isHgtAuthenticated() {
        return hasHolderOfMarket("5");
    }

    /** 深港通 rights of the account in use: a shareholder account of the Shenzhen link's market "S". */
    public static boolean isSgtAuthenticated() {
        return hasHolderOfMarket("S");
    }

    /** HK Connect rights of the account in use for a link market ("5" Shanghai, "S" Shenzhen). */
    /** The unit a money type's amounts are shown in: 元 for RMB, 美元 for USD, 港元 for HKD. */
    public static String changeMoneyType(String moneyType) {
        if (BZ.USD.name().equals(moneyType)) {
            return "美元";
        }
        if (BZ.HKD.name().equals(moneyType)) {
            return "港元";
        }
        return "元";
    }

    public static boolean isGgtAuthenticated(String market) {
        return market != null && hasHolderOfMarket(market);
    }

    /**
     * Graded-fund (分级基金) rights of the account in use in the market: its shareholder account of
     * that market names them among its rights (khqx).
     */
    public static boolean hasFjjjAuthenticated(String market) {
        com.elveza.service.trade.bean.User user = UserInfo.getInstance().getUser();
        if (user == null || user.getmHolderList() == null) {
            return false;
        }
        for (com.elveza.service.trade.bean.StockHolder holder : user.getmHolderList()) {
            if (holder != null && market != null && market.equals(holder.getMarket())
                    && holder.getKhqx() != null && holder.getKhqx().contains("分级基金")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the account in use holds a shareholder account of the market, as its holder list
     * (the login's, or the 2014 holder list that UserInfo.updateGgtPreviledge stores) gives it;
     * false with no account in use.
     */
    private static boolean hasHolderOfMarket(String market) {
        com.elveza.service.trade.bean.User user = UserInfo.getInstance().getUser();
        if (user == null || user.getmHolderList() == null) {
            return false;
        }
        for (com.elveza.service.trade.bean.StockHolder holder : user.getmHolderList()) {
            if (holder != null && market.equals(holder.getMarket())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when an entrust of this status may still be revoked: not yet (fully) dealt, revoked or
     * refused — "未报", "已报", "部成" (and "正报"); false for "已成", "已撤", "部撤", "废单" and the
     * pending revokes ("已报待撤", "部成待撤"), or no status.
     */
    public static boolean isRevokeable(String status) {
        if (status == null) {
            return false;
        }
        String s = status.trim();
        return "未报".equals(s) || "正报".equals(s) || "已报".equals(s) || "部成".equals(s);
    }

    /**
     * True when a HK Connect entrust of this status flag (wtztbz) may still be revoked: the flags of
     * the statuses isRevokeable allows, "0" 未报, "1" 正报, "2" 已报 and "7" 部成; false for any
     * other flag or none.
     */
    public static boolean isGGTRevokeable(String flag) {
        if (flag == null) {
            return false;
        }
        String f = flag.trim();
        return "0".equals(f) || "1".equals(f) || "2".equals(f) || "7".equals(f);
    }

    /** True for the limit-price modes ("B" buy, "S" its sell alias): the order carries its own price. */
    public static boolean isBSTrade(String entrustMode) {
        return EntrustMode.B.getText().equals(entrustMode) || EntrustMode.S.getText().equals(entrustMode);
    }

    /**
     * True when the latest price cannot be shown as a price (empty, a dash placeholder, or not
     * above zero), so a form falls back to yesterday's close.
     */
    public static boolean isShowYesterdayPrice(String latestPrice) {
        try {
            return latestPrice == null || new BigDecimal(latestPrice.trim()).signum() <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * The kind of account a quick-trade panel trades for the quote's market, shown before the
     * account: a Hong Kong market ("HK...") is traded through the HK Connect (港股通), any other
     * through the A-share account.
     */
    public static String getStockType(String stockMarket) {
        if (stockMarket != null && stockMarket.startsWith("HK")) {
            return "港股通";
        }
        return "A股";
    }
}
