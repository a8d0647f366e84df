/*
 * Adds a list of QueryCapitalData to BaseDto's status fields; getListData returns null until a
 * list has been set.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.QueryCapitalData;

import java.util.List;

public class QueryCapitalDto extends BaseDto {
	private List<QueryCapitalData> listData;

	public QueryCapitalDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<QueryCapitalData> getListData() {
		return listData;
	}

	public void setListData(List<QueryCapitalData> listData) {
		this.listData = listData;
	}
	
}
