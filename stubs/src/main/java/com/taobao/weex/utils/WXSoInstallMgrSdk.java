// Stand-in for com.taobao.weex.utils.WXSoInstallMgrSdk of the Weex SDK (not served by any
// registry): whether the device's CPU can run the engine's native library. The stand-in engine
// has no native library, so no CPU is supported and pages open as H5.
package com.taobao.weex.utils;

public class WXSoInstallMgrSdk {

    public static boolean isCPUSupport() {
        return false;
    }
}
