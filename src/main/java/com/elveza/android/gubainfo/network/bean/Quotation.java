/*
 * Holds a stock's price, change rate and delta copied from a StockInfo. The getters for price,
 * delta and formatted rate return "-" for missing values, and two methods pick a color integer
 * from the sign of the rate.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.stock.bean.StockInfo;

import java.io.Serializable;

public class Quotation implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String currentPrice;
	private String rate;
	private String delta;
	
	public static Quotation getInstance(StockInfo stockInfo){
		Quotation quotation = new Quotation();
		quotation.setCurrentPrice(stockInfo.getCurrentPrice());
		quotation.setRate(stockInfo.getRate());
		quotation.setDelta(stockInfo.getDelta());
		return quotation;
	}
	
	public String getCurrentPrice() {
		// A missing price is shown as "-".
		return currentPrice==null ? "-":currentPrice;
	}
	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}
	public String getRate() {
		// Unlike the other getters, this returns the raw value and may return null; getColor and
		// getColor2 parse it.
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getDelta() {
		return delta==null ? "-":delta;
	}
	public void setDelta(String delta) {
		this.delta = delta;
	}
	public String getRateFormat(){
		// For example, "1.25" becomes "1.25%" and null becomes "-".
		return rate == null ? "-" : rate + "%";
	}
	
	/**
	 * Picks one of three color values by the sign of rate; a null or unparsable rate leaves rate
	 * at 0 and gives the zero-case value.
	 */
	public int getColor() {
		int color;
		double rate = 0;
		try {
			rate = Double.parseDouble(getRate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (rate < 0) {
			color = -16738048;
		} else if (rate > 0) {
			color = -131072;
		} else {
			color = -4802890;
		}
		return color;
	}
	
	/**
	 * Same sign rule as getColor, with different values for the negative and positive cases; the
	 * zero case uses the same value as getColor.
	 */
	public int getColor2() {
		int color;
		double rate = 0;
		try {
			rate = Double.parseDouble(getRate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (rate < 0) {
			color = -16711936;
		} else if (rate > 0) {
			color = -45294;
		} else {
			color = -4802890;
		}
		return color;
	}
	
}
