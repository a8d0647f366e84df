/*
 * Adds a list of QueryAllHistoryTradeData to BaseDto's result code and message; getListData
 * returns the stored list, or null before setListData runs.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.QueryAllHistoryTradeData;

import java.util.List;

public class QueryAllHistoryTradeDto extends BaseDto {
	private List<QueryAllHistoryTradeData> listData;

	public QueryAllHistoryTradeDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<QueryAllHistoryTradeData> getListData() {
		return listData;
	}

	public void setListData(List<QueryAllHistoryTradeData> listData) {
		this.listData = listData;
	}
	
}
