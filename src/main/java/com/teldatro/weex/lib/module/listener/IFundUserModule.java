/*
 * User info contract offering a synchronous return and a callback-based variant.
 */
package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

public interface IFundUserModule {

    // JS Sync function
    Object getUserInfoSync(String args);

    void getUserInfo(String args, JSCallback callback);

}
