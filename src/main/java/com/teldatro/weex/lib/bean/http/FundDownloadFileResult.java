/*
 * Result of a file download, giving the temporary file path and a status code, and turning them
 * into a map for the JS callback through createDataMap.
 */
package com.teldatro.weex.lib.bean.http;

import com.teldatro.weex.lib.module.listener.IJsBaseCallBack;

import java.util.HashMap;

public class FundDownloadFileResult implements IJsBaseCallBack {

    //下载成功后的临时路径
    private String tempFilePath;
    //状态码
    private int statusCode;


    /**
     * The second argument is stored as statusCode, and a null path is kept as null.
     */
    public FundDownloadFileResult(String tempFilePath, int code) {
        this.tempFilePath = tempFilePath;
        this.statusCode = code;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public HashMap<String, Object> createDataMap() {
        // A fresh map is built on every call, so changing it does not alter this object; the int
        // status is autoboxed to Integer under the key "statusCode".
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("tempFilePath", tempFilePath);
        dataMap.put("statusCode", statusCode);
        return dataMap;
    }
}
