/*
 * Generic response envelope whose Datas field carries the payload of type T, next to a success
 * flag, error code and message, a total count and two free-form strings. It has plain accessors
 * only, and no field is checked or defaulted beyond Java defaults (false, 0, null).
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

public class BaseCFHBean<T> implements Serializable {
    private boolean Succeed;
    private T Datas;//真实数据
    private String responseObjects;
    private String ErrCode;
    private String ErrMsg;
    private int TotalCount;
    private String ExtraValue;
    private String Expansion;

    public boolean isSucceed() {
        return Succeed;
    }

    public void setSucceed(boolean succeed) {
        Succeed = succeed;
    }

    public T getDatas() {
        return Datas;
    }

    public void setDatas(T datas) {
        Datas = datas;
    }

    /**
     * Several getters, this one included, return Object although the field is a String, so callers
     * must cast or call toString to use the text.
     */
    public Object getResponseObjects() {
        return responseObjects;
    }

    public void setResponseObjects(String responseObjects) {
        this.responseObjects = responseObjects;
    }

    public Object getErrCode() {
        return ErrCode;
    }

    public void setErrCode(String ErrCode) {
        this.ErrCode = ErrCode;
    }

    public Object getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public Object getExtraValue() {
        return ExtraValue;
    }

    public void setExtraValue(String ExtraValue) {
        this.ExtraValue = ExtraValue;
    }

    public Object getExpansion() {
        return Expansion;
    }

    public void setExpansion(String Expansion) {
        this.Expansion = Expansion;
    }
}
