/*
 * Wraps a response in a message text, a success flag and a typed result payload, each held as a
 * plain property with a getter and setter. toString prints all three for logging.
 */
package com.elveza.android.pm.bean;

import java.io.Serializable;

/**
 * 统一返回格式 Bean
 */

public class BasePMBean<T> implements Serializable {
    private String Message;
    /**
     * Serializing this bean also serializes the Result value, which then has to be serializable at
     * runtime.
     */
    private T Result;
    private boolean Succeed;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public T getResult() {
        return Result;
    }

    public void setResult(T result) {
        Result = result;
    }

    public boolean isSucceed() {
        return Succeed;
    }

    public void setSucceed(boolean succeed) {
        Succeed = succeed;
    }

    @Override
    public String toString() {
        return "BasePMBean{" +
                "Message='" + Message + '\'' +
                ", Result=" + Result +
                ", Succeed=" + Succeed +
                '}';
    }
}
