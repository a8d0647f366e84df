/*
 * Carries a return code, message and typed payload behind IDataResponse, and counts only a code of
 * exactly 0 as success.
 */
package com.elveza.service.portfolio.bean;

import cn.jiajixin.nuwa.Hack;

public class AccountResponse<T> implements IDataResponse<T> {

	/**
	 * Starts at -1, so a response whose code never gets set reports failure.
	 */
	private int ReturnCode = -1;
	private String Msg;
	private T Data;

	public AccountResponse() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public int getResult() {
		return ReturnCode;
	}

	@Override
	public boolean isSuccess() {
		return ReturnCode == 0;
	}

	@Override
	public String getMessage() {
		return Msg;
	}

	@Override
	public T getData() {
		return Data;
	}
}
