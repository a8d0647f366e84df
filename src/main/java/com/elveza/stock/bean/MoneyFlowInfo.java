/*
 * Holds one security's money-flow row and turns raw integer quote fields into scaled numbers and
 * ready-to-show strings when it is built. Constructors set the code and name first, then the last
 * price, then the other fields. Each formatter picks a dash, a zero pattern or a formatted value
 * by looking at lastSale, and the change rate also looks at the code. getValue(int) and
 * getDisplayValue(int) read these precomputed fields by one of the key constants, as a number or
 * as text, and the text version overrides price and change when trading is halted.
 * setChangeLastSaleFlag later compares a new price with the stored lastSale to record the
 * direction of the move.
 */
package com.elveza.stock.bean;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.util.StockCodeUtil;

public class MoneyFlowInfo {
    /** 当前价key */
    public static final int LASTSALE_KEY = 1;
    /** 涨跌幅key */
    public static final int PARENTCHG_KEY = 2;
    /** 净流入key */
    public static final int MONEY_INFLOW = 3;
    /** 流入速度key */
    public static final int INFLOW_SPEED = 4;
    /** 涨跌幅key */
    public static final int INCREASE_RATIO = 5;
    /** 排名key */
    public static final int RANK = 6;
    /** 3日涨跌幅key */
    public static final int INCREASE_RATIOIN_3DAYS = 7;
    /** 3日排名key */
    public static final int RANKIN_3DAYS = 8;
    /** 10日涨跌幅key */
    public static final int INCREASE_RATIOIN_10DAYS = 9;
    /** 10日排名key */
    public static final int RANKIN_10DAYS = 10;

    /**
     * Direction of the last price move set by setChangeLastSaleFlag: 1 when the new price is below
     * lastSale, -1 when above, 0 when equal, unset or when the new price is 0.
     */
    private int changeLastSaleValue;
    private String displayCode;
    private String name;
    /**
     * Scale passed to scaleDouble for raw price-like integers; the thirteen-argument constructor
     * sets it equal to decimalNum.
     */
    private int priceScale;
    private double lastSale;
    private String displayLastSale;
    private double parentChg;
    private String displayParentChg;
    /**
     * Digits shown after the point; setParentChg may overwrite it with 2 for futures codes, and
     * every formatter called after that uses the new value.
     */
    private int decimalNum;
    private double netChg;
    private String displayNetChg;
    /**
     * Stored as the raw value, without the scaleDouble step that the price fields get.
     */
    private double netIn;
    private String displayNetIn;
    private double inflowSpeed;
    private String displayInflowSpeed;
    private double percentDec;
    private String displayPercentDec;
    private String displayRankRec;
    private double percentDec3;
    private String displayPercentDec3;
    private double percentDec10;
    private String displayPercentDec10;
    private int rankRec;
    private String displayRankRec3;
    private int rankRec3;
    private String displayRankRec10;
    private int rankRec10;
    private String codeWithMarket;
    /**
     * Any non-zero value counts as a trading halt in isTradingHalt.
     */
    private short stockStatus;
    /**
     * Assigned only by the constructor that takes netChg; on objects from the other constructors
     * it stays null.
     */
    private String displayYesterdayClosePrice;
    /**
     * 是否是融资融券股票
     */
    private boolean rongZiRongQuanFlag;

    /**
     * Builds a row with only code and name: all numeric fields stay 0 and all display strings stay
     * null, since the setters that fill them are private.
     */
    public MoneyFlowInfo(String code, String name) {
        setCodeWithMarket(code);
        setName(name);
    }

    /**
     * The change rate is scaled with a fixed scale of 2, while lastSale uses priceScale.
     * setLastSale must run before setParentChg, setNetIn and setInflowSpeed, because each of them
     * checks lastSale to decide on a dash.
     */
    public MoneyFlowInfo(String code, String name, long lastSale, int parentChg, long netIn, long inflowSpeed,
            int decimalNum, int priceScale) {
        setCodeWithMarket(code);
        setName(name);
        this.decimalNum = decimalNum;
        this.priceScale = priceScale;
        setLastSale(lastSale);
        setParentChg(parentChg, 2);
        setNetIn(netIn);
        setInflowSpeed(inflowSpeed);
    }

