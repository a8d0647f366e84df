/*
 * Generic response carrying a result code, message and payload, where any result of 0 or above
 * counts as success.
 */
package com.elveza.service.portfolio.bean;

import cn.jiajixin.nuwa.Hack;

public class DataResponse<T> implements IDataResponse<T> {

	/**
	 * The -1 default makes a response that never had its result set fail isSuccess.
	 */
	private int result = -1;
	private String message;
	private T data;
	/**
	 * listSize and isList have no accessors in this class.
	 */
	private int listSize;
	private int isList;

	public DataResponse() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public int getResult() {
		return result;
	}

	@Override
	public boolean isSuccess() {
		// result >= 0
		return result >= 0;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public T getData() {
		return data;
	}
}
