/*
 * Adds one QueryMaxBuyData payload to BaseDto's status fields; getData returns null until setData
 * stores one.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.QueryMaxBuyData;

public class QueryMaxBuyDto extends BaseDto {
	private QueryMaxBuyData data;

	public QueryMaxBuyDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public QueryMaxBuyData getData() {
		return data;
	}

	public void setData(QueryMaxBuyData data) {
		this.data = data;
	}

	
}
