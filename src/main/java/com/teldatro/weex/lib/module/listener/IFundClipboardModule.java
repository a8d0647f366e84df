/*
 * Clipboard contract: write or read the clipboard, each call answering through a JS callback.
 */
package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

/**
 * 剪贴板
 * setClipboardData
 * getClipboardData
 */

public interface IFundClipboardModule {

    void setClipboardData(String val, JSCallback callback);

    void getClipboardData(String val, JSCallback callback);

}
