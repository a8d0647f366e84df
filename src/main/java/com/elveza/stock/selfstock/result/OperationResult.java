/*
 * Reports an operation's outcome as a code, an index and optional data and extra payloads.
 * isFailure is true only for code -1, and the data-carrying constructor always sets code 0.
 */
package com.elveza.stock.selfstock.result;

/**
 * 结果
 * 
 */
public class OperationResult {

	// -1 表示失败
	private int code;

	private int index;

	private Object data;
	// 额外信息
	private Object extra;

	public OperationResult(int code, int index) {
		super();
		this.code = code;
		this.index = index;
	}

	public OperationResult(int index, Object data, Object extra) {
		super();
		this.code = 0;
		this.index = index;
		this.data = data;
		this.extra = extra;
	}

	public int getCode() {
		return code;
	}

	public int getIndex() {
		return index;
	}

	public Object getData() {
		return data;
	}

	public Object getExtra() {
		return extra;
	}

	public boolean isFailure() {
		return getCode() == -1;
	}
}
