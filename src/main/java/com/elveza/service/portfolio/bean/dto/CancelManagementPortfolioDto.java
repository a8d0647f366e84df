/*
 * Pairs BaseDto's status fields with a single CancelManagementPortfolioData payload, which stays
 * null until setData stores one.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.CancelManagementPortfolioData;

public class CancelManagementPortfolioDto extends BaseDto {
	private CancelManagementPortfolioData data;

	public CancelManagementPortfolioDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public CancelManagementPortfolioData getData() {
		return data;
	}

	public void setData(CancelManagementPortfolioData data) {
		this.data = data;
	}
	
}
