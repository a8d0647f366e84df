/*
 * Holds the simulated-portfolio yield ranking list, adding one list field with a plain getter and
 * setter to what BaseDto already carries.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.YieldRankingData;

import java.util.List;

/**
 * Desc : 模拟组合收益排行榜
 */
public class YieldRankingDto extends BaseDto {

    /**
     * Null until setListData runs; the setter keeps the caller's list reference as given.
     */
    private List<YieldRankingData> listData;

    public YieldRankingDto() {
        // Never runs; only references Hack for the hotfix patching
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<YieldRankingData> getListData() {
        return listData;
    }

    public void setListData(List<YieldRankingData> listData) {
        this.listData = listData;
    }
}
