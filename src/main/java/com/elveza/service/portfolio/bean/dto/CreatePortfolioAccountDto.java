/*
 * Adds one CreatePortfolioAccountData payload to the status fields inherited from BaseDto; the
 * payload is null until setData stores one.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.CreatePortfolioAccountData;

public class CreatePortfolioAccountDto extends BaseDto {
	private CreatePortfolioAccountData data;

	public CreatePortfolioAccountDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public CreatePortfolioAccountData getData() {
		return data;
	}

	public void setData(CreatePortfolioAccountData data) {
		this.data = data;
	}
	
}
