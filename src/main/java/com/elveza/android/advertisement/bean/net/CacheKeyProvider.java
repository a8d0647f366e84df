package com.elveza.android.advertisement.bean.net;

/**
 本地缓存的key获取接口，使用cache在本地保存请求响应。
 */
public interface CacheKeyProvider {
    /**
     返回一个cache的key

     @return cacheKey
     */
    String getCacheKey();
}
