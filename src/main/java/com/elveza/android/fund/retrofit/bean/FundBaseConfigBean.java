/*
 * Wraps a payload of any type T in one reply envelope with a code and a message. isSuccess looks
 * only at the code, so a successful reply may still carry null datas.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

/**
 * Reply of the app-config services: a result code (0 is success) and the payload in "datas".
 */
public class FundBaseConfigBean<T> implements Serializable {

    private int resultCode;
    private String resultMessage;
    private T datas;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public T getDatas() {
        return datas;
    }

    public void setDatas(T datas) {
        this.datas = datas;
    }

    /**
     * If the field is left unset, the int keeps its default of 0 and this returns true.
     */
    public boolean isSuccess() {
        return resultCode == 0;
    }
}
