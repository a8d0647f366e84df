// Stand-in for com.alibaba.android.bindingx.plugin.weex.BindingX, the BindingX plugin for Weex
// (not served by any registry): register adds the plugin's "bindingx" module to the engine.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.WXSDKEngine;

public class BindingX {

    public static void register() throws WXException {
        WXSDKEngine.registerModule("bindingx", BindingXModule.class);
    }

    /** The plugin's page module; no expression runs without a script engine. */
    public static class BindingXModule extends WXModule {
    }
}
