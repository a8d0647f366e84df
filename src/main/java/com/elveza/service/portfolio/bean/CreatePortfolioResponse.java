/*
 * Adds a zjzh string to the raw DataResponse type; the class has no setter, so nothing here
 * assigns it.
 */
package com.elveza.service.portfolio.bean;

import cn.jiajixin.nuwa.Hack;

public class CreatePortfolioResponse extends DataResponse {

	private String zjzh;

	public CreatePortfolioResponse() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getZjzh() {
		return zjzh;
	}

}
