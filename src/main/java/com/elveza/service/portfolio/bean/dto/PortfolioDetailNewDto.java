/*
 * Adds a list of PortfolioDetailNewData to BaseDto's status fields. Unlike PortfolioDetailDto, its
 * accessors are named getList and setList.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.PortfolioDetailNewData;

import java.util.List;

public class PortfolioDetailNewDto extends BaseDto {

	private List<PortfolioDetailNewData> listData;

	public PortfolioDetailNewDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<PortfolioDetailNewData> getList() {
		return listData;
	}

	public void setList(List<PortfolioDetailNewData> listData) {
		this.listData = listData;
	}
}
