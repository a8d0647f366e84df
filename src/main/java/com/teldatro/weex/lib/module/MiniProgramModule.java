/*
 * Lets JavaScript open a mini program by appId through MiniProgramOpener, on the UI thread, using
 * the calling Weex instance's context.
 */
package com.teldatro.weex.lib.module;

import com.teldatro.weex.lib.module.handlers.MiniProgramOpener;
import com.teldatro.weex.lib.module.listener.IMpModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class MiniProgramModule extends WXModule implements IMpModule {

    @Override
    @JSMethod(uiThread = true)
    public void open(String appId) {
        MiniProgramOpener.openMiniProgram(mWXSDKInstance.getContext(), appId);
    }
}
