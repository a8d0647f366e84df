/*
 * Holds one fund's row in a return-ranking list and shapes its values for display. Period returns
 * are stored raw and formatted only when their text getters run. The worth date and per-unit worth
 * are normalized as they are set, so their getters already return display text. Empty values
 * become a dash, the display name is looked up once and cached, and getRateColorRes picks a color
 * resource from the sign of a value.
 */
package com.elveza.android.fund.bean;

import android.content.Context;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

public class FundThrowInfo {

    private String fundName;
    private String fundCode;
    private String fundNamePY;
    private String worthDate;
    private String perWorth;
    private String oneYearThrow;
    private String twoYearThrow;
    private String threeYearThrow;
    private String fiveYearThrow;
    private String oneYearGains;
    private String twoYearGains;
    private String threeYearGains;
    private String fiveYearGains;
    private String applyStatus;
    private String buyOffStatus;
    private String dividendStatus;
    private String buyStatus;
    private String redeemStatus;
    private String fundType;
    private String displayName;
    private int sortIndex;
    /**
     * Defaults to 1 rather than 0.
     */
    private int sortType = 1;

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int temIndex) {
        sortIndex = temIndex;
    }

    /**
     * Resolves the name lazily. While displayName is empty, it asks FundUserManager.queryFundName
     * with the fund code and caches the result in the field, so later calls skip the lookup. If
     * the lookup itself gives an empty value, each later call queries again.
     */
    public String getDisplayName(Context context) {
        if (DisplayFormatUtil.isEmptyValue(displayName))
            displayName = FundUserManager.queryFundName(context, fundCode);
        return displayName;
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getFundNamePY() {
        return fundNamePY;
    }

    public void setFundNamePY(String fundNamePY) {
        this.fundNamePY = fundNamePY;
    }

    public String getWorthDate() {
        return worthDate;
    }

    /**
     * Returns the same stored value as getWorthDate, which setWorthDate has already trimmed or
     * replaced with a dash.
     */
    public String getWorthDateLabel() {
        return worthDate;
    }

    /**
     * Keeps the value from its sixth character on, so a ten-character yyyy-MM-dd value is stored
     * as MM-dd, and empty input is stored as a dash. A non-empty value must have at least five
     * characters, or substring throws.
     */
    public void setWorthDate(String worthDate) {
        if (DisplayFormatUtil.isEmptyValue(worthDate)) {
            this.worthDate = "-";
        } else {
            this.worthDate = worthDate.substring(5);
        }
    }

    public String getPerWorth() {
        return perWorth;
    }

    public void setPerWorth(String perWorth) {
        if (DisplayFormatUtil.isEmptyValue(perWorth)) {
            this.perWorth = "-";
        } else {
            // Stored already formatted to four decimal places by DisplayFormatUtil, so getPerWorth
            // returns display text rather than the raw figure.
            this.perWorth = DisplayFormatUtil.formatFourDecimalsString(perWorth);
        }
    }

    /**
     * 本方法并不获取原生近1年涨幅
     */
    public String getOneYearThrowText() {
        if (DisplayFormatUtil.isEmptyValue(oneYearThrow))
            return "-";
        // Formatting happens on each call, so the field keeps the raw string passed to
        // setOneYearThrow.
        return "" + formatValue(oneYearThrow, 2);
    }

    /**
     * Shared by the four period text getters; it delegates to DisplayFormatUtil.formatDecimal with
     * len digits after the point.
     */
    public String formatValue(String value, int len) {
        return DisplayFormatUtil.formatDecimal(value, len);
    }

    public void setOneYearThrow(String oneYearThrow) {
        this.oneYearThrow = oneYearThrow;
    }

    /**
     * 本方法并不获取原生近2年涨幅
     */
    public String getTwoYearThrowText() {
        if (DisplayFormatUtil.isEmptyValue(twoYearThrow))
            return "-";
        return "" + formatValue(twoYearThrow, 2);
    }

    public void setTwoYearThrow(String twoYearThrow) {
        this.twoYearThrow = twoYearThrow;
    }

    /**
     * 本方法并不获取原生近3年涨幅
     */
    public String getThreeYearThrowText() {
        if (DisplayFormatUtil.isEmptyValue(threeYearThrow))
            return "-";
        return "" + formatValue(threeYearThrow, 2);
    }

    public void setThreeYearThrow(String threeYearThrow) {
        this.threeYearThrow = threeYearThrow;
    }

    /**
     * 本方法并不获取原生近5年涨幅
     */
    public String getFiveYearThrowText() {
        if (DisplayFormatUtil.isEmptyValue(fiveYearThrow))
            return "-";
        return "" + formatValue(fiveYearThrow, 2);
    }

    public void setFiveYearThrow(String fiveYearThrow) {
        this.fiveYearThrow = fiveYearThrow;
    }

    /**
     * The gains fields have plain accessors with no formatting or dash substitution, unlike the
     * throw text getters.
     */
    public String getOneYearGains() {
        return oneYearGains;
    }

    public void setOneYearGains(String oneYearGains) {
        this.oneYearGains = oneYearGains;
    }

    public String getTwoYearGains() {
        return twoYearGains;
    }

    public void setTwoYearGains(String twoYearGains) {
        this.twoYearGains = twoYearGains;
    }

    public String getThreeYearGains() {
        return threeYearGains;
    }

    public void setThreeYearGains(String threeYearGains) {
        this.threeYearGains = threeYearGains;
    }

    public String getFiveYearGains() {
        return fiveYearGains;
    }

    public void setFiveYearGains(String fiveYearGains) {
        this.fiveYearGains = fiveYearGains;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    /**
     * 是否可用，目前固定返回 false
     */
    public boolean isEnabled(Context context) {
        return false;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Chooses a color resource from the sign of rate: black for an empty string or a dash, red
     * above zero, green below zero. Text that fails to parse as a double leaves st at 0 and so
     * also gives black. For example, "1.25" gives red, "-0.30" gives green and "0.00" gives black.
     */
    public int getRateColorRes(String rate) {
        int type = android.R.color.black;
        if (rate.equals("") || rate.equals("-")) {

        } else {
            double st = 0;
            try {
                // The substring spans the whole string, so the full text is parsed; any parse
                // exception is swallowed.
                st = Double.valueOf(rate.substring(0, rate.length()));
            } catch (Exception e) {

            }
            if (st > 0)
                type = R.color.datecolor_red;
            else if (st < 0)
                type = R.color.datecolor_green;
        }
        return type;
    }

    @Override
    public String toString() {
        // Lists name, code, pinyin, worth date, per-unit worth, the four throw and four gains
        // fields, and the apply, buy-off and buy statuses, using their stored values.
        return "FundThrow [mFundName=" + fundName + ", mFundCode=" + fundCode + ", mFundNamePY=" + fundNamePY + ", mWorthDate=" + worthDate + ", mPerWorth="
                + perWorth + ", mOneYearThrow=" + oneYearThrow + ", mTwoYearThrow=" + twoYearThrow + ", mThreeYearThrow=" + threeYearThrow + ", mFiveYearThrow=" + fiveYearThrow + ", mOneYearGains="
                + oneYearGains + ", mTwoYearGains=" + twoYearGains + ", mThreeYearGains=" + threeYearGains + ", mFiveYearGains=" + fiveYearGains + ", mApplyStatus=" + applyStatus + ", mBuyOffStatus="
                + buyOffStatus + ", mBuyStatus=" + buyStatus + "]";
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getBuyOffStatus() {
        return buyOffStatus;
    }

    public void setBuyOffStatus(String buyOffStatus) {
        this.buyOffStatus = buyOffStatus;
    }

    public String getDividendStatus() {
        return dividendStatus;
    }

    public void setDividendStatus(String dividendStatus) {
        this.dividendStatus = dividendStatus;
    }

    public String getRedeemStatus() {
        return redeemStatus;
    }

    public void setRedeemStatus(String redeemStatus) {
        this.redeemStatus = redeemStatus;
    }

    /**
     * Public selection flag with no accessor, read and written directly; it is false until set.
     */
    public boolean checked;

}
