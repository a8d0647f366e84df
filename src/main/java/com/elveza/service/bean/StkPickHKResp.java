/*
 * Gson target for the stock-pick replies: a status code, a message and a nested Data block whose
 * "List" array is read as elements of type B.
 */
package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 选港股的网络请求响应
 */
public class StkPickHKResp<B> {

    /**
     * Starts at -1, so a body without Status reads as not successful, since isSuccess accepts only
     * 1.
     */
    private int Status = -1;
    private String Message;

    @SerializedName("Data")
    private Data<B> data;


    public boolean isSuccess() {
        return Status == 1;
    }

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    /**
     * Never returns null: a missing Data block or list gives a new empty ArrayList, which is not
     * stored back.
     */
    public List<B> getListData() {
        if (data == null || data.listData == null) return new ArrayList<>();
        return data.listData;
    }

    public String getLastUpdateTime() {
        return data == null ? null : data.LastUpdateTime;
    }


    static public class Data<T> {
        private int TotalCount;
        @SerializedName("List")
        private List<T> listData;
        private String LastUpdateTime;
    }
}
