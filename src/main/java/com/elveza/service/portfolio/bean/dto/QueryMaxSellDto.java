/*
 * Adds one QueryMaxSellData payload to BaseDto's status fields; the payload stays null until
 * setData is called.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.QueryMaxSellData;

public class QueryMaxSellDto extends BaseDto {
	private QueryMaxSellData data;

	public QueryMaxSellDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public QueryMaxSellData getData() {
		return data;
	}

	public void setData(QueryMaxSellData data) {
		this.data = data;
	}
	
}
