/*
 * Adds a list of HoldChangeData to BaseDto's status fields through getList and setList. A null
 * list is returned as null.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.HoldChangeData;

import java.util.List;

public class HoldChangeDto extends BaseDto {

	private List<HoldChangeData> listData;

	public HoldChangeDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<HoldChangeData> getList() {
		return listData;
	}

	public void setList(List<HoldChangeData> listData) {
		this.listData = listData;
	}
}
