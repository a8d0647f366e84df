/*
 * Serializable ad response: a status code and message, cost time, the request it answers, and a
 * data body holding the cache expiry, the cache start timestamp and the array of ad positions.
 */
package com.elveza.android.advertisement.bean.net;

import com.elveza.android.advertisement.bean.ADPosition;

import java.io.Serializable;

/**
 * 广告的返回结构
 */
public class ADResponse implements Serializable{


    // code
    public int code;
    // message
    public String message;
    /** 预留字段 */
    public String reserve;
    /** 耗时 */
    public int costTime;
    /** 对应的请求 */
    public ADRequest request;
    /**
     * 数据体
     */
    public Data data;

    public static class Data implements Serializable{
        /** 持久缓存过期时间 */
        public long cacheexpire;
        /** 缓存开始计时的时间戳 */
        public long cacheTimestamp;
        //所有广告位的集合
        public ADPosition[] adpositionidlist;
    }
}
