/*
 * Wraps a server reply in a generic envelope: Data carries a payload of type T, next to the status
 * fields ErrorCode, FirstError, Success, HasWrongToken, TotalCount and Expansion. No code checks
 * these against each other, so an envelope can hold Data while Success is false.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import java.io.Serializable;

public class FundHoldBarBean<T> implements Serializable {

    /**
     * Because T is erased at runtime, a parser filling this envelope must be given the concrete
     * type, such as FundHoldBarBean<FundCoalesceShareBean>; Java serialization succeeds only if
     * the object in Data is itself Serializable, since T has no bound.
     */
    private T Data;

    private int ErrorCode;


    private String FirstError;

    /**
     * Success is a primitive boolean, so a reply that leaves it out reads false, the same as an
     * explicit failure.
     */
    private boolean Success;

    private boolean HasWrongToken;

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

    public void setFirstError(String firstError) {
        FirstError = firstError;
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

    /**
     * 状态表示
     */
    private String Expansion;

    public String getExpansion() {
        return Expansion;
    }

    public void setExpansion(String expansion) {
        Expansion = expansion;
    }

}
