/*
 * Holds the result of a call whose payload is a single boolean, Data, alongside status fields:
 * error code, first error, message, debug text, a success flag and a wrong-token flag. Data is
 * private while the status fields are protected, so subclasses can read the status directly but
 * reach Data only through isData and setData. Nothing here links Success to Data; each is set
 * separately.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

public class FundDeviceProResult implements Serializable {

	/**
	 * 是否成功
	 * <p>
	 * 接口调用成功，则为true，否则未false。
	 */
	private boolean Data;
	/**
	 * 错误代码:请参考错误代码表
	 */
	protected int ErrorCode;
	/**
	 * 第一条错误信息
	 */
	protected String FirstError;
	/**
	 * 错误描述
	 */
	protected String Message;
	/**
	 * 捕获的异常描述
	 */
	protected String DebugError;
	/**
	 * 是否成功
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
