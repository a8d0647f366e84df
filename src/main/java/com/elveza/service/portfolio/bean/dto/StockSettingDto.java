/*
 * Holds the list of stocks offered for selection, adding one list field to what BaseDto already
 * carries.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.StockSettingData;

import java.util.List;

/**
 * Desc : 选择股票
 */
public class StockSettingDto extends BaseDto {

    private List<StockSettingData> listData;

    public StockSettingDto() {
        // Never runs; only references Hack for the hotfix patching
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The accessors are named getList and setList while the field is listData, so bean tools that
     * map by accessor name see a property called list.
     */
    public List<StockSettingData> getList() {
        return listData;
    }

    public void setList(List<StockSettingData> listData) {
        this.listData = listData;
    }
}
