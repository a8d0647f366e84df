/*
 * Wraps a related-news response: a success flag, an error code, an error message and the
 * FundRelateNewsData payload. The four values are independent fields, so nothing here makes Data
 * present when Succeed is true.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;

public class FundRelateNewsResult implements Serializable {

	private int ErrorCode;
	private boolean Succeed;
	private String Error;
	private FundRelateNewsData Data;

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

	public FundRelateNewsData getData() {
		return Data;
	}

	public void setData(FundRelateNewsData data) {
		Data = data;
	}

}
