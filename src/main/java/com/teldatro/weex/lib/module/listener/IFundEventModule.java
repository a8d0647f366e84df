/*
 * Contract for global JS events: listen, broadcast and remove with callbacks, plus callback-less
 * calls that clear a container's listeners or destroy an instance.
 */
package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

public interface IFundEventModule {

    // 全局事件监听
    void on(String args, JSCallback callback);

    // 广播
    void emit(String args, JSCallback callback);

    // 移除对应事件监听
    void off(String args, JSCallback callback);

    //移除本容器的所有事件监听
    void offAll(String args);

    /**
     * 销毁监听事件
     */
    void destroyInstance(String args);
}
