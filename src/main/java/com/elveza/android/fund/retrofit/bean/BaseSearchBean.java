/*
 * Generic search-response envelope in which Datas holds the type-T payload and Expansion an extra
 * value of type Y, alongside an error code, message and total count. Fields are public and also
 * exposed through getters, and toString prints every field for logging.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

/**
 * 公共的基类
 */

public class BaseSearchBean<T,Y> implements Serializable {
    public T Datas;//真实数据
    public int ErrCode;
    public String ErrMsg;
    public int TotalCount;
    public Y Expansion;//扩展字段

    public T getDatas() {
        return Datas;
    }

    public int getErrCode() {
        return ErrCode;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public Y getExpansion() {
        return Expansion;
    }

    @Override
    public String toString() {
        return "BaseSearchBean{" +
                "Datas=" + Datas +
                ", ErrCode=" + ErrCode +
                ", ErrMsg='" + ErrMsg + '\'' +
                ", TotalCount=" + TotalCount +
                ", Expansion=" + Expansion +
                '}';
    }
}
