/*
 * Immutable-by-API bundle of the settings used to start mini-program updates: list and detail
 * URLs, version code and name, a class name, an OkHttpClient and an optional listener. The class
 * has no setters, so every value is fixed once the constructor runs.
 */
package com.teldatro.weex.lib.bean.miniUpdate;

import android.support.annotation.NonNull;

import com.teldatro.weex.lib.miniprogramupdate.update.SimpleMiniUpdateListener;

import okhttp3.OkHttpClient;

/**
 * 该类用于存放小程序更新初始化参数
 */
public class MiniProgramInitEntity{
    /**
     * The fields are not final but have no setters, so after construction only reflection could
     * change them.
     */
    private String listUrl;
    private String detailUrl;
    private int versionCode;
    private String wxClassName;
    private String versionName;
    private OkHttpClient okHttpClient;
    private SimpleMiniUpdateListener listener;

    public MiniProgramInitEntity(@NonNull String listUrl, @NonNull String detailUrl,
                                 int versionCode, @NonNull String versionName,
                                 @NonNull String wxClassName, @NonNull OkHttpClient okHttpClient,
                                 SimpleMiniUpdateListener listener){
        this.listUrl = listUrl;
        this.detailUrl = detailUrl;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.wxClassName = wxClassName;
        this.okHttpClient = okHttpClient;
        this.listener = listener;

    }
    public String getVersionName() {
        return versionName;
    }
    public String getWxClassName(){
        return wxClassName;
    }
    /**
     * Returns the client instance that was passed in, so any code using it shares its
     * configuration and connection pool.
     */
    public OkHttpClient getOkHttpClient(){
        return okHttpClient;
    }
    public String getDetailUrl() {
        return detailUrl;
    }
    public String getListUrl(){
        return listUrl;
    }
    public int getVersionCode(){
        return versionCode;
    }
    public SimpleMiniUpdateListener getListener(){
        return listener;
    }
}
