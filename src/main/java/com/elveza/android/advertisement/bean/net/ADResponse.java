/*
 * Holds the parsed server reply, plus the request that produced it, as one cacheable object.
 * `AdManager` stamps `data.cacheTimestamp` on arrival and later adds `cacheexpire` to it to decide
 * when to refresh.
 */
package com.elveza.android.advertisement.bean.net;

import com.elveza.android.advertisement.bean.ADPosition;

import java.io.Serializable;

/**
 将请求服务端广告数据的请求对象与响应结果打包在一起，用于本地缓存。
 */
public class ADResponse implements Serializable {
    /** 返回码 */
    public int code;

    /** 消耗时间，服务端的 */
    public int costTime;

    /**
     * This can be null; `loadPositions` treats that as bad data and requests again.
     */
    public Data data;

    /** 默认空白，服务端错误消息 */
    public String message;

    /** 默认空白，保留字段 */
    public String reserve;

    /**
     * Set locally by `AdManager` after parsing, not by the server.
     */
    public ADRequest request;

    /** 响应数据 */
    public class Data implements Serializable {
        public ADPosition[] adpositionidlist;

        /** 过期时间（秒） */
        public long cacheexpire;

        /** 缓存建立时间 */
        public long cacheTimestamp;
    }
}
