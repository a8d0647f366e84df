/*
 * Adds a list of QueryHistoryEntrustData to BaseDto's status fields. getListData does not
 * substitute an empty list, so it returns null until setListData runs.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.QueryHistoryEntrustData;

import java.util.List;

/**
 * 历史委托
 *
 */
public class QueryHistoryEntrustDto extends BaseDto {
	
	private List<QueryHistoryEntrustData> listData;

	public QueryHistoryEntrustDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<QueryHistoryEntrustData> getListData() {
		return listData;
	}

	public void setListData(List<QueryHistoryEntrustData> listData) {
		this.listData = listData;
	}
	
}
