/*
 * Holds one sector row of a ranking table. The constructor hands raw integer fields to init, which
 * formats them with PriceFormatter and RankingStockInfo into indexed text cells and picks per-cell
 * color codes. getInfo, getColor, getTextSize and getBackgroundColor then serve those cells by
 * index. The first two raw values are kept in changeFields, in the same order the constructor
 * expects lastRate, so one instance's snapshot can be compared with a later one to flag cells for
 * highlighting.
 */
package com.elveza.stock.stocktable.bean;

import android.view.Gravity;


import com.elveza.android.data.PriceFormatter;



public class BKListInfo implements IAnnouncementInfo {

	private int[] color; // 颜色
	/**
	 * Raw values behind info cells 0 and 1, in the same order as lastRate in the constructor.
	 */
	private int[] changeFields = new int[2];
	/**
	 * One flag per entry of changeFields; true marks a cell whose raw value differs from the
	 * previous snapshot.
	 */
	private boolean[] hasChanged = new boolean[changeFields.length];
	private String code; // 板块代码
	private String currentPrice; // 当前价格
	private String name; // 板块名称
	private String rate; // 涨幅
	private String rate3day; // 三日涨幅
	private String change; // 涨跌
	private String change3day; // 三日涨跌
	private String downCount; // 下跌家数
	private String upCount; // 上涨家数
	private String totalMoney; // 总金额
	private String vol; // 成交量
	private String topStock; // 领涨股票
	private String[] info; // 信息

	private boolean hasAnnouncement;
	private String mTotalShiZhi;// 总市值
	private String mLiuTongShiZhi;// 流通市值

	public BKListInfo(String code, String name, byte precision, byte bnews, int upperlimit, int lowerLimit,
			int topcode, int topnum, int bottomnum, int change, int expchg, int expchgpc, int turnover,
			int leadingPrice, String topstockName, int[] lastRate,long totalShiZhi,long liuTongShiZhi) {
		// Both arrays must exist before init writes into them. Slot 11 of info and color slots
		// other than 0, 1, 4 and 6 are never assigned, so they stay null and 0.
		color = new int[12];
		info = new String[12];
		// With no previous snapshot both flags stay false and nothing is highlighted. Example:
		// lastRate {120, -30} against lowerLimit 125 and expchgpc -30 flags only cell 0.
		if(lastRate!=null)
		{
			hasChanged[0] = lastRate[0]!=lowerLimit;
			hasChanged[1] = lastRate[1]!=expchgpc;
		}
		this.init(code, name, precision, bnews, upperlimit, lowerLimit, topcode, topnum, bottomnum, change, expchg,
				expchgpc, turnover, leadingPrice, topstockName,totalShiZhi,liuTongShiZhi);
	}

	public void init(String code, String name, byte precision, byte bnews, int upperlimit, int lowerLimit, int topcode,
			int topnum, int bottomnum, int change, int expchg, int expchgpc, int turnover, int leadingPrice,
			String topstockName,long totalShiZhi,long liuTongShiZhi) {
		// init does not recompute hasChanged, so calling it again refreshes the text but keeps the
		// old highlight flags.
		changeFields[0] = lowerLimit;
		changeFields[1] = expchgpc;
		// name, code and topstockName must be non-null because they are trimmed.
		this.name = name.trim();
		this.code = code.trim();
		this.rate = PriceFormatter.formatPercent(lowerLimit, precision);
		this.rate3day = PriceFormatter.formatPercent(expchgpc, precision);
		this.change = PriceFormatter.formatPercent(change, precision);
		this.change3day = PriceFormatter.formatPercent(expchg, precision);
		this.currentPrice = PriceFormatter.formatPrice(upperlimit, precision);
		this.totalMoney = RankingStockInfo.formatTotalMoney(topcode);
		this.hasAnnouncement = bnews != 0;
		this.vol = RankingStockInfo.formatVol(code, turnover);
		this.topStock = "  " + topstockName.trim();
		mTotalShiZhi = PriceFormatter.formatMarketValue(totalShiZhi);
		mLiuTongShiZhi = PriceFormatter.formatLiuTongValue(liuTongShiZhi);
		
		// Cell 6 takes its color from the same raw value as cell 0, not from its own value.
		color[0] = color[6] = PriceFormatter.getChangeColor(lowerLimit);
		color[1] = PriceFormatter.getChangeColor(expchgpc);
		color[4] = 3;

		info[0] = rate;
		info[1] = rate3day;
		info[2] = topStock;
		// Joins the two counts into one cell, e.g. 12 and 5 become "12/5".
		info[3] = topnum + "/" + bottomnum;
		info[4] = totalMoney;
		info[5] = vol;
		
		info[6] = currentPrice;
		info[7] = this.change;
		info[8] = change3day;
		
		info[9] = mTotalShiZhi;
		info[10] = mLiuTongShiZhi;
	}

	public int[] getChangeFields() {
		// Returns the live array, not a copy, so a caller that changes it changes this item's
		// snapshot.
		return changeFields;
	}

	@Override
	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getColor(int colorNum) {
		return color[colorNum];
	}

	public String getInfo(int infoNum) {
		return info[infoNum];
	}

	public int getTextSize(int textSizeNum) {
		// Cell 2, the leading-stock text, is drawn smaller than every other cell.
		return textSizeNum == 2 ? 15 : 17;
	}

	public int getTextGravity(int gravityNum) {
		return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
	}

	public int getBackgroundColor(int bgNum) {
		// Only cells 0 and 1 can be highlighted, matching the two tracked values; any other index
		// gets 0.
		if (bgNum == 0 || bgNum == 1) {
			return hasChanged[bgNum] ? PriceFormatter
					.getHighlightColor() : 0;
		} else {
			return 0;
		}
	}

	public boolean[] getHasChanged() {
		return hasChanged;
	}

	@Override
	public void setHasAnnouncement(Boolean hasAnnouncement) {
		// A null argument counts as no announcement.
		this.hasAnnouncement = null == hasAnnouncement ? false : hasAnnouncement;
	}

	@Override
	public boolean hasAnnouncement() {
		return hasAnnouncement;
	}
}
