/*
 * Carries one entry of a hot search list (fund code, name and type, search count, rank and rank
 * change) with plain accessors and no validation.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import java.io.Serializable;

public class FundSearchHotListBean implements Serializable{
    private String FundCode;//基金代码
    private int SearchNum;//搜索次数
    /**
     * Rank is a string while SearchNum and RankVary are ints, so comparing ranks numerically
     * requires the caller to parse this value.
     */
    private String Rank;//排名
    private String FundType;//基金类型
    private String ShortName;//基金名称
    /**
     * Set to 0 explicitly, which is also the int default, so an entry whose change was never set
     * reads as 0.
     */
    private int RankVary = 0; //排名变化

    public int getRankVary() {
        return RankVary;
    }

    public void setRankVary(int rankVary) {
        RankVary = rankVary;
    }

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

    public String getRank() {
        return Rank;
    }

    public void setRank(String rank) {
        Rank = rank;
    }

    public String getFundType() {
        return FundType;
    }

    public void setFundType(String fundType) {
        FundType = fundType;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }
}
