/*
 * Wraps a trade-point response: status fields (ErrorCode, Success, HasWrongToken), several forms
 * of message text, and a FundPorfolioAccountPointBean in Data. Every member is a plain field with
 * a getter and setter, and none of them checks another. Success may therefore be true while
 * ErrorCode is non-zero, and Data may be null either way.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;

public class FundPorfolioTradePointResult implements Serializable{
    private int ErrorCode;
    /**
     * A primitive boolean that defaults to false, so a result built without calling setSuccess
     * reads as failed.
     */
    private boolean Success;
    private boolean HasWrongToken;
    private String Message;
    private String FirstError;
    private String DebugError;
    /**
     * ErrorMessage is an array, unlike the single Message, FirstError and DebugError strings; all
     * four start as null.
     */
    private String[] ErrorMessage;
    private FundPorfolioAccountPointBean Data;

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

    public FundPorfolioAccountPointBean getData() {
        return Data;
    }

    public void setData(FundPorfolioAccountPointBean data) {
        Data = data;
    }
}
