/*
 * Response envelope pairing a FundDeviceData payload with status fields: a success flag, an error
 * code, three message strings and a wrong-token flag, all plain settable properties.
 */
package com.elveza.android.fund.fundmore.bean;

import java.io.Serializable;

public class FundDeviceResult implements Serializable{

	/**
	 * Private, while the status fields are protected and so reachable directly from subclasses and
	 * same-package classes.
	 */
	private FundDeviceData Data;
	protected int ErrorCode;
	protected String FirstError;
	protected String Message;
	protected String DebugError;
	/**
	 * The primitive flags and ErrorCode default to false and 0 when a response never sets them.
	 */
	protected boolean Success;
	protected boolean HasWrongToken;

	public FundDeviceData getData() {
		return Data;
	}

	public void setData(FundDeviceData data) {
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
