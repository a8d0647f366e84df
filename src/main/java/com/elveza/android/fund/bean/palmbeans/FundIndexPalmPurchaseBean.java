/*
 * Describes one purchasable fund for display. The day, week, month, season, year and half-year
 * setters each store their return and also copy it into a six-slot array. A static index shared by
 * every instance picks which slot the getAnnualXD methods read, so changing it switches the period
 * shown for all beans at once. The other getters turn stored text into display strings or colour
 * resource ids, falling back to a dash or the neutral colour when a value does not parse.
 */
package com.elveza.android.fund.bean.palmbeans;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;
import java.text.DecimalFormat;

public class FundIndexPalmPurchaseBean implements Serializable {
    /**
     * Slots by period: 0 day, 1 week, 2 month, 3 season, 4 year, 5 half-year. A slot stays null
     * until its setter runs.
     */
    private String[] annuals = new String[6];
    private String periodType;
    private String fundTypeEx;
    private String fundState;
    private boolean enableDt;

    private static final long serialVersionUID = 83478374837489L;
    public static final String KEY = FundIndexPalmPurchaseBean.class.getName();
    public static int index = 0;

    private String fundCode = "", fundName = "";
    private boolean isCanIn = false;
    private String fundStateName = "";
    private String weekFloat = "";
    private String dayFloat = "";
    private String monthFloat = "";
    private String seasonFloat = "";
    private String semiyearFloat = "";
    private String yearFloat = "";
    private String navDate = "";
    private String nav = "";
    /**
     * Numeric text for purchase limits; both start as "0", and min is normalised by setMin.
     */
    private String max = "0", min = "0";

    private String fee = "";
    private String unitAcc;
    private String serialNo;
    private String discountFee = "";

    /**
     * Advances the shared period cursor cyclically, so 4 becomes 5 and 5 wraps to 0.
     */
    public static void indexPlus() {
        index++;
        if (index > 5) {
            index = 0;
        }
    }

    /**
     * The cursor is shared by all instances and used as an annuals index. There is no range check
     * here, so a value outside 0 to 5 surfaces later as ArrayIndexOutOfBoundsException in the
     * annuals getters.
     */
    public static void setIndex(int index) {
        FundIndexPalmPurchaseBean.index = index;
    }

    public boolean isEnableDt() {
        return enableDt;
    }

    public void setEnableDt(boolean enableDt) {
        this.enableDt = enableDt;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }


    public String getFundState() {
        return fundState;
    }

    public void setFundState(String fundState) {
        this.fundState = fundState;
    }

