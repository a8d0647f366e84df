/*
 * Represents one fund offered when choosing a fixed fund: its state, limits, net value and four
 * annualized yields. The setters for the 7-, 14-, 28- and 35-day yields also copy each value into
 * the annuals array. The static index, shared by every instance, picks which yield getAnnualXD and
 * the sort getters read. indexPlus therefore switches the displayed column for all rows at once.
 * getAnnualXDDoubleSort splits funds into two bands by whether the name ends in "B".
 */
package com.elveza.android.fund.bean.fundtrade;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;
import java.text.DecimalFormat;

public class FixedFundChooseData implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final String CLASSNAME = "FixedFundChooseData";
	/** 默认显示 7日最新年化数据 **/
	public static int index = 0;
	/** 下标加1 **/
	public static void indexPlus() {
		// Cycles 0, 1, 2, 3, then back to 0: after index reaches 4 it is reset.
		index++;
		if (index > 3) {
			index = 0;
		}
	}

	//长度4，分别是7，14，28，35日年化收益率
	private String[] annuals = new String[4];
	
	/**
	 * Each setter writes both its named field and its annuals slot: 7D goes to 0, 14D to 1, 28D to
	 * 2 and 35D to 3.
	 */
	private String annual14D;
	private String annual28D;
	private String annual35D;
	private String fundState;
	/**
	 * max and minSgInvested default to "0", so their parse methods return 0.0 before anything is
	 * set.
	 */
	private String max = "0";
	private String minSgInvested = "0";
	private String fundStateName ;
	private String fundCode = "";
	private String fundName = "";
	private String unitAcc;
	private String navdate;
	private String annual7D;
	private String periodType;
	private String serialNo;

	public String getAnnual14D() {
		return annual14D;
	}
	
	public void setAnnual14D(String annual14D) {
		annuals[1] = annual14D;
		this.annual14D = annual14D;
	}

	public String getAnnual28D() {
		return annual28D;
	}
	
	public void setAnnual28D(String annual28D) {
		annuals[2] = annual28D;
		this.annual28D = annual28D;
	}

	public String getAnnual35D() {
		return annual35D;
	}
	
	public void setAnnual35D(String annual35D) {
		annuals[3] = annual35D;
		this.annual35D = annual35D;
	}

	public String getFundState() {
		return fundState;
	}

	public void setFundState(String fundState) {
		this.fundState = fundState;
	}
	
	public String getMax() {
		return max;
	}
	
	public void setMax(String max) {
		this.max = max;
	}

	/**
	 * 获得基金单笔申请最小金额，以万或元为单位显示
	 */
	public String getMinSgInvested() {
		// Examples: "50000" becomes "5万", "10000.0" becomes "1万", "100.0" becomes "100元", and
		// "1000" or "12345.5" just get "元" appended. "0000" is too short for the first branch.
		if(minSgInvested.length()>4 && minSgInvested.endsWith("0000")){
			return minSgInvested.substring(0, minSgInvested.length()-4) + "万";
		}else if(minSgInvested.length()>6 && minSgInvested.endsWith("0000.0")){
			return minSgInvested.substring(0, minSgInvested.length()-6) + "万";
		}else if(minSgInvested.length()>2 && minSgInvested.endsWith(".0")){
			return minSgInvested.substring(0, minSgInvested.length()-2) + "元";
		}else{
			return minSgInvested+ "元";
		}
	}
	
	public double getDoubleMax() {
		return Double.parseDouble(max);
	}
	
	/**
	 * 获得基金单笔申请最小金额 非int
	 * @return doubleMinSgInvested
	 */
	public double getDoubleMinSgInvested() {
		return Double.parseDouble(minSgInvested);
	}
	
	public void setMinSgInvested(String minSgInvested) {
		this.minSgInvested = minSgInvested;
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
	 * Uses the four-decimal formatter, e.g. "1.5" becomes "1.5000". A null or unparsable value
	 * gives "—".
	 */
	public String getUnitAcc() {
		try {
			return formatText(Double.valueOf(unitAcc));
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		return "—";
	}

	public void setUnitAcc(String unitAcc) {
		this.unitAcc = unitAcc;
	}

	public String getNavdate() {
		return DisplayFormatUtil.extractBetweenDashSpace(navdate);
	}

	public void setNavdate(String navdate) {
		this.navdate = navdate;
	}

	public String getAnnual7D() {
		return annual7D;
	}

	public void setAnnual7D(String annual7d) {
		annuals[0] = annual7d;
		annual7D = annual7d;
	}

	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	/**
	 * The 7-day slot (index 0) gets four decimals and the other slots get two, each with "%"
	 * appended. For example, "2.345" at index 0 becomes "2.3450%" and "3.1" at index 1 becomes
	 * "3.10%". An empty or unparsable slot gives "—".
	 */
	public String getAnnualXD() {
		if (!DisplayFormatUtil.isEmptyValue(annuals[index])) {
			try {
				return formatText(Double.valueOf(annuals[index]), index) + "%";
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return "—";
	}
	
	private String formatText(double d, int index){
		DecimalFormat df;
		if (index == 0) {
			// 7D是四位小数
			df = new DecimalFormat("#0.0000");
		} else {
			// 其余是两位小数
			df = new DecimalFormat("#0.00");
		}
		return df.format(d);
	}
	
	private String formatText(double d){
		DecimalFormat df = new DecimalFormat("#0.0000");
		return df.format(d);
	}
	
	/**
	 * Returns 0 when the current slot is null or not numeric.
	 */
	public double getAnnualXDDouble() {
		try {
			return Double.valueOf(annuals[index]);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Names ending in "B" or "b" keep the raw yield; all other funds get yield + 1000. For
	 * example, 2.5 gives 2.5 for a B fund and 1002.5 for any other. A missing yield gives 0 or
	 * 1000 respectively, so each group stays in its own band when sorted.
	 */
	public double getAnnualXDDoubleSort() {
		try {
			double doubleValue = Double.valueOf(annuals[index]);
			if (fundName.endsWith("B") || fundName.endsWith("b")) {
				return doubleValue;
			}
			return doubleValue + 1000;
		} catch (NumberFormatException | NullPointerException e) {
			if (fundName.endsWith("B") || fundName.endsWith("b")) {
				return 0;
			}
		}
		return 1000;
	}

	@Override
	public String toString() {
		return "max=" + max + ", minSgInvested=" + minSgInvested + ", fundStateName"
				+ fundStateName + ", fundCode=" + fundCode + ", fundName=" + fundName
				+ ", unitAcc=" + unitAcc + ", navdate=" + navdate + ", annual14D=" + annual14D
				+ ", annual28D=" + annual28D + ", annual35D=" + annual35D + ", annual7D="
				+ annual7D + ", fundState=" + fundState;
	}

	/**
	 * Static accessor for the CLASSNAME constant.
	 */
	public static String getClassname() {
		return FixedFundChooseData.CLASSNAME;
	}
}
