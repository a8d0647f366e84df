package com.teldatro.weex.lib.bean.http;

import com.teldatro.weex.lib.module.listener.IJsBaseCallBack;

import java.util.HashMap;

/**
 * The answer to an upload handed to the page: the server's status code and body.
 */
public class FundUploadFileResult implements IJsBaseCallBack {

    private int statusCode;

    private String data;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public HashMap<String, Object> createDataMap() {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("statusCode", statusCode);
        dataMap.put("data", data);
        return dataMap;
    }
}