    /**
     * priceScale is taken from decimalNum, so prices and percentages share one scale. setParentChg
     * runs before setNetChg and the percent setters, so for a futures code all of those format
     * with 2 digits.
     */
    public MoneyFlowInfo(String code, String name, int lastSale, int parentChg, int netChg, int netIn, int percentDec,
            int rankRec, int percentDec3, int rankRec3, int percentDec10, int rankRec10, int decimalNum) {
        setCodeWithMarket(code);
        setName(name);
        this.decimalNum = decimalNum;
        this.priceScale = decimalNum;
        setLastSale(lastSale);
        setParentChg(parentChg, priceScale);
        setNetChg(netChg);
        setNetIn(netIn);
        // Yesterday's close is derived as lastSale - netChg on the raw integers. Int arguments
        // select the int overload of getDisplayValue, so it shows a dash only when raw lastSale is
        // 0 and netChg is 0. Example: lastSale 1050 and netChg 30 give a raw 1020, which
        // formatFixedDecimal formats with decimalNum digits.
        displayYesterdayClosePrice = getDisplayValue(lastSale, lastSale - netChg, decimalNum, false);

        setPercentDec(percentDec);
        this.rankRec = rankRec;
        // Rank strings depend on the lastSale set above: a rank of 0 shows a dash only when
        // lastSale is also 0.
        displayRankRec = getDisplayRankRec(rankRec);
        setPercentDec3(percentDec3);
        this.rankRec3 = rankRec3;
        displayRankRec3 = getDisplayRankRec(rankRec3);
        setPercentDec10(percentDec10);
        this.rankRec10 = rankRec10;
        displayRankRec10 = getDisplayRankRec(rankRec10);
    }

    private void setCodeWithMarket(String codeWithMarket) {
        this.codeWithMarket = codeWithMarket;
        // A null code gives an empty display code instead of being passed to StockCodeUtil.
        displayCode = codeWithMarket == null ? "" : StockCodeUtil.getDisplayCode(codeWithMarket);
    }

    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    public String getDisplayCode() {
        return displayCode;
    }

    public String getName() {
        return name;
    }

    public double getLastSale() {
        return lastSale;
    }

    public String getDisplayLastSale() {
        return displayLastSale;
    }

    public double getParentChg() {
        return parentChg;
    }

    public String getDisplayParentChg() {
        return displayParentChg;
    }

    public String getDisplayNetChg() {
        return displayNetChg;
    }

    public double getNetIn() {
        return netIn;
    }

    public String getDisplayNetIn() {
        return displayNetIn;
    }

    public double getInflowSpeed() {
        return inflowSpeed;
    }

    public String getDisplayInflowSpeed() {
        return displayInflowSpeed;
    }

    public double getPercentDec() {
        return percentDec;
    }

    public String getDisplayPercentDec() {
        return displayPercentDec;
    }

    public String getDisplayRankRec() {
        return displayRankRec;
    }

    public double getPercentDec3() {
        return percentDec3;
    }

    public String getDisplayPercentDec3() {
        return displayPercentDec3;
    }

    public String getDisplayRankRec3() {
        return displayRankRec3;
    }

    public double getPercentDec10() {
        return percentDec10;
    }

    public String getDisplayPercentDec10() {
        return displayPercentDec10;
    }

    public String getDisplayRankRec10() {
        return displayRankRec10;
    }

    public void setName(String value) {
        // Trims surrounding whitespace; null is kept as null.
        name = value != null ? value.trim() : value;
    }

    private void setLastSale(long value) {
        // The long is widened to double before scaling. Since lastSale is passed as both price and
        // value, only a price of exactly 0 shows a dash; a negative price is formatted.
        lastSale = NumberFormatUtil.scaleDouble((double) value, priceScale, decimalNum);
        displayLastSale = getDisplayValue(lastSale, lastSale, decimalNum, false);
    }

    public String getDisplayYesterdayClosePrice() {
        return displayYesterdayClosePrice;
    }

    private void setParentChg(long value, int scale) {
        parentChg = NumberFormatUtil.scaleDouble((double) value, scale, decimalNum);
        // Runs after scaling, so parentChg itself is scaled with the incoming digit count; from
        // here on decimalNum is 2 for futures codes.
        decimalNum = getRateDecimalNum(decimalNum, codeWithMarket);
        // 部分证券的涨跌幅固定显示两位小数
        if (StockCodeUtil.isShBShare(codeWithMarket) || StockCodeUtil.isSoOrFo(codeWithMarket)) {
            displayParentChg = getDisplayValue(lastSale, parentChg, 2, true);
        } else {
            displayParentChg = getDisplayValue(lastSale, parentChg, decimalNum, true);
        }
    }

