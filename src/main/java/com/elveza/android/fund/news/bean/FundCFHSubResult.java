/*
 * Response wrapper for a subscription call: an int ErrorCode, a Succeed flag, an Error message and
 * a plain string Data payload. It has getters and setters only.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;

public class FundCFHSubResult implements Serializable {

	private int ErrorCode;

	private boolean Succeed;

	private String Error;

	private String Data;

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public boolean isSucceed() {
		return Succeed;
	}

	public void setSucceed(boolean succeed) {
		Succeed = succeed;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

}
