package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

// 系统信息
public interface IFundSystemConfigModule {

    // 获取系统信息
    void getSystemInfo(String args, JSCallback callback);

    // JS Sync function
    Object getSystemInfoSync(String args);

}
