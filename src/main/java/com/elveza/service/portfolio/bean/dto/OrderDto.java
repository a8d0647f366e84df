/*
 * Adds one OrderData payload to BaseDto's status fields; the payload is null until setData is
 * called.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.OrderData;

public class OrderDto extends BaseDto {
	private OrderData data;

	public OrderDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public OrderData getData() {
		return data;
	}

	public void setData(OrderData data) {
		this.data = data;
	}
	
}
