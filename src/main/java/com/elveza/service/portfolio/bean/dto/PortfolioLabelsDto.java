/*
 * Adds a list of PortfolioLabelsData to BaseDto's status fields through getList and setList, and
 * returns null when no list has been set.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.PortfolioLabelsData;

import java.util.List;

public class PortfolioLabelsDto extends BaseDto {

	private List<PortfolioLabelsData> listData;

	public PortfolioLabelsDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<PortfolioLabelsData> getList() {
		return listData;
	}

	public void setList(List<PortfolioLabelsData> listData) {
		this.listData = listData;
	}
}
