/*
 * Builds the result maps handed back to Weex JavaScript through JSCallback. Every public method
 * does nothing when the callback is null. Each one funnels into one of three builders.
 * invokeKeepAlive uses invokeAndKeepAlive so the same callback can fire again. invokeFailure sends
 * code, message and data once. invokeResult, also reached through invokeSuccess, sends once with
 * errCode and errMsg nested under data.
 */
package com.teldatro.weex.lib.util;

import android.text.TextUtils;

import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 给js回调的数据封装
 */
public class JsCallbackUtil {

    /**
     * Top-level keys of every map sent to JS.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";

    /**
     * Keys used only inside the nested data map built by buildErrorData.
     */
    private static final String KEY_ERR_CODE = "errCode";
    private static final String KEY_ERR_MSG = "errMsg";

    /**
     * Values written under the top-level code key.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAILURE = 1;

    /**
     * 结果会返回很多次
     */
    public static void invokeKeepAlive(HashMap<String, Object> data, JSCallback jsCallback) {
        invokeKeepAlive(data, null, jsCallback);
    }

    /**
     * 结果会返回很多次
     */
    public static void invokeKeepAlive(HashMap<String, Object> data, String message, JSCallback jsCallback) {
        if (null != jsCallback) {
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put(KEY_CODE, CODE_FAILURE);
            resultMap.put(KEY_MESSAGE, message);
            resultMap.put(KEY_DATA, data);
            jsCallback.invokeAndKeepAlive(resultMap);
        }
    }

/**************************         结果会返回一次       ***************************/

    public static void invokeFailure(JSCallback jsCallback) {
        invokeFailure(null, null, jsCallback);
    }

    /**
     * 结果会返回一次
     */
    public static void invokeFailure(Map<String, Object> data, JSCallback jsCallback) {
        invokeFailure(data, null, jsCallback);
    }

    /**
     * 结果会返回一次
     */
    public static void invokeFailure(Map<String, Object> data, String message, JSCallback jsCallback) {
        // data and message may be null; they are stored as null values, which HashMap permits.
        if (null != jsCallback) {
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put(KEY_CODE, CODE_FAILURE);
            resultMap.put(KEY_MESSAGE, message);
            resultMap.put(KEY_DATA, data);

            jsCallback.invoke(resultMap);
        }
    }

    public static void invokeSuccess(JSCallback jsCallback) {
        invokeResult(CODE_SUCCESS, null, jsCallback);
    }

    public static void invokeSuccess(String message, JSCallback jsCallback) {
        invokeResult(CODE_SUCCESS, message, jsCallback);
    }

    public static void invokeResult(int errCode, JSCallback jsCallback) {
        invokeResult(errCode, null, jsCallback);
    }

    /**
     * @param errCode
     * @param message 错误信息，errCode为错误码，错误信息直接输出（不包含 errCode）
     */
    public static void invokeResult(int errCode, String message, JSCallback jsCallback) {
        if (null != jsCallback) {
            HashMap<String, Object> resultMap = new HashMap<>();
            // A null or empty message becomes "", so both message and errMsg carry a string.
            if (TextUtils.isEmpty(message)) {
                message = "";
            }

            // The top-level code is CODE_SUCCESS whatever errCode is, so the outcome is only
            // distinguishable through data.errCode. For example, invokeResult(3, "timeout", cb)
            // sends {code:0, message:"timeout", data:{errCode:3, errMsg:"timeout"}}.
            resultMap.put(KEY_CODE, CODE_SUCCESS);
            resultMap.put(KEY_MESSAGE, message);

            HashMap<String, Object> dataMap = buildErrorData(errCode, message);
            resultMap.put(KEY_DATA, dataMap);
            jsCallback.invoke(resultMap);
        }
    }


    /**
     * 构建错误信息
     */
    private static HashMap<String, Object> buildErrorData(int errCode, String message) {
        // A fresh map is built per call, so no result shares state with another.
        HashMap<String, Object> dataMap = new HashMap<>();

        dataMap.put(KEY_ERR_CODE, errCode);
        dataMap.put(KEY_ERR_MSG, message);

        return dataMap;
    }

}
