/*
 * Adds a list of DiscoverData to BaseDto's status fields. The accessors are named getList and
 * setList although the field is listData, and getList returns null when nothing has been set.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.DiscoverData;

import java.util.List;

public class DiscoverDto extends BaseDto {

	private List<DiscoverData> listData;

	public DiscoverDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<DiscoverData> getList() {
		return listData;
	}

	public void setList(List<DiscoverData> listData) {
		this.listData = listData;
	}
}
