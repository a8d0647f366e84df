/*
 * Wraps a trade-point response: status flags, error codes and texts, plus a
 * FundBuyAndSellPointBean payload. Each is held in a mutable field with a plain getter and setter.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

public class FundTradePointResult implements Serializable {
	private int ErrorCode;
	/**
	 * Defaults to false, so a response that never sets it reads as a failure.
	 */
	private boolean Success;
	private boolean HasWrongToken;
	private String Message;
	private String FirstError;
	private String DebugError;
	/**
	 * The getter returns this same array, so changes a caller makes to its elements alter the
	 * bean.
	 */
	private String[] ErrorMessage;
	/**
	 * Null until set; nothing here ties it to Success.
	 */
	private FundBuyAndSellPointBean Data;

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

	public String[] getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String[] errorMessage) {
		ErrorMessage = errorMessage;
	}

	public FundBuyAndSellPointBean getData() {
		return Data;
	}

	public void setData(FundBuyAndSellPointBean data) {
		Data = data;
	}
}