    /**
     * Chooses among three outputs: a dash when the price is 0 or below and the value is exactly 0,
     * a zero pattern with decimalNum digits when only the value is 0, and the formatted value
     * otherwise. The percent sign is added to the last two only. Example: lastSale 0 with value 0
     * gives the dash, while lastSale 12.3 with value 0 gives the zero pattern plus %.
     */
    private static String getDisplayValue(double lastSale, double numValue, int decimalNum, boolean isPercent) {
        String result;
        if (lastSale <= 0 && numValue == 0) {
            result = NumberFormatUtil.DASH;
        } else {
            if (numValue == 0) {
                result = NumberFormatUtil.zeroPattern(decimalNum);
            } else {
                result = NumberFormatUtil.formatDecimalPattern(numValue, decimalNum);
            }
            if (isPercent) {
                result += "%";
            }
        }
        return result;
    }

    private int getRateDecimalNum(int decimalNum, String code) {
        // 期货 本地显示涨跌幅时只需显示两位
        return StockCodeUtil.isFuturesCode(code) ? 2 : decimalNum;
    }

    private void setNetChg(int value) {
        netChg = NumberFormatUtil.scaleDouble((double) value, priceScale, decimalNum);
        displayNetChg = getDisplayValue(lastSale, netChg, decimalNum, false);
    }

    public double getNetChg() {
        return netChg;
    }

    /**
     * The dash needs lastSale exactly 0 here, unlike getDisplayValue, which accepts 0 or below.
     * Non-zero values are formatted by magnitude and the sign is added back, so -15000 becomes "-"
     * followed by the format of 15000.
     */
    private void setNetIn(long value) {
        netIn = value;
        if (lastSale == 0 && value == 0) {
            displayNetIn = NumberFormatUtil.DASH;
        } else if (value == 0) {
            displayNetIn = NumberFormatUtil.zeroPattern(2);
        } else {
            displayNetIn = (value > 0 ? "" : "-") + NumberFormatUtil.formatVolumeLong(Math.abs(value));
        }
    }

    /**
     * Same three cases as setNetIn, applied to the inflow speed.
     */
    private void setInflowSpeed(long value) {
        inflowSpeed = value;
        if (lastSale == 0 && value == 0) {
            displayInflowSpeed = NumberFormatUtil.DASH;
        } else if (value == 0) {
            displayInflowSpeed = NumberFormatUtil.zeroPattern(2);
        } else {
            displayInflowSpeed = (value > 0 ? "" : "-") + NumberFormatUtil.formatVolumeLong(Math.abs(value));
        }
    }

    private String getDisplayRankRec(int rankRec) {
        return (lastSale == 0 && rankRec == 0) ? NumberFormatUtil.DASH : String.valueOf(rankRec);
    }

    private void setPercentDec(int value) {
        percentDec = NumberFormatUtil.scaleDouble((double) value, priceScale, decimalNum);
        displayPercentDec = getDisplayValue(lastSale, percentDec, decimalNum, true);
    }

    private void setPercentDec3(int value) {
        percentDec3 = NumberFormatUtil.scaleDouble((double) value, priceScale, decimalNum);
        displayPercentDec3 = getDisplayValue(lastSale, percentDec3, decimalNum, true);
    }

    private void setPercentDec10(int value) {
        percentDec10 = NumberFormatUtil.scaleDouble((double) value, priceScale, decimalNum);
        displayPercentDec10 = getDisplayValue(lastSale, percentDec10, decimalNum, true);
    }

    /**
     * Integer variant reached only from the yesterday-close line of the thirteen-argument
     * constructor. Unlike the double version, it requires lastSale to be exactly 0 for the dash
     * and formats the raw value through formatFixedDecimal.
     */
    private static String getDisplayValue(int lastSale, int numValue, int decimalNum, boolean isPercent) {
        String result;
        if (lastSale == 0 && numValue == 0) {
            result = NumberFormatUtil.DASH;
        } else {
            if (numValue == 0) {
                result = NumberFormatUtil.zeroPattern(decimalNum);
            } else {
                result = NumberFormatUtil.formatFixedDecimal((long) numValue, decimalNum);
            }
            if (isPercent) {
                result += "%";
            }
        }
        return result;
    }

