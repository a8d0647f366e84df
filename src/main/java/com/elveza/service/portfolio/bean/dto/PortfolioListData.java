/*
 * Holds the basic details of one portfolio in a list, mostly as strings behind plain accessors.
 * Ownership and follow state are stored as raw text and read back as booleans, where only "1"
 * means true. zuheflag is an int that isReal compares with 1.
 */
package com.elveza.service.portfolio.bean.dto;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

/**
 * 组合基本信息
 *
 */
public class PortfolioListData {
	/**
	 * idx
	 */
	private String idx;
	/**
	 * 组合号
	 */
	private String zjzh;
	/**
	 * 组合名称
	 */
	private String zhuheName;
	/**
	 * 当前用户是否拥有该组合
	 */
	private String isowened;
	/**
	 * 组合所有者id
	 */
	private String userid;
	/**
	 * 组合所有者昵称
	 */
	private String uidNick;
	/**
	 * 日收益率
	 */
	private String ykRateDay;
	/**
	 * 年收益率
	 */
	private String ykRateYear;
	/**
	 * 归类
	 */
	private String order;
	/**
	 * 关注1，取消关注0
	 */
	private String isZhuhe;
	/**
	 * 组合真头标记 1-是真头 0-不是真头
	 */
	private int zuheflag;
	/**
	 * 资产净值
	 */
	private String JZ;

	public boolean isWarning = false;

	public PortfolioListData() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getJZ() {
		return JZ;
	}

	public void setJZ(String jZ) {
		JZ = jZ;
	}

	public String getZjzh() {
		return zjzh;
	}

	public void setZjzh(String zjzh) {
		this.zjzh = zjzh;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getZhuheName() {
		return zhuheName;
	}

	public void setZhuheName(String zhuheName) {
		this.zhuheName = zhuheName;
	}

	/**
	 * Null or "" returns false and "1" returns true. Any other text, such as "0", falls through to
	 * the final false.
	 */
	public boolean getIsowened() {
		if(TextUtils.isEmpty(isowened)){
			return false;
		}else{
		if("1".equals(isowened)){
			return true;
		}}
		return false;
	}

	/**
	 * Stores the text unchanged; the conversion happens on each read in getIsowened.
	 */
	public void setIsowened(String isowened) {
		this.isowened = isowened;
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

	public String getYkRateDay() {
		return ykRateDay;
	}

	public void setYkRateDay(String ykRateDay) {
		this.ykRateDay = ykRateDay;
	}

	public String getYkRateYear() {
		return ykRateYear;
	}

	public void setYkRateYear(String ykRateYear) {
		this.ykRateYear = ykRateYear;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * Same rule as getIsowened: only "1" gives true, so "0", null and "" all give false.
	 */
	public boolean getIsZhuhe() {
		if(TextUtils.isEmpty(isZhuhe)){
			return false;
		}else{
			if("1".equals(isZhuhe)){
				return true;
			}
		}
		return false;
	}

	public void setIsZhuhe(String isZhuhe) {
		this.isZhuhe = isZhuhe;
	}

	/**
	 * 设置组合真头标志
	 */
	public void setZuheflag(int i) {
		this.zuheflag = i;
	}

	public int getZuheflag() {
		return this.zuheflag;
	}

	/**
	 * 是否真头组合
	 */
	public boolean isReal() {
		// Only exactly 1 gives true. Any other number gives false, including 0, which a new object
		// holds until setZuheflag runs.
		return zuheflag == 1;
	}
	
}
