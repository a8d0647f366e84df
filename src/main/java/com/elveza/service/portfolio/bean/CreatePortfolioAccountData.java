/*
 * Wraps the single zjzh string with a getter and setter; the constructor's Boolean.FALSE branch
 * never executes.
 */
package com.elveza.service.portfolio.bean;

import cn.jiajixin.nuwa.Hack;

public class CreatePortfolioAccountData {

	private String zjzh;

	public CreatePortfolioAccountData() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getZjzh() {
		return zjzh;
	}

	public void setZjzh(String zjzh) {
		this.zjzh = zjzh;
	}
}
