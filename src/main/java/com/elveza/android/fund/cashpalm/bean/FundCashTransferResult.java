/*
 * Response envelope for a transfer application, wrapping a FundCashTransferBean as Data. Besides
 * the usual error code, flags and Message, FirstError and DebugError strings, it carries an
 * ErrorMessage array for several error texts at once.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;

public class FundCashTransferResult implements Serializable {
	private int ErrorCode;
	private boolean Success;
	private boolean HasWrongToken;
	private String Message;
	private String FirstError;
	private String DebugError;
	private FundCashTransferBean Data;
	/**
	 * An array of messages alongside the single Message and FirstError strings; it may be null,
	 * and the array reference is returned as stored.
	 */
	private String[] ErrorMessage;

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

	/**
	 * Application details, including the Status code read against FundCashTransferBean's
	 * constants.
	 */
	public FundCashTransferBean getData() {
		return Data;
	}

	public void setData(FundCashTransferBean data) {
		Data = data;
	}

	public String[] getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String[] errorMessage) {
		ErrorMessage = errorMessage;
	}

}
