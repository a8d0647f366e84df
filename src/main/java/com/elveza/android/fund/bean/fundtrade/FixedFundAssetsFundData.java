/*
 * Holds one fund position: volumes, profits, yield and net-value dates, all stored as strings.
 * Several getters parse these strings and reformat them with two decimals for display. The
 * position links to two lists of FixedFundAssetsFundHoldData: one that stays null until its setter
 * runs, and holdFundList, which starts empty. isAdded is a public flag that the class itself never
 * reads.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FixedFundAssetsFundData implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String CLASSNAME = "FixedFundAssetsFundData";

	private String fundName;
	private String fundCode;
	private String availableVol;
	private String totalVol;
	private String shareId;
	private String unitAcc;
	private String navdate;
	private String annual7D;
	private String fundTypeName;
	private String sumProfit;
	private String minSh;
	private String minHold;
	private String FloatProfit;
	private ArrayList<FixedFundAssetsFundHoldData> fixedFundAssetsFundHoldDataList;
	/**
	 * Starts as an empty list, so getHoldFundList returns non-null unless setHoldFundList is given
	 * null.
	 */
	private ArrayList<FixedFundAssetsFundHoldData> holdFundList = new ArrayList<FixedFundAssetsFundHoldData>();
	public boolean isAdded;

	public ArrayList<FixedFundAssetsFundHoldData> getFixedFundAssetsFundHoldDataList() {
		return fixedFundAssetsFundHoldDataList;
	}

	public void setFixedFundAssetsFundHoldDataList(ArrayList<FixedFundAssetsFundHoldData> fixedFundAssetsFundHoldDataList) {
		this.fixedFundAssetsFundHoldDataList = fixedFundAssetsFundHoldDataList;
	}

	public String getFundTypeName() {
		return fundTypeName;
	}

	public void setFundTypeName(String fundTypeName) {
		this.fundTypeName = fundTypeName;
	}

	/**
	 * Parses the stored text and reformats it, e.g. "12.3" becomes "12.30". The field must hold a
	 * numeric string.
	 */
	public String getSumProfit() {
		return formatText(Double.valueOf(sumProfit));
	}

	public void setSumProfit(String sumProfit) {
		this.sumProfit = sumProfit;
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

	public String getAvailableVol() {
		return availableVol;
	}

	/**
	 * When the volume parses to zero, returns "0.00". Any other value is returned raw,
	 * unformatted, inside a red font tag with the suffix "(到期)". For example, "150.5" becomes
	 * "<font color='#ff0000'>150.5(到期)</font>", meant for HTML-aware text views.
	 */
	public String getAvailableVolFormat() {
		if (Double.valueOf(availableVol) == 0) {
			return formatText(Double.valueOf(availableVol));
		}
		return "<font color='#ff0000'>" + availableVol + "(到期)" + "</font>";
	}

	public void setAvailableVol(String availableVol) {
		this.availableVol = availableVol;
	}

	public String getTotalVol() {
		return formatText(Double.valueOf(totalVol));
	}

	public void setTotalVol(String totalVol) {
		this.totalVol = totalVol;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getUnitAcc() {
		return unitAcc;
	}

	public void setUnitAcc(String unitAcc) {
		this.unitAcc = unitAcc;
	}

	public String getNavdate() {
		return navdate;
	}

	public void setNavdate(String navdate) {
		this.navdate = navdate;
	}

	public String getAnnual7D() {
		return annual7D;
	}

	public void setAnnual7D(String annual7d) {
		annual7D = annual7d;
	}

	public String getMinSh() {
		return minSh;
	}

	/**
	 * Parses with Double.valueOf, with no fallback for empty or non-numeric text; getMinHoldDouble
	 * does the same.
	 */
	public double getMinShDouble() {
		return Double.valueOf(minSh);
	}

	public void setMinSh(String minSh) {
		this.minSh = minSh;
	}

	public String getMinHold() {
		return minHold;
	}

	public double getMinHoldDouble() {
		return Double.valueOf(minHold);
	}

	public void setMinHold(String minHold) {
		this.minHold = minHold;
	}

	public ArrayList<FixedFundAssetsFundHoldData> getHoldFundList() {
		return holdFundList;
	}

	public void setHoldFundList(ArrayList<FixedFundAssetsFundHoldData> holdFundList) {
		this.holdFundList = holdFundList;
	}

	/**
	 * Drops everything up to and including the first "-", e.g. "AA-BB-CC" becomes "BB-CC". Text
	 * without "-" is returned unchanged.
	 */
	public String getNavdateFormat() {
		if (navdate.contains("-")) {
			return navdate.substring(navdate.indexOf("-") + 1, navdate.length());
		}
		return navdate;
	}

	/**
	 * "#0.00" keeps at least one integer digit and exactly two decimals, e.g. 0.5 becomes "0.50"
	 * and 1234.567 becomes "1234.57".
	 */
	private String formatText(double d) {
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(d);
	}

	public String getFloatProfit() {
		// Writes "0" back into the field when it is null or empty, so later reads see "0" as well.
		// The returned text is then "0.00".
		if (FloatProfit == null || FloatProfit.equals("")) {
			FloatProfit = "0";
		}
		return formatText(Double.valueOf(FloatProfit));
	}

	public void setFloatProfit(String FloatProfit) {
		this.FloatProfit = FloatProfit;
	}
}
