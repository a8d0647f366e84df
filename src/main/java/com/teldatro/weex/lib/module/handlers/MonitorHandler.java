/*
 * Passes a page's monitoring event to the host's track adapter. The options text is checked,
 * parsed into a map and handed on with the page's context, and the page's callback is answered in
 * either case.
 */
package com.teldatro.weex.lib.module.handlers;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.teldatro.weex.lib.api.FundRegisterCenter;
import com.teldatro.weex.lib.extend.track.IFundEventTrackAdapter;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a page's monitoring event (JSON object) to the host's track adapter; without an adapter
 * the event is refused.
 */
public class MonitorHandler {

    private static MonitorHandler instance = new MonitorHandler();

    public static MonitorHandler getInstance() {
        return instance;
    }

    public void reportMonitor(WXSDKInstance wxInstance, String options, JSCallback callback) {
        IFundEventTrackAdapter adapter = FundRegisterCenter.getTrackAdapter();
        // If there is no registered adapter, no page instance or empty options, or if the text
        // parses as neither a JSON object nor an array, the call stops here and is answered
        // through invokeSuccess with "params error".
        if (adapter == null || wxInstance == null || TextUtils.isEmpty(options) || !JsonUtil.isValidJson(options)) {
            JsCallbackUtil.invokeSuccess("params error", callback);
            return;
        }
        Map<String, Object> params = JsonUtil.fromJson(options, new TypeToken<HashMap<String, Object>>() {}.getType());
        adapter.reportMonitor(wxInstance.getContext(), params);
        // After the adapter has taken the event, the callback is answered through invokeFailure
        // with no message.
        JsCallbackUtil.invokeFailure(callback);
    }
}
