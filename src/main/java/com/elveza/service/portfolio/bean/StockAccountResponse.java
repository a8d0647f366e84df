/*
 * Exposes the private txZjzh through getAccount(). The field has no setter.
 */
package com.elveza.service.portfolio.bean;

public class StockAccountResponse extends DataResponse {
	
	private String txZjzh;
	
	public String getAccount(){
		return txZjzh;
	}

}
