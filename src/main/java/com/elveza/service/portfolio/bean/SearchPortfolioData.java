/*
 * Holds one portfolio search hit that may arrive with either capitalized or lowercase field names.
 * It keeps both sets of fields and chooses between them when read. The lowercase zjzh acts as the
 * switch: when it is non-null, the getters return the lowercase fields, and otherwise the
 * capitalized ones.
 */
package com.elveza.service.portfolio.bean;

import java.io.Serializable;

public class SearchPortfolioData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Zjzh; // 组合 id
	private String ZhuheName; // 组合名
	private String StartDate; // 组合的建仓时间
	private String UerName;
	private String UserID; // 用户id
	private double YkRateYear; // 年化收益率
	private boolean IsConcern; // 当前用户是否关注了此组合
	private boolean Zhlx; // 组合类型
	private int Zuheflag; // 是否是真实组合：1-是真实真合，其它为模拟组合

	private String zjzh;
	private String zhuheName;
	private String startDate;
	private String uerName;
	private String userID;
	private double ykRateYear; // 年化收益率
	private int zuheFlag; // 是否是真实组合：1-是真实真合，其它为模拟组合
	private boolean isConcern; // 当前用户是否关注了此组合
	private int concernCnt;

	public String getZjzh(){
	    return zjzh != null ? zjzh : Zjzh;
	}
	public String getZhuheName(){
	    return zjzh != null ? zhuheName : ZhuheName;
	}
	public String getStartDate(){
	    return zjzh != null ? startDate : StartDate;
	}

	public String getUerName(){
	    return zjzh != null ? uerName : UerName;
	}
	public double getYkRateYear(){
	    return zjzh != null ? ykRateYear : YkRateYear;
	}

	public boolean isConcern(){
	    return zjzh != null ? isConcern : IsConcern;
	}

	/**
	 * Writes both flags, so isConcern() returns the new value whichever set is active.
	 */
	public void setIsConcern(boolean isConcern){
	    this.IsConcern = isConcern;
	    this.isConcern = isConcern;
	}

	public boolean isRealZuhe(){
	    // Returns true when zjzh is set and zuheFlag is 1. It also returns true whenever the
	    // capitalized Zuheflag is 1, even if zjzh is set.
	    return (zjzh != null && zuheFlag == 1) || Zuheflag == 1;
	}

	public int getZuheflag() {
		return zjzh != null ? zuheFlag : Zuheflag;
	}

}
