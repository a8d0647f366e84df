/*
 * List form of the response: the payload is an array of T, and any result of 0 or above means
 * success.
 */
package com.elveza.service.portfolio.bean;

import cn.jiajixin.nuwa.Hack;

/**
 * Implements IDataResponse with T[], so getData returns the array itself, or null if listData was
 * never set.
 */
public class ListResponse<T> implements IDataResponse<T[]> {

	/**
	 * The -1 default makes an unfilled list response fail isSuccess.
	 */
	private int result = -1;
	private String message;
	private T[] listData;
	private int listSize;
	private int isList;

	public ListResponse() {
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
		return result >= 0;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public T[] getData() {
		return listData;
	}
}
