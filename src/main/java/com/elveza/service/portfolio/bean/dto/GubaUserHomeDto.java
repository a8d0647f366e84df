/*
 * Adds a list of GubaUserHomeData, held in a field named list, to BaseDto's status fields; getList
 * returns null until setList runs.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.GubaUserHomeData;

import java.util.List;

public class GubaUserHomeDto extends BaseDto {
	private List<GubaUserHomeData> list;

	public GubaUserHomeDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<GubaUserHomeData> getList() {
		return list;
	}

	public void setList(List<GubaUserHomeData> list) {
		this.list = list;
	}
}
