/*
 * Adds a list of PortfolioDetailData to BaseDto's status fields through getListData and
 * setListData; a null list is returned as null.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.PortfolioDetailData;

import java.util.List;

public class PortfolioDetailDto extends BaseDto {

	private List<PortfolioDetailData> listData;

	public PortfolioDetailDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<PortfolioDetailData> getListData() {
		return listData;
	}

	public void setListData(List<PortfolioDetailData> listData) {
		this.listData = listData;
	}
}
