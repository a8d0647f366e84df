/*
 * Holds one fund's display data for a purchase list: code, name, state, net value, minimum and
 * maximum amounts, and four float rates for day, week, month and season. Each float setter also
 * writes its value into a four-slot array. A static index shared by every instance chooses which
 * slot the getAnnualXD methods read, so all beans switch period together when indexPlus runs.
 * Getters turn raw strings into display text: net value to four decimals or a dash, the minimum
 * with a unit suffix, and a colour chosen by the sign of the rate.
 */
package com.elveza.android.fund.activity.indexpalm.beans;

import com.elveza.android.fund.R;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 定期宝购买
 */
public class FundIndexPalmPurchaseBean implements Serializable {

	private static final long serialVersionUID = 83478374837489L;
	public static final String KEY = FundIndexPalmPurchaseBean.class.getName();
	/**
	 * Shared by all instances; selects the annuals slot that the getAnnualXD methods read (0 day,
	 * 1 week, 2 month, 3 season).
	 */
	public static int index = 0;
	/**
	 * Filled only by the float setters, in the order day, week, month, season; a slot stays null
	 * until its setter runs.
	 */
	private String[] annuals;
	private String fundCode;
	private String fundName;
	private boolean isCanIn;
	private String fundState;
	private String fundStateName;
	/** 周浮动 */
	private String weekFloat;
	/** 日浮动 */
	private String dayFloat;
	/** 月浮动 */
	private String monthFloat;
	/** 季浮动 */
	private String seasonFloat;
	private String navDate;
	private String nav;
	private String max;
	private String min;

	private String periodType;

	private String serialNo;

	private String unitAcc;
	private String fundTypeEx;

	/**
	 * Cycles the shared index through 0, 1, 2, 3 and back to 0; from 3 it becomes 4 and is reset
	 * to 0.
	 */
	public static void indexPlus() {
		index++;
		if (index > 3) {
			index = 0;
		}
	}

	public FundIndexPalmPurchaseBean() {
		annuals = new String[4];
		fundCode = "";
		fundName = "";
		isCanIn = false;
		fundStateName = "";
		weekFloat = "";
		dayFloat = "";
		monthFloat = "";
		seasonFloat = "";
		navDate = "";
		nav = "";
		// Starting at "0" lets getDoubleMax and getDoubleMin parse before any setter runs.
		max = "0";
		min = "0";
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

	public String getMin() {
		// Amounts ending in four zeros are shown in units of 万: "50000" becomes "5万", while "1000"
		// stays "1000元".
		if (min.endsWith("0000")) {
			return min.substring(0, min.length() - 4) + "万";
		}
		return min + "元";
	}

	public double getDoubleMax() {
		double value = 0.0;
		// A non-numeric max throws NumberFormatException to the caller.
		value = Double.parseDouble(max);
		return value;
	}

	public double getDoubleMin() {
		double value = 0.0;
		// Parses the raw min, not the suffixed text that getMin returns.
		value = Double.parseDouble(min);
		return value;
	}

	public void setMin(String min) {
		this.min = min;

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

	public String getNav() {
		String result = "";
		try {
			// Four decimals, e.g. "1.23" gives "1.2300"; the default empty nav fails to parse and
			// yields the dash.
			result = formatText(Double.valueOf(nav));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = "—";
		}
		return result;
	}

	public void setNav(String nav) {
		this.nav = nav;
	}

	public String getNavDate() {
		return TextUtils.processDate(navDate);
	}

	public void setNavDate(String navdate) {
		this.navDate = navdate;
	}

	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	public String getAnnualXD() {
		String result = "";
		try {
			// If formatting the selected slot throws NumberFormatException, a dash is shown
			// instead of a percentage.
			result = Formattion.format2Digitals(annuals[index]) + "%";
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = "—";
		}
		return result;
	}

	public int getAnnualXDColor() {
		int color = R.color.black;
		try {
			// Red for a positive rate, green for a negative one, black for zero or for any value
			// that fails to parse, including an unset slot.
			double d = Double.valueOf(annuals[index]);
			if (d > 0) {
				color = R.color.datecolor_red;
			} else if (d == 0) {
				color = R.color.black;
			} else {
				color = R.color.datecolor_green;
			}
		} catch (Exception e) {

		}
		return color;
	}

	/**
	 * 格式化金额，小数点后保留位数
	 * 
	 * @param value
	 * @param index
	 *            0保留4位，其他保留两位
	 */
	private String formatText(double value, int index) {
		String fStr = "#0.00";
		if (index == 0) {
			fStr = "#0.0000";
		}
		DecimalFormat df0 = new DecimalFormat(fStr);
		return df0.format(value);
	}

	private String formatText(double value) {
		// At least one integer digit and exactly four decimals, e.g. 0.5 gives "0.5000".
		DecimalFormat df0 = new DecimalFormat("#0.0000");
		return df0.format(value);

	}

	public double getAnnualXDDouble() {
		double value = 0;
		try {
			// The value stays 0 when the selected slot is null or non-numeric.
			value = Double.valueOf(annuals[index]);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		return value;
	}

	public double getAnnualXDDoubleSort() {
		double value = 0;
		try {
			value = Double.valueOf(annuals[index]);
			// Names not ending in B or b get 1000 added, so a rate of 3.5 gives 1003.5 and exceeds
			// any B-suffixed key below 1000.
			if (!fundName.endsWith("B") && !fundName.endsWith("b")) {
				value += 1000;
			}
		} catch (NumberFormatException | NullPointerException e) {
			// On a parse failure the key is 0 for B-suffixed names and 1000 for the rest, keeping
			// the two groups apart.
			if (fundName.endsWith("B") || fundName.endsWith("b")) {
				value = 0;
			} else {
				value = 1000;
			}

		}
		return value;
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

	public void setDayFloat(String dayFloat) {
		// Also fills annuals slot 0 so the index-driven getters see the daily value.
		this.annuals[0] = dayFloat;
		this.dayFloat = dayFloat;
	}

	public String getWeekFloat() {
		return weekFloat;
	}

	public void setWeekFloat(String weekFloat) {
		this.annuals[1] = weekFloat;
		this.weekFloat = weekFloat;
	}

	public String getMonthFloat() {
		return monthFloat;
	}

	public void setMonthFloat(String monthFloat) {
		this.annuals[2] = monthFloat;
		this.monthFloat = monthFloat;
	}

	public String getSeasonFloat() {
		return seasonFloat;
	}

	public void setSeasonFloat(String seasonFloat) {
		this.annuals[3] = seasonFloat;
		this.seasonFloat = seasonFloat;
	}

	public String getFundTypeEx() {
		return fundTypeEx;
	}

	public void setFundTypeEx(String fundTypeEx) {
		this.fundTypeEx = fundTypeEx;
	}

}
