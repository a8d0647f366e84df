/*
 * Adds a list of QueryHoldingData to BaseDto's status fields; getListData returns null until
 * setListData stores a list.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.QueryHoldingData;

import java.util.List;

public class QueryHoldingDto extends BaseDto {
	private List<QueryHoldingData> listData;

	public QueryHoldingDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<QueryHoldingData> getListData() {
		return listData;
	}

	public void setListData(List<QueryHoldingData> listData) {
		this.listData = listData;
	}
	
}
