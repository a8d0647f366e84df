/*
 * Builds the body that `AdManager` serializes and POSTs, and carries the local cache key used to
 * store the response. The constructor fills in fixed defaults, a fresh random code, a millisecond
 * timestamp, the app version, and a client type derived from the running package name.
 */
package com.elveza.android.advertisement.bean.net;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtil;

import java.io.Serializable;
import java.util.UUID;

/**
 请求服务端广告数据的请求对象
 */
public class ADRequest implements Serializable {
    /**
     * These are the package names compared in `getAppType`.
     */
    private static final String PACK_CJTT = "com.elveza.android.tokyo";
    private static final String PACK_DFCFT = "com.elveza.android.berlin";
    private static final String PACK_DFCFW_HK = "com.elveza.android.hongkong";
    private static final String PACK_GUBA = "com.elveza.android.gubaproj";

    private final String cacheKey;

    /** 扩展参数 */
    public final Object args;

    /** 广告方法，qgqm */
    public String method;

    /** 接口参数key */
    public final String appKey;

    /** 随机码 */
    public final String randomCode;

    /** 时间戳 */
    public final long timestamp;

    /** 客户端类型 */
    public final String client;

    /** app分类：cfw、gb、cjtt、dfcfw */
    public final String clientType;

    /** 版本号 */
    public final String clientVersion;

    /** 保留字段 */
    public final String reserve;

    /**
     * Each instance gets a new UUID and a timestamp in milliseconds, unlike the second-based times
     * `AdManager` uses for the cache.
     */
    private ADRequest(Object args, String key) {
        this.args = args;
        method = "qgqm";
        appKey = "";
        randomCode = UUID.randomUUID().toString();
        timestamp = System.currentTimeMillis();
        client = "android";
        clientType = getAppType();
        clientVersion = AppUtil.getVersionName();
        reserve = "";
        cacheKey = key;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     创建ADRequest实例。

     @param args 扩展参数
     @param cacheKey 本地缓存的key
     @return ADRequest
     */
    public static ADRequest make(Object args, String cacheKey) {
        return new ADRequest(args, cacheKey);
    }

    /**
     创建ADRequest实例。

     @param keyProvider cacheKey获取接口
     @return ADRequest
     */
    public static ADRequest make(CacheKeyProvider keyProvider) {
        // The provider object itself becomes `args`, so it is serialized into the request body,
        // and its key becomes the cache key.
        return new ADRequest(keyProvider, keyProvider.getCacheKey());
    }

    /**
     * Each package maps to one client type string; any package not listed falls back to `cfw`, the
     * same value as `PACK_DFCFT`.
     */
    private static String getAppType() {
        String packageName = AppContext.get().getPackageName();
        if (packageName.equals(PACK_DFCFT)) {
            return "cfw";
        } else if (packageName.equals(PACK_GUBA)) {
            return "gb";
        } else if (packageName.equals(PACK_CJTT)) {
            return "cjtt";
        } else if (packageName.equals(PACK_DFCFW_HK)) {
            return "dfcfw";
        }

        return "cfw";
    }

    /** Sets the ad method the request asks for (instead of the default qgqm). */
    public void setMethod(String method) {
        this.method = method;
    }
}
