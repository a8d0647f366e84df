/*
 * Adds a list of QueryHistoryTradeData to BaseDto's result code and message. The list is returned
 * as stored, or null before setListData runs.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.QueryHistoryTradeData;

import java.util.List;

public class QueryHistoryTradeDto extends BaseDto {
	private List<QueryHistoryTradeData> listData;

	public QueryHistoryTradeDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<QueryHistoryTradeData> getListData() {
		return listData;
	}

	public void setListData(List<QueryHistoryTradeData> listData) {
		this.listData = listData;
	}
	
}
