/*
 * Groups the funds under one category of a strategy recommendation: a category name and type, a
 * count, two period labels, sort and single flags, and the fund items in StrategyList, all behind
 * plain getters and setters.
 */
package com.elveza.android.fund.centralis.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 理财策略-策略推荐-基金 分类 bean
 */
public class FundStrategyGroupBean implements Serializable {

    private String FUNDNAME;
    private String FTYPE;
    private int COUNT;
    private String PERIODNAME1;
    private String PERIODNAME2;
    /**
     * isSort defaults to "" and isSingle to false, and COUNT to 0, so a group whose values were
     * never set reads as empty and not single. COUNT is stored on its own and is not derived from
     * the size of StrategyList.
     */
    private String isSort = "";
    private boolean isSingle = false;

    private List<FundStrategyItemBean> StrategyList;

    public String getFUNDNAME() {
        return FUNDNAME;
    }

    public void setFUNDNAME(String fUNDNAME) {
        FUNDNAME = fUNDNAME;
    }

    public String getFTYPE() {
        return FTYPE;
    }

    public void setFTYPE(String fTYPE) {
        FTYPE = fTYPE;
    }

    public int getCOUNT() {
        return COUNT;
    }

    public void setCOUNT(int cOUNT) {
        COUNT = cOUNT;
    }

    public String getPERIODNAME1() {
        return PERIODNAME1;
    }

    public void setPERIODNAME1(String pERIODNAME1) {
        PERIODNAME1 = pERIODNAME1;
    }

    public String getPERIODNAME2() {
        return PERIODNAME2;
    }

    public void setPERIODNAME2(String pERIODNAME2) {
        PERIODNAME2 = pERIODNAME2;
    }

    public String getIsSort() {
        return isSort;
    }

    public void setIsSort(String isSort) {
        this.isSort = isSort;
    }

    /**
     * This accessor pair follows the boolean bean pattern, so introspection names the property
     * single.
     */
    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public List<FundStrategyItemBean> getStrategyList() {
        return StrategyList;
    }

    public void setStrategyList(List<FundStrategyItemBean> strategyList) {
        StrategyList = strategyList;
    }

}
