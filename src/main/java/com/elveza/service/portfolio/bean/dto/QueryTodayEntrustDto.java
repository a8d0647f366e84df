/*
 * Holds the list of today's entrust records returned by a query, adding one list field with a
 * plain getter and setter to what BaseDto already carries.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.QueryTodayEntrustData;

import java.util.List;

/**
 * Desc : 查询当日委托全信息
 */
public class QueryTodayEntrustDto extends BaseDto {

    /**
     * Null until setListData runs; the setter keeps the caller's list reference as given.
     */
    private List<QueryTodayEntrustData> listData;

    public QueryTodayEntrustDto() {
        // Never runs; only references Hack for the hotfix patching
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<QueryTodayEntrustData> getListData() {
        return listData;
    }

    public void setListData(List<QueryTodayEntrustData> listData) {
        this.listData = listData;
    }


}
