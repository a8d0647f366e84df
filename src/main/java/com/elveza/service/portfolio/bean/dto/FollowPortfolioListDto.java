/*
 * Adds a list of FollowPortfolioListData to BaseDto's status fields. Unlike PortfolioListDto,
 * getListData does not replace a null list, so it returns null until setListData runs.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.FollowPortfolioListData;

import java.util.List;

public class FollowPortfolioListDto extends BaseDto {

	private List<FollowPortfolioListData> listData;

	public FollowPortfolioListDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<FollowPortfolioListData> getListData() {
		return listData;
	}

	public void setListData(List<FollowPortfolioListData> listData) {
		this.listData = listData;
	}
}
