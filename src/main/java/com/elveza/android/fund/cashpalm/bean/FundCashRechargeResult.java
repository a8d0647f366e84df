/*
 * Response envelope for the recharge fund query: an error code, a success flag, a wrong-token
 * flag, three message strings and a FundCashRechargeData payload. Callers read the flags first and
 * then the Data, which may be unset when the call failed.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;

public class FundCashRechargeResult implements Serializable{
	private int ErrorCode;
	private boolean Success;
	/**
	 * Set separately from Success, so callers can tell a token problem apart from other failures.
	 */
	private boolean HasWrongToken;
	private String Message;
	private String FirstError;
	private String DebugError;
	/**
	 * Holds the fund list and support value; nothing here guarantees it is set when Success is
	 * false.
	 */
	private FundCashRechargeData Data;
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
	public FundCashRechargeData getData() {
		return Data;
	}
	public void setData(FundCashRechargeData data) {
		Data = data;
	}



}
