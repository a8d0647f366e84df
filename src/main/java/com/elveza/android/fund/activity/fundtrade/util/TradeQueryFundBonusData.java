/*
 * Holds one dividend record as strings with plain getters and setters. Each field starts as "", so
 * unset values read as empty text, not null.
 */
package com.elveza.android.fund.activity.fundtrade.util;

/**
 * One row of the trade query's dividend list (分红查询), filled from a row of the server's answer.
 */
public class TradeQueryFundBonusData {
    private String fundCode = "";
    private String fundName = "";
    /**
     * Only getDividendMenthod reads this field. No getter exists under the other spelling.
     */
    private String dividendMenthod = "";
    /**
     * nav, dividendVol and dividendAmount stay as text, so they must be parsed before any
     * arithmetic.
     */
    private String nav = "";
    private String dividendVol = "";
    private String dividendAmount = "";
    private String confirmDate = "";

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

    public String getDividendMenthod() {
        return dividendMenthod;
    }

    public void setDividendMenthod(String dividendMenthod) {
        this.dividendMenthod = dividendMenthod;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getDividendVol() {
        return dividendVol;
    }

    public void setDividendVol(String dividendVol) {
        this.dividendVol = dividendVol;
    }

    public String getDividendAmount() {
        return dividendAmount;
    }

    public void setDividendAmount(String dividendAmount) {
        this.dividendAmount = dividendAmount;
    }

    public String getConfirmDate() {
        return confirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }

	/**
	 * Writes to the same dividendMenthod field as setDividendMenthod, so either name sets the
	 * value and getDividendMenthod reads it back.
	 */
	public void setDividendMethod(String dividendMethod) {
		setDividendMenthod(dividendMethod);
	}
}
