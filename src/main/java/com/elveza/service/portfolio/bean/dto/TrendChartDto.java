/*
 * Holds the list of trend chart points returned by a query, adding one list field with a plain
 * getter and setter to BaseDto.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.TrendChartData;

import java.util.List;

/**
 * 获取走势图
 */
public class TrendChartDto extends BaseDto {

    /**
     * Null until setListData runs; the setter keeps the caller's list reference as given.
     */
    private List<TrendChartData> listData;

    public TrendChartDto() {
        // Never runs; only references Hack for the hotfix patching
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<TrendChartData> getListData() {
        return listData;
    }

    public void setListData(List<TrendChartData> listData) {
        this.listData = listData;
    }

}
