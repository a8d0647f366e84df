/*
 * Storage contract exposed to JS; each operation has a callback form and a synchronous form
 * returning its result directly, except clearing, whose synchronous form returns nothing. Every
 * method takes its input as one string.
 */
package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

public interface IFundCacheModule {

    /**
     * 保存属性
     */
    void setStorage(String key, JSCallback callback);

    /**
     * 移除缓存中的属性
     */
    void removeStorage(String key, JSCallback callback);

    /**
     * 获取属性
     */
    void getStorage(String key, JSCallback callback);

    /**
     * 清除缓存
     */
    void clearStorage(String key, JSCallback callback);

    /**
     * 保存属性
     */
    Object setStorageSync(String key);

    /**
     * 移除缓存中的属性
     */
    Object removeStorageSync(String key);

    /**
     * 获取属性
     */
    Object getStorageSync(String key);

    /**
     * 清除缓存
     */
    void clearStorageSync(String key);
}
