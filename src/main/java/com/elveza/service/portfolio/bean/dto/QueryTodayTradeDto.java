/*
 * Holds the list of today's trade records returned by a query, adding one list field with a plain
 * getter and setter to what BaseDto already carries.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.QueryTodayTradeData;

import java.util.List;

/**
 * Desc : 查询当日交割
 */
public class QueryTodayTradeDto extends BaseDto {

    /**
     * Null until setListData runs; the setter keeps the caller's list reference as given.
     */
    private List<QueryTodayTradeData> listData;

    public QueryTodayTradeDto() {
        // Never runs; only references Hack for the hotfix patching
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<QueryTodayTradeData> getListData() {
        return listData;
    }

    public void setListData(List<QueryTodayTradeData> listData) {
        this.listData = listData;
    }

}
