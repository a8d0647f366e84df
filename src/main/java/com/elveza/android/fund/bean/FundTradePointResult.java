/*
 * Serializable envelope for a service response. It holds an error code, the error messages as an
 * array, a debug text, the first error, a message, success and wrong-token flags, and the payload
 * as a FundBuyAndSellPointBean. The accessors copy nothing and check nothing.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

/**
 * 高低点返回实体类
 */
public class FundTradePointResult implements Serializable {

    private int ErrorCode;

    private String[] ErrorMessage;

    private String DebugError;

    private String Message;

    private String FirstError;

    private boolean HasWrongToken;

    /**
     * Defaults to false, so a result whose success flag was never set reads as failed.
     */
    private boolean Success;

    /**
     * Null until setData runs, and getData returns the stored object itself.
     */
    private FundBuyAndSellPointBean Data;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public boolean isHasWrongToken() {
        return HasWrongToken;
    }

    public void setHasWrongToken(boolean HasWrongToken) {
        this.HasWrongToken = HasWrongToken;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getFirstError() {
        return FirstError;
    }

    public void setFirstError(String FirstError) {
        this.FirstError = FirstError;
    }

    public String getDebugError() {
        return DebugError;
    }

    public void setDebugError(String DebugError) {
        this.DebugError = DebugError;
    }

    /**
     * Returns the stored array, not a copy, so writing into it changes this result.
     */
    public String[] getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String[] ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public FundBuyAndSellPointBean getData() {
        return Data;
    }

    public void setData(FundBuyAndSellPointBean Data) {
        this.Data = Data;
    }
}