    public static String getClassKeyName() {
        return KEY;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    /**
     * Appends a unit. "10000" loses its four trailing zeros and becomes "1万", while "500" becomes
     * "500元"; the default "0" gives "0元".
     */
    public String getMin() {
        if (min.endsWith("0000")) {
            return min.substring(0, min.length() - 4) + "万";
        } else {
            return min + "元";
        }
    }

    /**
     * Parses the raw max text, throwing NumberFormatException if it is not numeric.
     */
    public double getDoubleMax() {
        return Double.parseDouble(max);
    }

    public double getDoubleMin() {
        return Double.parseDouble(min);
    }

    /**
     * Drops a zero fraction, so "1000.0" is stored as "1000"; "1000.5" and unparseable text are
     * kept exactly as given.
     */
    public void setMin(String min) {
        try {
            double d = Double.parseDouble(min);
            if (d % 1 == 0) {
                this.min = "" + (int) d;
            } else {
                this.min = min;
            }
        } catch (Exception e) {
            this.min = min;
        }
    }

    public String getFundStateName() {
        return fundStateName;
    }

    public void setFundStateName(String fundStateName) {
        this.fundStateName = fundStateName;
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    /**
     * Shows four decimals, so "1.23456" becomes "1.2346"; the default empty string fails to parse
     * and yields "—".
     */
    public String getNav() {
        try {
            double temp = Double.valueOf(nav);
            return formatText(temp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "—";
        }
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getNavDate() {
        return DisplayFormatUtil.extractBetweenDashSpace(navDate);
    }

    public void setNavDate(String navDate) {
        this.navDate = navDate;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    /**
     * Reads the slot chosen by the shared index and appends a percent sign; a
     * NumberFormatException from the formatting gives "—".
     */
    public String getAnnualXD() {
        try {
            return DisplayFormatUtil.formatDoubleString(annuals[index]) + "%";
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "—";
        }
    }

    /**
     * Maps the sign of the current slot to a colour: positive is red, zero is f_c6 and negative is
     * green. A null or unparseable slot also gives f_c6, because every exception is caught.
     */
    public int getAnnualXDColor() {
        try {
            double temp = Double.valueOf(annuals[index]);
            if (temp > 0) {
                return R.color.datecolor_red;
            } else if (temp == 0) {
                return R.color.f_c6;
            } else {
                return R.color.datecolor_green;
            }
        } catch (Exception e) {
            return R.color.f_c6;
        }

    }

    /**
     * decimalMode 0 keeps four decimals and any other value keeps two. The pattern always shows at
     * least one integer digit, so 0.5 prints as "0.5000" or "0.50".
     */
    private String formatText(double text, int decimalMode) {
        String format = "#0.0000";
        if (decimalMode == 0) {
            format = "#0.0000";
        } else {
            format = "#0.00";
        }
        return new DecimalFormat(format).format(text);
    }

    private String formatText(double text) {
        String format = "#0.0000";
        return new DecimalFormat(format).format(text);
    }

    /**
     * An unset (null) or unparseable slot counts as 0 here.
     */
    public double getAnnualXDDouble() {
        try {
            return Double.valueOf(annuals[index]);
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Sort key that lifts funds whose name does not end in B or b by 1000. For example, "5.2"
     * gives 1005.2 for such a fund but 5.2 for a B fund. Unparseable or unset values map to -1000,
     * or to -2000 for B funds.
     */
    public double getAnnualXDDoubleSort() {
        try {
            double temp = Double.valueOf(annuals[index]);

            if ((fundName.endsWith("B") || fundName.endsWith("b"))) {
                return temp;
            } else {
                return temp + 1000;
            }

        } catch (NumberFormatException | NullPointerException e) {
            if (fundName.endsWith("B") || fundName.endsWith("b")) {
                return -2000;
            } else {
                return -1000;
            }
        }
    }

    public boolean isCanIn() {
        return isCanIn;
    }

    public void setCanIn(boolean isCanIn) {
        this.isCanIn = isCanIn;
    }

    public String getDayFloat() {
        return dayFloat;
    }

    /**
     * Each period setter writes both its own field and the matching annuals slot, so the field and
     * its slot always hold the same value.
     */
    public void setDayFloat(String dayFloat) {
        annuals[0] = dayFloat;
        this.dayFloat = dayFloat;
    }

    public String getWeekFloat() {
        return weekFloat;
    }

    public void setWeekFloat(String weekFloat) {
        annuals[1] = weekFloat;
        this.weekFloat = weekFloat;
    }

    public String getMonthFloat() {
        return monthFloat;
    }

    public void setMonthFloat(String monthFloat) {
        annuals[2] = monthFloat;
        this.monthFloat = monthFloat;
    }

    public String getSeasonFloat() {
        return seasonFloat;
    }

    public void setSeasonFloat(String seasonFloat) {
        annuals[3] = seasonFloat;
        this.seasonFloat = seasonFloat;
    }

    public String getFundTypeEx() {
        return fundTypeEx;
    }

    public void setFundTypeEx(String fundTypeEx) {
        this.fundTypeEx = fundTypeEx;
    }

    public String getSemiyearFloat() {
        return semiyearFloat;
    }

    public void setSemiyearFloat(String semiyearFloat) {
        annuals[5] = semiyearFloat;
        this.semiyearFloat = semiyearFloat;
    }

    public String getYearFloat() {
        return yearFloat;
    }

    public void setYearFloat(String yearFloat) {
        annuals[4] = yearFloat;
        this.yearFloat = yearFloat;
    }

    /**
     * type selects the slot directly, and non-numeric text gives -10000. Only
     * NumberFormatException is caught, so an unset null slot throws.
     */
    public double getTimeTypeValue(int type) {
        try {
            return Double.valueOf(annuals[type]);
        } catch (NumberFormatException e) {
            return -10000;
        }
    }

    /**
     * The literal text "null" is shown as "-"; any other value, including empty text, is returned
     * unchanged. The slot must be set, since equals is called on it.
     */
    public String getTimeTypeValueString(int type) {
        if (annuals[type].equals("null")) {
            return "-";
        } else {
            return annuals[type];
        }
    }

    /**
     * Same colour rule as getAnnualXDColor, but for an explicit slot instead of the shared index.
     */
    public int getValueColor(int type) {
        try {
            double temp = Double.valueOf(annuals[type]);
            if (temp > 0) {
                return R.color.datecolor_red;
            } else if (temp == 0) {
                return R.color.f_c6;
            } else {
                return R.color.datecolor_green;
            }
        } catch (Exception e) {
            return R.color.f_c6;
        }
    }
}
