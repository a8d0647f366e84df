/*
 * Holds one strategy recommendation as a Serializable bean. It carries a title, subtitle,
 * description, picture and URL, several display flags stored as strings, and StrategyTotalList,
 * the groups of recommended funds. Each group is a FundStrategyGroupBean holding
 * FundStrategyItemBean entries, and this type is what FundStrategyResultBean keeps in Datas.
 * Getters and setters pass values in and out unchanged, with no parsing.
 */
package com.elveza.android.fund.centralis.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 理财策略-策略推荐-基金 bean
 */
public class FundStrategyBean implements Serializable {
    private String Title;
    private String SubTitle;
    private String Description;
    private String Pic;
    private String Url;
    /**
     * Stored as an opaque string; the bean never compares it against known values.
     */
    private String clType;// 代表不同的业务状态
    /**
     * IsHB, IsSort and AdId start as empty strings instead of null, so callers get "" until a
     * value is set. The two flags are text such as "false" or "true", not booleans, and need
     * string comparison.
     */
    private String IsHB = "";// false|true
    private String IsSort = "";// false|true

    private String AdId = "";

    /**
     * These fields start as null and pass through unchanged; the bean gives their values no
     * meaning.
     */
    private String SPIC;
    private String STYPE;
    private String DISPLAY2MARK;
    private String DISPLAY3MARK;
    /**
     * The three Show flags hold "0" or "1" as strings, so a test such as equals("1") is needed
     * rather than a numeric or boolean check.
     */
    private String ShowMARK;// 0|1
    private String ShowSort;// 0|1
    private String Showunit;// 0|1
    private String ShowunitMark;
    private String ShowunitMark2;

    /**
     * Null until set; each group carries its own list of fund items.
     */
    private List<FundStrategyGroupBean> StrategyTotalList;

    public String getSPIC() {
        return SPIC;
    }

    public void setSPIC(String sPIC) {
        SPIC = sPIC;
    }

    public String getSTYPE() {
        return STYPE;
    }

    public void setSTYPE(String sTYPE) {
        STYPE = sTYPE;
    }

    public String getShowunitMark2() {
        return ShowunitMark2;
    }

    public void setShowunitMark2(String showunitMark2) {
        ShowunitMark2 = showunitMark2;
    }

    public String getDISPLAY2MARK() {
        return DISPLAY2MARK;
    }

    public void setDISPLAY2MARK(String dISPLAY2MARK) {
        DISPLAY2MARK = dISPLAY2MARK;
    }

    public String getDISPLAY3MARK() {
        return DISPLAY3MARK;
    }

    public void setDISPLAY3MARK(String dISPLAY3MARK) {
        DISPLAY3MARK = dISPLAY3MARK;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getClType() {
        return clType;
    }

    public void setClType(String clType) {
        this.clType = clType;
    }

    public String getIsHB() {
        return IsHB;
    }

    public void setIsHB(String isHB) {
        IsHB = isHB;
    }

    public String getIsSort() {
        return IsSort;
    }

    public void setIsSort(String isSort) {
        IsSort = isSort;
    }

    public List<FundStrategyGroupBean> getStrategyTotalList() {
        return StrategyTotalList;
    }

    public void setStrategyTotalList(List<FundStrategyGroupBean> strategyTotalList) {
        StrategyTotalList = strategyTotalList;
    }

    public String getAdId() {
        return AdId;
    }

    public void setAdId(String adId) {
        AdId = adId;
    }

    public String getShowMARK() {
        return ShowMARK;
    }

    public void setShowMARK(String showMARK) {
        ShowMARK = showMARK;
    }

    public String getShowSort() {
        return ShowSort;
    }

    public void setShowSort(String showSort) {
        ShowSort = showSort;
    }

    public String getShowunit() {
        return Showunit;
    }

    public void setShowunit(String showunit) {
        Showunit = showunit;
    }

    public String getShowunitMark() {
        return ShowunitMark;
    }

    public void setShowunitMark(String showunitMark) {
        ShowunitMark = showunitMark;
    }

}
