/*
 * Holds one row of a portfolio yield ranking. Rates, counts, dates and identifiers stay as the
 * strings they arrive as, each behind a plain getter and setter. Only the ownership and followed
 * flags are booleans, and their setters take the raw "0" or "1" text instead of a boolean,
 * converting it as it is stored. No field depends on another, so setters may run in any order. A
 * new object starts with both flags false and every string null.
 */
package com.elveza.service.portfolio.bean;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

/**
 * 收益排名数据bean
 *
 */
public class YieldRankingData {
	/**
	 * 投组名称
	 */
	private String zhmc;
	/**
	 * 是否关注
	 */
	private boolean ifConserned;
	/**
	 * 名次
	 */
	private String idx;
	/**
	 * 投组代码
	 */
	private String zjzh;
	/**
	 * 投组评论数
	 */
	private String comment;
	/**
	 * 投组关注数
	 */
	private String concerned;
	/**
	 * 投组查看数
	 */
	private String viewCount;
	/**
	 * 投组所有者权限
	 */
	private String permit;
	/**
	 * 期初市值
	 */
	private String initYkRate;
	/**
	 * 总收益率
	 */
	private String ykRate;
	/**
	 * 日收益率
	 */
	private String ykRateDay;
	/**
	 * 周收益率
	 */
	private String ykRateWeek;
	/**
	 * 月收益率
	 */
	private String ykRateMonth;
	/**
	 * 年收益率
	 */
	private String ykRateYear;
	/**
	 * 成立日期
	 */
	private String startDate;
	/**
	 * 所属排行榜名称
	 */
	private String portfRank;
	/**
	 * 投组归类
	 */
	private String order;
	/**
	 * 持仓股票数
	 */
	private String holdPos;
	/**
	 * 是否持有该投组 0 : 未持有  1 : 已持有
	 */
	private boolean isOwened;
	/**
	 * 组合归属人Id
	 */
	private String userid;
	/**
	 * 组合归属人昵称
	 */
	private String uidNick;
	
	private String jz;

	/**
	 * The branch never executes because Boolean.FALSE unboxes to false, so nothing is printed; the
	 * block only keeps a reference to the Hack class in the constructor.
	 */
	public YieldRankingData() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getWinCntRate() {
		return winCntRate;
	}

	public void setWinCntRate(String winCntRate) {
		this.winCntRate = winCntRate;
	}

	/**
	 * Declared after its accessors, which Java allows; it behaves like the other fields and stays
	 * null until setWinCntRate is called.
	 */
	private String winCntRate;

	public String getJz() {
		return jz;
	}

	public void setJz(String jz) {
		this.jz = jz;
	}

	public boolean isOwened() {
		return isOwened;
	}

	/**
	 * Converts the raw text: null or "" gives false, "0" gives false and "1" gives true. Any other
	 * string, for example "2", matches neither branch and leaves the flag as it was. That is false
	 * on a new object, but true after an earlier "1".
	 */
	public void setOwened(String isOwened) {
		if(TextUtils.isEmpty(isOwened)) {
			this.isOwened = false;
			// Returning here clears the flag for empty input even when an earlier call had set it
			// to true.
			return;
		}
		if("0".equals(isOwened)) {
			this.isOwened = false;
		}else if("1".equals(isOwened)) {
			this.isOwened = true;
		}
	}

	public boolean isIfConserned() {
		return ifConserned;
	}

	/**
	 * Same conversion as setOwened: "1" sets true, and "0", null and "" set false. Any other text
	 * keeps the previous value.
	 */
	public void setIfConserned(String ifConserned) {
		if(TextUtils.isEmpty(ifConserned)) {
			this.ifConserned = false;
			return;
		}
		if("0".equals(ifConserned)) {
			this.ifConserned = false;
		}else if("1".equals(ifConserned)) {
			this.ifConserned = true;
		}
	}

	public String getZhmc() {
		return zhmc;
	}

	public void setZhmc(String zhmc) {
		this.zhmc = zhmc;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getZjzh() {
		return zjzh;
	}

	public void setZjzh(String zjzh) {
		this.zjzh = zjzh;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getConcerned() {
		return concerned;
	}

	public void setConcerned(String concerned) {
		this.concerned = concerned;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getPermit() {
		return permit;
	}

	public void setPermit(String permit) {
		this.permit = permit;
	}

	public String getInitYkRate() {
		return initYkRate;
	}

	public void setInitYkRate(String initYkRate) {
		this.initYkRate = initYkRate;
	}

	public String getYkRate() {
		return ykRate;
	}

	public void setYkRate(String ykRate) {
		this.ykRate = ykRate;
	}

	public String getYkRateDay() {
		return ykRateDay;
	}

	public void setYkRateDay(String ykRateDay) {
		this.ykRateDay = ykRateDay;
	}

	public String getYkRateWeek() {
		return ykRateWeek;
	}

	public void setYkRateWeek(String ykRateWeek) {
		this.ykRateWeek = ykRateWeek;
	}

	public String getYkRateMonth() {
		return ykRateMonth;
	}

	public void setYkRateMonth(String ykRateMonth) {
		this.ykRateMonth = ykRateMonth;
	}

	public String getYkRateYear() {
		return ykRateYear;
	}

	public void setYkRateYear(String ykRateYear) {
		this.ykRateYear = ykRateYear;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getPortfRank() {
		return portfRank;
	}

	public void setPortfRank(String portfRank) {
		this.portfRank = portfRank;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getHoldPos() {
		return holdPos;
	}

	public void setHoldPos(String holdPos) {
		this.holdPos = holdPos;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUidNick() {
		return uidNick;
	}

	public void setUidNick(String uidNick) {
		this.uidNick = uidNick;
	}
}
