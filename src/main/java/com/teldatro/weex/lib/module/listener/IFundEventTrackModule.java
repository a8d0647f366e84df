package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

/**
 * 事件跟踪上报
 */

public interface IFundEventTrackModule {

    /**
     * 上报事件
     */
    void reportMonitor(String module,JSCallback callback);
}
