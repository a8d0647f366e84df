/*
 * Contract for code scanning, answering through a JS callback.
 */
package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

public interface IFundCameraModule {

    void scanCode(String args, JSCallback callback);
}
