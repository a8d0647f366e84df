/*
 * Adds one CancelFollowPortfolioData payload to BaseDto's result code and message; getData returns
 * null until setData has been called.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.CancelFollowPortfolioData;

public class CancelFollowPortfolioDto extends BaseDto {
	private CancelFollowPortfolioData data;

	public CancelFollowPortfolioDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public CancelFollowPortfolioData getData() {
		return data;
	}

	public void setData(CancelFollowPortfolioData data) {
		this.data = data;
	}
	
}
