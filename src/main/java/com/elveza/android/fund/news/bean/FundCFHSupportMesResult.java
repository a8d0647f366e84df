/*
 * Response wrapper with the same ErrorCode, Succeed and Error fields as FundCFHSubResult, except
 * that its Data is a structured FundSupportMessage instead of a string.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;

public class FundCFHSupportMesResult implements Serializable {

	private int ErrorCode;

	private boolean Succeed;

	private String Error;

	private FundSupportMessage Data;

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

	public FundSupportMessage getData() {
		return Data;
	}

	public void setData(FundSupportMessage data) {
		Data = data;
	}

}
