/*
 * Holds one row of a money-flow detail table with three display columns: latest price, change rate
 * and a ratio. Each full constructor stores the raw integers in changeFields and compares them
 * with an array of previous values to set the per-column highlight flags. It also formats them
 * into the info strings and colors. anyToInt turns the shown strings back into comparable numbers,
 * and gt uses it so a sorter can order rows by any column.
 */
package com.elveza.stock.stocktable.bean;

import android.graphics.Color;

import com.elveza.android.data.PriceFormatter;

import cn.jiajixin.nuwa.Hack;

import com.elveza.stock.manager.SortableInfo;

import java.math.BigDecimal;

public class MFDetailInfo implements SortableInfo,IAnnouncementInfo,MoneyFlowInfoIntf {
	private String code = "";
	private String name = "";
	private String latestPrice = "";
	private String rate = "";
	private String ratio = "";
	private int ratioValue;
	/**
	 * All three arrays have five slots, but the constructors fill only indexes 0 to 2; the rest
	 * keep 0, false, or null in info.
	 */
	private int[] color = new int[5];
	private int[] changeFields = new int[5];
	private boolean[] hasChanged = new boolean[5];
	
	private String[] info = new String[5];
	private boolean mHasAnnouncement;

	public MFDetailInfo(String code, String name) {
		this.code = code;
		this.name = name.trim();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * changyong holds the previous price, rate and ratio in that order and needs at least three
	 * entries; when it is null no column is highlighted.
	 */
	public MFDetailInfo(String code, String name, byte dataType, byte precise,
						int latestPrice, int rate, int ratio, int changyong[]) {
		if(changyong != null){
			hasChanged[0] = changyong[0]!=latestPrice;
			hasChanged[1] = changyong[1]!=rate;
			hasChanged[2] = changyong[2]!=ratio;
		}

		changeFields[0] = latestPrice;
		changeFields[1] = rate;
		changeFields[2] = ratio;
		

		this.code = code;
		this.name = name.trim();
		this.latestPrice = PriceFormatter.formatPrice(latestPrice, precise);
		this.rate = PriceFormatter.format(rate, 2) + "%";
		// The price column takes the color of the rate's sign, so price and rate are always
		// colored alike.
		color[0] = color[1] = PriceFormatter.getChangeColor(rate);
		this.ratioValue = ratio;
		
		// A zero ratio shows a dash and leaves color[2] at 0.
		if (ratio == 0) {
			this.ratio = "—";
		} else {
			this.ratio = formatRatio(ratio);
			color[2] = PriceFormatter.getChangeColor(ratio);
		}
		
		info[0] = this.latestPrice;
		info[1] = this.rate;
		info[2] = this.ratio;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public MFDetailInfo(String code, String name, byte precise,
						int latestPrice, int rate, int ratio, int changyong[]) {
		if(changyong != null){
			hasChanged[0] = changyong[0]!=latestPrice;
			hasChanged[1] = changyong[1]!=rate;
			hasChanged[2] = changyong[2]!=ratio;
		}

		changeFields[0] = latestPrice;
		changeFields[1] = rate;
		changeFields[2] = ratio;
		

		this.code = code;
		this.name = name.trim();
		// For codes starting with "SF", integer division drops the last digit and one less
		// precision is passed, e.g. 123456 with precise 3 becomes 12345 with precise 2.
		this.latestPrice = code.startsWith("SF") ? PriceFormatter.format(latestPrice / 10, precise - 1)
				: PriceFormatter.format(latestPrice, precise);
		// A zero price shows the rate as a dash; below, a zero ratio then also shows a dash,
		// otherwise "0".
		this.rate = latestPrice == 0 ? "—" : PriceFormatter.format(rate, precise) + "%";
		color[0] = color[1] = PriceFormatter.getChangeColor(rate);
		this.ratioValue = ratio;
		
		if (ratio == 0) {
			this.ratio = (latestPrice == 0) ? "—" : "0";
		} else {
			this.ratio = formatRatio(ratio);
			color[2] = PriceFormatter.getChangeColor(ratio);
		}
		
		info[0] = this.latestPrice;
		info[1] = this.rate;
		info[2] = this.ratio;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}


		
	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getColor(int index) {
		return color[index];
	}

	@Override
	public String getInfo(int index) {
		return info[index];
	}
	
	@Override
	public int getBackgroundColor(int index) {
		return hasChanged[index] ? PriceFormatter.getHighlightColor() : Color.TRANSPARENT;
	}

	@Override
	public boolean[] getHasChanged() {
		return hasChanged;
	}

	@Override
	public int[] getChangeFields() {
		return changeFields;
	}

	@Override
	public int getLayoutID() {
		return 0;
	}

	/**
	 * Below 10000 in magnitude the number gets the 万 unit as is; otherwise it is divided by 10000,
	 * rounded half-up to three decimals and cut to four significant digits before the 亿 unit. For
	 * 1234567: 123.4567 rounds to 123.457 with precision 6, so two characters are dropped, giving
	 * "123.4亿".
	 */
	private String formatRatio(int ratio) {
		String result;
		if (Math.abs(ratio) < 10000) {
			result = ratio + "万";
		} else {
			BigDecimal decimal = new BigDecimal((double)ratio / 10000).setScale(3, BigDecimal.ROUND_HALF_UP);
			String number = decimal.toString();
			result = number.substring(0, number.length() - (decimal.precision() - 4)) + "亿";
		}
		return result;
	}

	@Override
	public void setHasAnnouncement(Boolean hasAnnouncement) {
		this.mHasAnnouncement = hasAnnouncement == null ? false : hasAnnouncement;
	}

	@Override
	public boolean hasAnnouncement() {
		return this.mHasAnnouncement;
	}

	@Override
	public long anyToInt(int index, boolean isAccurate) {
		long result = 0;
		switch (index) {
			case 0:
				try {
					if (!latestPrice.equals("—")) {
						result = (int)(Double.parseDouble(latestPrice) * 1000);
					}
				} catch (Exception e) {
				}
				break;
			case 1:
				try {
					if (!rate.equals("—")) {
						result = (int)(Double.parseDouble(rate.replace("%", "")) * 1000);
					}
				} catch (Exception e) {
				}
				break;
			case 2:
				try {
					if (!ratio.equals("—")) {
						result = ratioValue;
					}
				} catch (Exception e) {
				}
				break;
		}
		return result;
	}

	@Override
	public boolean gt(SortableInfo other, int index, boolean isAccurate) {
		// Strictly greater, so equal keys return false both ways.
		return this.anyToInt(index, isAccurate) > other.anyToInt(index, isAccurate);
	}
}
