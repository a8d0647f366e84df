package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * The data of the server's reply to the removal: info names the portfolio code removed.
 */
public class CancelManagementPortfolioData implements Serializable {

	private String info;

	public String getInfo() {
		return info;
	}
}
