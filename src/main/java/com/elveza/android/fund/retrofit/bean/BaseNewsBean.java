/*
 * Read-only generic envelope in which Data holds the type-T payload and ErrorCode, Succeed and
 * Error give the outcome. With no setters, only reflection-based mapping can fill it.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

/**
 * 债券新闻资讯和基金新闻资讯的基类
 */

public class BaseNewsBean<T> implements Serializable {

    private int ErrorCode;
    private boolean Succeed;
    private String Error;
    private T Data;

    public int getErrorCode() {
        return ErrorCode;
    }

    public boolean isSucceed() {
        return Succeed;
    }

    public String getError() {
        return Error;
    }

    public T getData() {
        return Data;
    }
}
