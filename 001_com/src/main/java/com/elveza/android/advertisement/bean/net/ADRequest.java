/*
 * Builds the common envelope sent with every ad request. The constructor wraps the caller's args
 * and fills fixed values (method, app key, client), a new random UUID, the current time in
 * milliseconds, a client type chosen from the package name, the app version and the device id. The
 * two make factories differ only in where the cache key comes from. The cache key is transient, so
 * it is left out when the request is serialized.
 */
package com.elveza.android.advertisement.bean.net;

import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ThreadUtil;

import java.io.Serializable;
import java.util.UUID;

/**
 * 广告请求基本参数
 */
public class ADRequest implements Serializable {
    /**
     * 具体参数
     */
    public final Object args;
    /**
     * 请求方法
     */
    public String method;
    /**
     * 应用标识
     */
    public final String appKey ;
    /**
     * 随机字符串
     */
    public final String randomCode ;
    /**
     * 调用接口时间戳
     */
    public final long timestamp ;
    /**
     * 客户端类型：android
     */
    public final String client;
    /**
     * 子应用类别
     */
    public final String clientType ;
    /**
     * 客户端版本
     */
    public final String clientVersion ;
    /**
     * 设备id
     */
    public final String deviceId ;
    /**
     * 预留字段
     */
    public final String reserve;
    private static final String PACK_DFCFT = "com.elveza.android.berlin";
    private static final String PACK_GUBA = "com.elveza.android.gubaproj";
    private static final String PACK_CJTT = "com.elveza.android.tokyo";
    private static final String PACK_DFCFW_HK = "com.elveza.android.hongkong";
    // 用于缓存的key
    private final transient String cacheKey;

    private ADRequest(Object args, String cacheKey) {
        this.args = args;
        this.method = "qgqm";
        this.appKey = "cfw";
        // A new random UUID per instance, so two requests built in the same millisecond still
        // differ.
        this.randomCode = java.util.UUID.randomUUID().toString();
        this.timestamp = System.currentTimeMillis();
        this.client = "android";
        this.clientType = getAppType();
        this.clientVersion = ThreadUtil.getAppVersion();
        this.deviceId = PhoneInfoHelper.getDeviceId(AppContext.getContext());
        this.reserve = "";
        // Because the field is transient, a deserialized request has a null cache key even though
        // it is final.
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    public static ADRequest make(Object args, String cacheKey) {
        return new ADRequest(args, cacheKey);
    }

    /**
     * The cache key is taken from the args object itself, so args must not be null or this call
     * throws NullPointerException.
     */
    public static ADRequest make(ADRequestArgs args) {
        return new ADRequest(args, args.getCacheKey());
    }

    /**
     * Matches the running package name against the four constants; for example, the PACK_CJTT
     * package yields "cjtt", and any package not listed falls back to "cfw", the same as
     * PACK_DFCFT.
     */
    private static String getAppType() {
        String appType = "cfw";
        String packName = AppContext.getContext().getPackageName();
        if (packName.equals(PACK_DFCFT)) {
            appType = "cfw";
        } else if (packName.equals(PACK_CJTT)) {
            appType = "cjtt";
        } else if (packName.equals(PACK_GUBA)) {// 股吧
            appType = "gb";
        } else if (packName.equals(PACK_DFCFW_HK)) {
            appType = "dfcfw";
        }
        return appType;
    }


    /***
     * 设置请求方法
     */
    public void setMethod(String method) {
        // The only field that can change after construction; it replaces the default "qgqm" set in
        // the constructor.
        this.method = method;
    }
}
