package com.elveza.service.portfolio.bean.dto;

import com.elveza.service.portfolio.bean.YKNewData;

import java.util.List;

/**
 * The profit trend of a portfolio beside its index, one YKNewData a day (newest first).
 */
public class YKNewDto extends BaseDto {
    private List<YKNewData> listData;

    public List<YKNewData> getList() {
        return listData;
    }
}
