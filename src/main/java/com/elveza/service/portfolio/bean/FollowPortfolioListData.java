/*
 * Holds one row of a followed-portfolio list: ids, comment, view count, permission, initial and
 * period rates, start date, rank, order, name and owner nickname. Each server-side value is a
 * string with a getter and setter. One extra boolean, isEdit, is not a server value and only
 * records an in-app edit state. Rates and counts are text, so they must be parsed before any
 * arithmetic. A numeric sort also needs parsing first, because string order puts "10" before "9".
 */
package com.elveza.service.portfolio.bean;

import cn.jiajixin.nuwa.Hack;

public class FollowPortfolioListData {

	private String idx;
	private String zjzh;
	private String comment;
	private String concerned;
	private String viewCount;
	private String permit;
	private String initYkRate;
	private String ykRate;
	private String ykRateDay;
	private String ykRateWeek;
	private String ykRateMonth;
	private String ykRateYear;
	private String startDate;
	private String portfRank;
	/**
	 * Sort position as text; compare it as a parsed number, not a string, to get numeric order.
	 */
	private String order;
	private String zhmc;
	private String uidNick;

	/**
	 * Defaults to false, and only setEdit changes it.
	 */
	private boolean isEdit;

	public FollowPortfolioListData() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The getter and setter are named isEdit and setEdit, so JavaBean-style mapping sees a
	 * property called edit.
	 */
	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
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

	public String getZhmc() {
		return zhmc;
	}

	public void setZhmc(String zhmc) {
		this.zhmc = zhmc;
	}

	public String getUidNick() {
		return uidNick;
	}

	public void setUidNick(String uidNick) {
		this.uidNick = uidNick;
	}

}
