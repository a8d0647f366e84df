/*
 * Share contract: register share parameters with a callback, then trigger showing.
 */
package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

/**
 * 分享
 */

public interface IFundShareModule {

    void registerShare(String args, JSCallback callback);

    void showShare();

}
