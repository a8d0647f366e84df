/*
 * Generic envelope for a response: a typed Data payload, the status fields Success, ErrorCode,
 * FirstError and HasWrongToken, a TotalCount and an Expansion string. The fields are stored
 * independently and nothing ties them together, so a caller must check Success or ErrorCode itself
 * before trusting Data.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

/**
 * 基金吧 接口返回实体 BaseClass
 */
public class FundBarBaseBean<T> implements Serializable {

    /**
     * T is erased at runtime, so the concrete payload type has to come from the caller. With a
     * parser, that means passing the full parameterized type.
     */
    private T Data;
    private int ErrorCode;
    private String Expansion;
    private String FirstError;
    private boolean HasWrongToken;
    private boolean Success;
    /**
     * Stored as given, not computed from Data. It can differ from the number of items in a list
     * payload.
     */
    private int TotalCount;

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

    public void setFirstError(String FirstError) {
        this.FirstError = FirstError;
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

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public String getExpansion() {
        return Expansion;
    }

    public void setExpansion(String expansion) {
        Expansion = expansion;
    }
}
