/*
 * Models one holding lot of a fixed-period fund, with volumes and dates stored as strings and a
 * link back to its FixedFundAssetsFundData. The classname field drives both colour and
 * permissions. "orange" and "red" pick yellow and red colour resources, and any other value falls
 * back to a default colour. Only "red" allows redemption, and only "gray" blocks operation. Two
 * formatters reshape text for display: ExpiredField is split at "~" onto two lines, and
 * shareRegisterDate is cut at its first space.
 */
package com.elveza.android.fund.bean.fundtrade;

import android.content.Context;

import com.elveza.android.fund.base.R;

import java.io.Serializable;

public class FixedFundAssetsFundHoldData implements Serializable {
	private static final long serialVersionUID = 1L;
	public static String CLASSNAME = "FixedFundAssetsFundHoldData";

	public static String BLACK = "";
	/**
	 * RED and ORANGE are the classname values compared below. canNotOperate compares against the
	 * literal "gray", which equals GRAY.
	 */
	public static String RED = "red";
	public static String ORANGE = "orange";
	public static String GRAY = "gray";

	private String FundName;
	private String fundCode;
	private String AvailVol;
	private String TotalVol;
	private String ExpiredField;
	private String StateColor;
	private String NextExpireDate;
	private String DrawAccountDate;
	private String shareRegisterDate;
	private String totalVolOfDistributorInTA;
	private String periods;
	private String allowRedemptDate;
	private String classname;
	/**
	 * Back link to the owning fund data. Serializing a hold also serializes that object and the
	 * hold lists it carries; Java serialization handles the resulting reference cycle.
	 */
	private FixedFundAssetsFundData fixedFundAssetsData;

	public String getFundName() {
		return FundName;
	}

	public void setFundName(String fundName) {
		FundName = fundName;
	}

	public String getAvailVol() {
		return AvailVol;
	}

	public void setAvailVol(String availVol) {
		AvailVol = availVol;
	}

	public String getTotalVol() {
		return TotalVol;
	}

	public void setTotalVol(String totalVol) {
		TotalVol = totalVol;
	}

	public String getExpiredField() {
		return ExpiredField;
	}

	public void setExpiredField(String expiredField) {
		ExpiredField = expiredField;
	}

	public String getStateColor() {
		return StateColor;
	}

	public void setStateColor(String stateColor) {
		StateColor = stateColor;
	}

	public String getNextExpireDate() {
		return NextExpireDate;
	}

	public void setNextExpireDate(String nextExpireDate) {
		NextExpireDate = nextExpireDate;
	}

	public String getDrawAccountDate() {
		return DrawAccountDate;
	}

	public void setDrawAccountDate(String drawAccountDate) {
		DrawAccountDate = drawAccountDate;
	}

	public String getShareRegisterDate() {
		return shareRegisterDate;
	}

	public void setShareRegisterDate(String shareRegisterDate) {
		this.shareRegisterDate = shareRegisterDate;
	}

	public String getTotalVolOfDistributorInTA() {
		return totalVolOfDistributorInTA;
	}

	public void setTotalVolOfDistributorInTA(String totalVolOfDistributorInTA) {
		this.totalVolOfDistributorInTA = totalVolOfDistributorInTA;
	}

	public String getPeriods() {
		return periods;
	}

	public void setPeriods(String periods) {
		this.periods = periods;
	}

	public String getAllowRedemptDate() {
		return allowRedemptDate;
	}

	/**
	 * Reads ExpiredField, not allowRedemptDate. "A~B" becomes "A至\nB", with the split at the first
	 * "~". Text without "~" is returned unchanged.
	 */
	public String getAllowRedemptDateFormat() {
		if (ExpiredField.contains("~")) {
			return ExpiredField.substring(0, ExpiredField.indexOf("~")) + "至\n" + ExpiredField.substring(ExpiredField.indexOf("~") + 1, ExpiredField.length());
		}
		return ExpiredField;
	}

	/**
	 * classname must be set before this call, because equals is invoked on it. The colours are
	 * resolved through Resources.getColor.
	 */
	public int getAllowRedemptDateColor(Context context) {
		if (classname.equals(ORANGE)) {
			return context.getResources().getColor(R.color.myassert_color_yellow);
		} else if (classname.equals(RED)) {
			return context.getResources().getColor(R.color.myassert_color_red);
		} else {
			return context.getResources().getColor(R.color.f_c6);
		}
	}

	/**
	 * True only when classname is exactly "red". The comparison is case-sensitive.
	 */
	public boolean allowRedempt() {
		if (classname.equals(RED)) {
			return true;
		}
		return false;
	}

	public boolean canNotOperate() {
		if (classname.equals("gray")) {
			return true;
		}
		return false;
	}

	public void setAllowRedemptDate(String allowRedemptDate) {
		this.allowRedemptDate = allowRedemptDate;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public FixedFundAssetsFundData getFixedFundAssetsData() {
		return fixedFundAssetsData;
	}

	public void setFixedFundAssetsData(FixedFundAssetsFundData fixedFundAssetsData) {
		this.fixedFundAssetsData = fixedFundAssetsData;
	}

	/**
	 * Keeps the text before the first space, e.g. "abc def" becomes "abc". Text without a space is
	 * returned whole.
	 */
	public String getShareRegisterDateFormat() {
		if (shareRegisterDate.contains(" ")) {
			return shareRegisterDate.substring(0, shareRegisterDate.indexOf(" "));
		}
		return shareRegisterDate;
	}
}
