/*
 * Adds a list of QueryCancelOrderListData to BaseDto's result code and message; the list is null
 * until setListData stores one.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.QueryCancelOrderListData;

import java.util.List;

public class QueryCancelOrderListDto extends BaseDto {
	private List<QueryCancelOrderListData> listData;

	public QueryCancelOrderListDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<QueryCancelOrderListData> getListData() {
		return listData;
	}

	public void setListData(List<QueryCancelOrderListData> listData) {
		this.listData = listData;
	}
	
}
