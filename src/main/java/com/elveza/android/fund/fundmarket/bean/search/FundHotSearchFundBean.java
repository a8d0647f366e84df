/*
 * Describes one entry in the search page's hot-search ranking as a serializable holder of a fund's
 * code, names, search count and rank fields.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import java.io.Serializable;

/**
 * 搜索页热搜排行榜
 */
public class FundHotSearchFundBean implements Serializable{

	private String FundCode;//基金代码
	private int SearchNum;// 搜索次数
	private String ShortName;// 基金简称
	private String FundType;// 基金类型
	/**
	 * Stored as a plain int with default 0, which cannot be told apart from an explicit zero;
	 * nothing here checks its sign or range.
	 */
	private int RankVary;// 排名变化
	private int Rank;// 排名

	public String getFundCode() {
		return FundCode;
	}

	public void setFundCode(String fundCode) {
		FundCode = fundCode;
	}

	public int getSearchNum() {
		return SearchNum;
	}

	public void setSearchNum(int searchNum) {
		SearchNum = searchNum;
	}

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String shortName) {
		ShortName = shortName;
	}

	public String getFundType() {
		return FundType;
	}

	public void setFundType(String fundType) {
		FundType = fundType;
	}

	public int getRankVary() {
		return RankVary;
	}

	public void setRankVary(int rankVary) {
		RankVary = rankVary;
	}

	public int getRank() {
		return Rank;
	}

	public void setRank(int rank) {
		Rank = rank;
	}
	
}
