/*
 * Bundles one portfolio detail view into a single holder: detail info, capital data, holdings,
 * outward trend analysis and a rebalance hint, each filled through its setter. Two checks then
 * decide whether the bundle is complete enough to show. The owner's own view needs every part,
 * including capital data. Another user's view does not need capital data. clone makes a
 * field-by-field copy, so the original and the copy share the same nested objects and holdings
 * list.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.PortfolioDetailData;
import com.elveza.service.portfolio.bean.QueryCapitalData;
import com.elveza.service.portfolio.bean.QueryHoldingData;
import com.elveza.service.portfolio.bean.SOTrendChartData;

import java.util.List;

/**
 * Desc : 组合详情(对外)
 */

public class SOPortfolioDetailDto implements Cloneable {

    private PortfolioDetailData portfolioDetailData; // 组合详情信息

    private QueryCapitalData queryCapitalData; // 资金信息

    private List<QueryHoldingData> queryHoldingDataList; // 持仓信息

    private SOTrendChartData soTrendChartData; // 收益分析(对外)

    private String theNewTradeHint; // 调仓提醒，没有提醒显示空字符串

    public SOPortfolioDetailDto() {
        // Never runs; only references Hack for the hotfix patching
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PortfolioDetailData getPortfolioDetailData() {
        return portfolioDetailData;
    }

    public void setPortfolioDetailData(PortfolioDetailData portfolioDetailData) {
        this.portfolioDetailData = portfolioDetailData;
    }

    public QueryCapitalData getQueryCapitalData() {
        return queryCapitalData;
    }

    public void setQueryCapitalData(QueryCapitalData queryCapitalData) {
        this.queryCapitalData = queryCapitalData;
    }

    public List<QueryHoldingData> getQueryHoldingDataList() {
        return queryHoldingDataList;
    }

    public void setQueryHoldingDataList(List<QueryHoldingData> queryHoldingDataList) {
        this.queryHoldingDataList = queryHoldingDataList;
    }

    public SOTrendChartData getSoTrendChartData() {
        return soTrendChartData;
    }

    public void setSoTrendChartData(SOTrendChartData soTrendChartData) {
        this.soTrendChartData = soTrendChartData;
    }

    public String getTheNewTradeHint() {
        return theNewTradeHint;
    }

    public void setTheNewTradeHint(String theNewTradeHint) {
        // A null hint is stored as an empty string, so once this setter has run the hint check in
        // both validity methods passes; only a hint never set stays null.
        this.theNewTradeHint = theNewTradeHint == null ? "" : theNewTradeHint;
    }

    /** 我的资产是否正确 */
    public boolean isMyAssetCorrect() {
        // True only when all five fields are non-null; an empty holdings list still counts as
        // present.
        return portfolioDetailData != null && queryCapitalData != null && queryHoldingDataList != null
                && soTrendChartData != null && theNewTradeHint != null;
    }

    /** 别人资产是否正确 */
    public boolean isOtherAssetCorrect() {
        // Same as isMyAssetCorrect without the capital check, so a bundle whose queryCapitalData
        // is null still passes here.
        return portfolioDetailData != null && queryHoldingDataList != null && soTrendChartData != null
                && theNewTradeHint != null;
    }

    @Override
    public Object clone() {
        SOPortfolioDetailDto dto = null;
        try {
            dto = (SOPortfolioDetailDto) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // Returns null only if super.clone threw, which Object.clone does not do for a class
        // implementing Cloneable.
        return dto;
    }
}
