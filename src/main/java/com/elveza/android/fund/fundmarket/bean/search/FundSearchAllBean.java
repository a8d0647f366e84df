/*
 * Gathers every section of a combined search response into one serializable holder: funds,
 * high-yield funds, held funds, stocks, portfolios, company managers, fortune accounts, subjects,
 * indexes and sectors. Most sections pair a count with a list, and some add a search-type string,
 * all set independently, so a count need not match the size of its list. Lists are null until set
 * and are kept by reference. Field declarations are scattered, with two counts declared next to
 * their accessors.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import com.elveza.android.fund.retrofit.bean.FundCaifuhaoSearchBean;
import com.elveza.android.fund.retrofit.bean.FundCompanyManagerSearchBean;

import java.io.Serializable;
import java.util.List;

public class FundSearchAllBean implements Serializable {

    //所有基金
    private int FundsNum;// 基金总数
    /**
     * FundSearchType, CombinationsSearchType, ZSSearchType, SharesSearchType and BKSearchType each
     * hold a separate search-type string for their own section; none falls back to another when
     * null.
     */
    private String FundSearchType;// 搜索类型
    /**
     * FundsNum is stored separately from this list and never derived from its size, so the two can
     * differ.
     */
    private List<FundSearchFundsBean> Funds;// 基金

    //热门
    private List<FundSearchHighFundBean> HighFunds;// 高收益基金
    //持有
    private int HoldFundsNum;// 已持有基金数
    private List<FundSearchHoldFundsBean> HoldFunds;// 持有基金
    /**
     * Although declared under the held-funds group, this list pairs with SharesNum,
     * SharesSearchType and SharesPublicUrl declared further down.
     */
    private List<FundSearchStockBean> Shares;// 股票

    //组合
    private int CombinationsNum;// 基金组合数
    private String CombinationsSearchType;// 搜索类型
    private List<FundSearchCompositeBean> Combinations;// 基金组合

    //公司经理
    private int FundCompanyManagerSearchTotalCount;// 公司经理总数
    /**
     * FundCompanyManagerSearchTotalCount is this list's count; like the other sections, the pair
     * is set independently.
     */
    private List<FundCompanyManagerSearchBean> FundCompanyManagerSearch;// 公司经理

    //财富号
    private List<FundCaifuhaoSearchBean> FundMSearchFortuneSearch;// 财富号
    /**
     * Count for FundMSearchFortuneSearch, set on its own rather than computed from the list.
     */
    private int FundMSearchFortuneSearchCount;

    //专题
    private List<FundSearchSubjectBean> Subject;// 专题

    //指数
    private int ZSNum;// 指数个数
    private String ZSSearchType;// 搜索类型
    private List<FundSearchZSBean> ZS;// 指数
    //股票
    private String SharesSearchType;// 搜索类型
    private int SharesNum;// 股票个数
    /**
     * Kept as a raw string; nothing here validates or builds it.
     */
    private String SharesPublicUrl;

    //板块
    private int BKNum;// 板块个数
    private String BKSearchType;// 搜索类型
    private List<FundSearchBKBean> BK;// 板块

    public String getFundSearchType() {
        return FundSearchType;
    }

    public void setFundSearchType(String fundSearchType) {
        FundSearchType = fundSearchType;
    }

    public String getCombinationsSearchType() {
        return CombinationsSearchType;
    }

    public void setCombinationsSearchType(String combinationsSearchType) {
        CombinationsSearchType = combinationsSearchType;
    }

    public String getSharesSearchType() {
        return SharesSearchType;
    }

    public void setSharesSearchType(String sharesSearchType) {
        SharesSearchType = sharesSearchType;
    }

    public String getZSSearchType() {
        return ZSSearchType;
    }

    public void setZSSearchType(String zsSearchType) {
        ZSSearchType = zsSearchType;
    }

    public String getBKSearchType() {
        return BKSearchType;
    }

    public void setBKSearchType(String bkSearchType) {
        BKSearchType = bkSearchType;
    }

    public int getZSNum() {
        return ZSNum;
    }

    public void setZSNum(int zsNum) {
        ZSNum = zsNum;
    }

    public int getBKNum() {
        return BKNum;
    }

    public void setBKNum(int bkNum) {
        BKNum = bkNum;
    }

    public List<FundSearchZSBean> getZS() {
        return ZS;
    }

    public void setZS(List<FundSearchZSBean> zs) {
        ZS = zs;
    }

    public List<FundSearchBKBean> getBK() {
        return BK;
    }

    public void setBK(List<FundSearchBKBean> bk) {
        BK = bk;
    }

    public int getCombinationsNum() {
        return CombinationsNum;
    }

    public void setCombinationsNum(int combinationsNum) {
        CombinationsNum = combinationsNum;
    }

    public int getFundCompanyManagerSearchTotalCount() {
        return FundCompanyManagerSearchTotalCount;
    }

    public void setFundCompanyManagerSearchTotalCount(int fundCompanyManagerSearchTotalCount) {
        FundCompanyManagerSearchTotalCount = fundCompanyManagerSearchTotalCount;
    }

    public int getFundMSearchFortuneSearchCount() {
        return FundMSearchFortuneSearchCount;
    }

    public void setFundMSearchFortuneSearchCount(int fundMSearchFortuneSearchCount) {
        FundMSearchFortuneSearchCount = fundMSearchFortuneSearchCount;
    }

    public int getFundsNum() {
        return FundsNum;
    }

    public void setFundsNum(int fundsNum) {
        FundsNum = fundsNum;
    }

    public int getHighFundsNum() {
        return HighFundsNum;
    }

    public void setHighFundsNum(int highFundsNum) {
        HighFundsNum = highFundsNum;
    }

    /**
     * Declared after its accessors; field position has no effect on Java serialization or on the
     * getters above, which read it the same way.
     */
    private int HighFundsNum;// 高收益基金个数

    public int getHoldFundsNum() {
        return HoldFundsNum;
    }

    public void setHoldFundsNum(int holdFundsNum) {
        HoldFundsNum = holdFundsNum;
    }

    public int getSharesNum() {
        return SharesNum;
    }

    public void setSharesNum(int sharesNum) {
        SharesNum = sharesNum;
    }

    public int getSubjectNum() {
        return SubjectNum;
    }

    public void setSubjectNum(int subjectNum) {
        SubjectNum = subjectNum;
    }

    /**
     * Declared after its accessors like HighFundsNum; it is the count for the Subject list but is
     * set separately from it.
     */
    private int SubjectNum;// 专题个数

    public void setCombinations(List<FundSearchCompositeBean> combinations) {
        Combinations = combinations;
    }

    public List<FundSearchCompositeBean> getCombinations() {
        return Combinations;
    }


    /**
     * Despite its type-like name this is an ordinary void method, not a constructor, and it
     * assigns Combinations exactly as setCombinations does, so both routes leave the same state.
     */
    public void FundSearchCompositeBean(List<FundSearchCompositeBean> combinations) {
        Combinations = combinations;
    }

    public List<FundCompanyManagerSearchBean> getFundCompanyManagerSearch() {
        return FundCompanyManagerSearch;
    }

    public void setFundCompanyManagerSearch(List<FundCompanyManagerSearchBean> fundCompanyManagerSearch) {
        FundCompanyManagerSearch = fundCompanyManagerSearch;
    }

    public List<FundCaifuhaoSearchBean> getFundMSearchFortuneSearch() {
        return FundMSearchFortuneSearch;
    }

    public void setFundMSearchFortuneSearch(List<FundCaifuhaoSearchBean> fundMSearchFortuneSearch) {
        FundMSearchFortuneSearch = fundMSearchFortuneSearch;
    }

    /**
     * Getters return the stored list itself, not a copy, so changes made through a returned list
     * alter this bean.
     */
    public List<FundSearchFundsBean> getFunds() {
        return Funds;
    }

    public void setFunds(List<FundSearchFundsBean> funds) {
        Funds = funds;
    }

    public List<FundSearchHighFundBean> getHighFunds() {
        return HighFunds;
    }

    public void setHighFunds(List<FundSearchHighFundBean> highFunds) {
        HighFunds = highFunds;
    }

    public List<FundSearchHoldFundsBean> getHoldFunds() {
        return HoldFunds;
    }

    public void setHoldFunds(List<FundSearchHoldFundsBean> holdFunds) {
        HoldFunds = holdFunds;
    }

    public List<FundSearchStockBean> getShares() {
        return Shares;
    }

    public void setShares(List<FundSearchStockBean> shares) {
        Shares = shares;
    }

    public List<FundSearchSubjectBean> getSubject() {
        return Subject;
    }

    public void setSubject(List<FundSearchSubjectBean> subject) {
        Subject = subject;
    }

    public String getSharesPublicUrl() {
        return SharesPublicUrl;
    }

    public void setSharesPublicUrl(String sharesPublicUrl) {
        SharesPublicUrl = sharesPublicUrl;
    }
}
