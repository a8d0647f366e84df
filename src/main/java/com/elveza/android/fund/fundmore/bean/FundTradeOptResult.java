/*
 * Response envelope whose payload is a single boolean, carried next to the same status fields as
 * FundDeviceResult: success flag, error code, three message strings and a wrong-token flag.
 */
package com.elveza.android.fund.fundmore.bean;

import java.io.Serializable;

public class FundTradeOptResult implements Serializable {

	/**
	 * Primitive, so an absent value reads as false and cannot be told apart from an explicit
	 * false.
	 */
	private boolean Data;
	protected int ErrorCode;
	protected String FirstError;
	protected String Message;
	protected String DebugError;
	/**
	 * Independent of Data; nothing here ties the two flags together.
	 */
	protected boolean Success;
	protected boolean HasWrongToken;

	public boolean isData() {
		return Data;
	}

	public void setData(boolean data) {
		Data = data;
	}

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public String getFirstError() {
		return FirstError;
	}

	public void setFirstError(String firstError) {
		FirstError = firstError;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getDebugError() {
		return DebugError;
	}

	public void setDebugError(String debugError) {
		DebugError = debugError;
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

}
