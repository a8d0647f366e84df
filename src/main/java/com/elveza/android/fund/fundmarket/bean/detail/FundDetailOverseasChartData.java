package com.elveza.android.fund.fundmarket.bean.detail;

/**
 * Extends FundDetailChartData, so it keeps the label, line and selection handling and adds holding
 * details (code, name, ratio, sector, weight, market) and estimate fields (largest absolute value,
 * last net value, estimate date and time). Every added member is a plain accessor, and no method
 * here derives one field from another, so callers must keep maxAbsValue consistent with the lines
 * they add.
 */
public class FundDetailOverseasChartData extends FundDetailChartData {

	/**
	 * Market codes; market starts as MARKET_CN, but setMarket accepts any string, not only these
	 * three.
	 */
	public final static String MARKET_CN = "CN";
	public final static String MARKET_HK = "HK";
	public final static String MARKET_USA = "USA";
	/**
	 *  股票代码
	 */
	private String code;
	/**
	 * 股票简称
	 */
	private String name;
	
	/**
	 * 占比
	 */
	private double ratio;
	
	private String sector;
	
	/**
	 * A float while ratio is a double; both are stored as given with no range check.
	 */
	private float weight;
	
	private String market = MARKET_CN;
	
	/**
	 * super() runs the parent constructor, which creates the empty line list used by addLine and
	 * getLine.
	 */
	public FundDetailOverseasChartData() {
		super();
	}
	
	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getRatio() {
		return ratio;
	}
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public String getSector() {
		return sector;
	}

	public void setSector(String sector) {
		this.sector = sector;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}
	
	

	/** Largest absolute change of the estimate line, used for the symmetric axis bounds. */
	private float maxAbsValue;
	/** Last unit net value, the zero line of the estimate. */
	private double lastNav;
	/**
	 * Kept as two separate strings with no parsing or format check.
	 */
	private String estimateDate;
	private String estimateTime;

	public float getMaxAbsValue() {
		return maxAbsValue;
	}

	public void setMaxAbsValue(float maxAbsValue) {
		this.maxAbsValue = maxAbsValue;
	}

	public double getLastNav() {
		return lastNav;
	}

	public void setLastNav(double lastNav) {
		this.lastNav = lastNav;
	}

	public String getEstimateDate() {
		return estimateDate;
	}

	public void setEstimateDate(String estimateDate) {
		this.estimateDate = estimateDate;
	}

	public String getEstimateTime() {
		return estimateTime;
	}

	public void setEstimateTime(String estimateTime) {
		this.estimateTime = estimateTime;
	}
}
