/*
 * Contract for fetching the current location, answered through a JS callback.
 */
package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

public interface IFundLocationModule {

    //获取当前地理位置
    void getLocation(String args, JSCallback callback);
}
