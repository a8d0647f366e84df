/*
 * Response envelope for the fund recommendation call, with the same error code, flags and message
 * fields as the other result classes. Its Data is a single FundCashRecommendBean rather than a
 * list, so at most one recommendation is carried per response.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;

public class FundCashRecommendResult implements Serializable {
	private int ErrorCode;
	private boolean Success;
	private boolean HasWrongToken;
	private String Message;
	private String FirstError;
	private String DebugError;
	/**
	 * A single bean, not a list; null when no recommendation was supplied.
	 */
	private FundCashRecommendBean Data;

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public boolean isSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	public boolean isHasWrongToken() {
		return HasWrongToken;
	}

	public void setHasWrongToken(boolean hasWrongToken) {
		HasWrongToken = hasWrongToken;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getFirstError() {
		return FirstError;
	}

	public void setFirstError(String firstError) {
		FirstError = firstError;
	}

	public String getDebugError() {
		return DebugError;
	}

	public void setDebugError(String debugError) {
		DebugError = debugError;
	}

	public FundCashRecommendBean getData() {
		return Data;
	}

	public void setData(FundCashRecommendBean data) {
		Data = data;
	}

}