    public int getChangeLastSaleValue() {
        return changeLastSaleValue;
    }

    /**
     * True when no direction is recorded, that is, when changeLastSaleValue is 0.
     */
    public boolean getChangeLastSaleFlag() {
        return changeLastSaleValue == 0;
    }

    /**
     * Clears the direction, so getChangeLastSaleFlag reports true afterwards.
     */
    public void setLastSaleNotChange() {
        changeLastSaleValue = 0;
    }

    /**
     * A value of 0 is treated as no price and clears the direction without comparing. Example:
     * with lastSale 10.0, a value of 9.5 stores 1 and a value of 10.5 stores -1.
     */
    public void setChangeLastSaleFlag(double value) {
        if (value == 0) {
            changeLastSaleValue = 0;
        } else {
            // 与当前价比较：小于为1，大于为-1，相等为0
            changeLastSaleValue = value < lastSale ? 1 : value > lastSale ? -1 : 0;
        }
    }

    public void setRongZiRongQuanFlag(boolean rongZiRongQuanFlag) {
        this.rongZiRongQuanFlag = rongZiRongQuanFlag;
    }

    public boolean getRongZiRongQuanFlag() {
        return rongZiRongQuanFlag;
    }

    public void setStockStatus(short stockStatus) {
        this.stockStatus = stockStatus;
    }

    public boolean isTradingHalt() {
        return stockStatus != 0;
    }

    /**
     * Rank keys return the int rank widened to double. An unknown key returns 0, which cannot be
     * told apart from a real zero.
     */
    public double getValue(int key) {
        double value = 0;
        switch (key) {
            case LASTSALE_KEY:
                value = lastSale;
                break;
            case PARENTCHG_KEY:
                value = parentChg;
                break;
            case MONEY_INFLOW:
                value = netIn;
                break;
            case INFLOW_SPEED:
                value = inflowSpeed;
                break;
            case INCREASE_RATIO:
                value = percentDec;
                break;
            case RANK:
                value = rankRec;
                break;
            case INCREASE_RATIOIN_3DAYS:
                value = percentDec3;
                break;
            case RANKIN_3DAYS:
                value = rankRec3;
                break;
            case INCREASE_RATIOIN_10DAYS:
                value = percentDec10;
                break;
            case RANKIN_10DAYS:
                value = rankRec10;
                break;
        }
        return value;
    }

    /**
     * Keys below 0 skip the switch; they, like any unmatched key, return an empty string.
     */
    public String getDisplayValue(int key) {
        String displayValue = "";
        if (key >= 0)
            switch (key) {
                case LASTSALE_KEY:// 当前价
                    if (isTradingHalt() && getLastSale() <= 0) {// 停牌且无价格时显示昨收，否则显示当前价格
                        displayValue = getDisplayYesterdayClosePrice();
                    } else {
                        displayValue = getDisplayLastSale();
                    }
                    break;
                case PARENTCHG_KEY:// 涨幅key
                    // Any halt replaces the change rate with the localized halt text, whatever
                    // rate is stored.
                    if (isTradingHalt()) {
                        displayValue = ResourceUtil.getString(R.string.trading_halt);
                    } else {
                        displayValue = getDisplayParentChg();
                    }
                    break;
                case MONEY_INFLOW:
                    displayValue = getDisplayNetIn();
                    break;
                case INFLOW_SPEED:
                    displayValue = getDisplayInflowSpeed();
                    break;
                case INCREASE_RATIO:
                    displayValue = getDisplayPercentDec();
                    break;
                case RANK:
                    displayValue = getDisplayRankRec();
                    break;
                case INCREASE_RATIOIN_3DAYS:
                    displayValue = getDisplayPercentDec3();
                    break;
                case RANKIN_3DAYS:
                    displayValue = getDisplayRankRec3();
                    break;
                case INCREASE_RATIOIN_10DAYS:
                    displayValue = getDisplayPercentDec10();
                    break;
                case RANKIN_10DAYS:
                    displayValue = getDisplayRankRec10();
                    break;
            }
        return displayValue;
    }
}
