/*
 * Adds one FollowPortfolioData object to BaseDto's status fields; getData returns whatever setData
 * last stored, or null at first.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

public class FollowPortfolioDto extends BaseDto {

	private FollowPortfolioData data;

	public FollowPortfolioDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public FollowPortfolioData getData() {
		return data;
	}

	public void setData(FollowPortfolioData data) {
		this.data = data;
	}
}
