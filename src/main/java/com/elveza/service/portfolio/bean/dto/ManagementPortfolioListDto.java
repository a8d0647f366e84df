/*
 * Adds a list of ManagementPortfolioListData to BaseDto's status fields. The getter hands back the
 * stored list reference, or null if no list has been set.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.ManagementPortfolioListData;

import java.util.List;

public class ManagementPortfolioListDto extends BaseDto {
	private List<ManagementPortfolioListData> listData;

	public ManagementPortfolioListDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<ManagementPortfolioListData> getListData() {
		return listData;
	}

	public void setListData(List<ManagementPortfolioListData> listData) {
		this.listData = listData;
	}
}
