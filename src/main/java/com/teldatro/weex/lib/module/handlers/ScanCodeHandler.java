package com.teldatro.weex.lib.module.handlers;

import com.teldatro.weex.lib.bean.camera.ScanCodeResultBean;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * scanCode of the pages: keeps the page's callback until the scan result comes back through the
 * page's activity (FundWxActivityProxy.onActivityResult, request code 0). This build holds no
 * scanner screen, so a scan ends at once without a code.
 */
public class ScanCodeHandler {

    private static ScanCodeHandler instance = new ScanCodeHandler();

    private JSCallback callback;

    public static ScanCodeHandler getInstance() {
        return instance;
    }

    public void scanCode(WXSDKInstance wxInstance, String options, JSCallback callback) {
        this.callback = callback;
        onScanResult(new ScanCodeResultBean());
    }

    /** Answers the waiting page once, in the library's convention (as ShareModule and UserInfoModule answer). */
    public void onScanResult(ScanCodeResultBean bean) {
        JSCallback waiting = callback;
        callback = null;
        if (waiting == null) {
            return;
        }
        if (bean != null && bean.isSuccess()) {
            JsCallbackUtil.invokeFailure(bean.createDataMap(), waiting);
        } else {
            JsCallbackUtil.invokeSuccess("", waiting);
        }
    }
}
