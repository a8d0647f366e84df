/*
 * Generic trade-response envelope in which Data carries the type-T payload, while ErrorCode,
 * FirstError, Message, DebugError, Success and HasWrongToken describe the outcome and Expansion
 * holds an extra string. Most fields are protected so subclasses can read them directly, but
 * Expansion is private and reachable only through its accessors. Accessors copy values in and out
 * without checks.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

/**
 * 基金交易类型基类
 */

public class BaseTradeBean<T> implements Serializable {

    protected T Data;//真实数据

    protected int ErrorCode;

    protected String FirstError;

    protected String Message;

    protected String DebugError;

    protected boolean Success;

    /**
     * HasWrongToken is a separate flag from Success, and nothing here ties the two together, so
     * callers must check each.
     */
    protected boolean HasWrongToken;

    private String Expansion;

    public T getData() {
        return Data;
    }

    public void setData(T data) {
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

    /**
     * Builds a one-line dump of the response fields for debugging output, with string fields
     * wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "BaseTradeBean{" +
                "Data=" + Data +
                ", ErrorCode=" + ErrorCode +
                ", FirstError='" + FirstError + '\'' +
                ", Message='" + Message + '\'' +
                ", DebugError='" + DebugError + '\'' +
                ", Success=" + Success +
                ", HasWrongToken=" + HasWrongToken +
                '}';
    }

    public String getExpansion() {
        return Expansion;
    }

    public void setExpansion(String expansion) {
        Expansion = expansion;
    }
}
