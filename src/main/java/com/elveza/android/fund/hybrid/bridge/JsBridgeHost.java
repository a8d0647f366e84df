/*
 * Declares what a page hosting the JavaScript bridge gives native handlers. That covers calling a
 * named JavaScript function back with a Gson or org.json payload, running script or loading a URL,
 * and starting network requests. It also covers closing the loading dialog and reaching the host
 * Activity, its extra Bundle, the dialog manager and the subtitle.
 */
package com.elveza.android.fund.hybrid.bridge;

import android.app.Activity;
import android.os.Bundle;

import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.network.http.Request2;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * js调用native时的host
 */
public interface JsBridgeHost {

    /**
     * 以gson方式回调js函数
     */
    void callWithGson(String methodName, JsonObject json);

    /**
     * 以json方式回调js函数
     */
    void callWithJson(String methodName, JSONObject json);

    /**
     * 以json方式回调js函数
     */
    void callWithJsonFlag(String methodName, JSONObject json, boolean flag);

    /**
     * 执行网络请求
     */
    void onNetworkTask(Request2 request);

    /**
     * 关闭加载框
     * */
    void dismissLoading();

    /**
     * 返回页面额外的参数
     */
    Bundle getExtras();

    /**
     * 返回页面需要的Activity
     */
    Activity getHostActivity();

    /**
     * 执行一段js
     */
    void executeJs(String script);

    /**
     * 设置副title
     */
    void setSubtitleText(String subtitle);

    /**
     * 获取对话框管理
     */
    DialogManager getDialogManager();

    void setGoBack();

    void loadUrl(String url);

    void onJsNotify(String arg);

    void onMessageText(String text);

}
