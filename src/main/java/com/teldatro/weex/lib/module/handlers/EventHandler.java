/*
 * Turns the script's global event calls into EventBus posts. on registers a listener for the page
 * instance, emit sends data to listeners by name, off removes them, and offAll and destroyInstance
 * post clear events. Each call parses its JSON options into a map and needs a non-empty
 * "eventName"; without one, the callback gets "eventName is null" and nothing is posted. Listener
 * bookkeeping and delivery happen in the subscriber that receives these events.
 */
package com.teldatro.weex.lib.module.handlers;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.teldatro.weex.lib.bean.event.FundClearEvent;
import com.teldatro.weex.lib.bean.event.FundWXEmit;
import com.teldatro.weex.lib.bean.event.FundWXEvent;
import com.teldatro.weex.lib.bean.event.FundWXOff;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.teldatro.weex.lib.util.MiniProgramRegistry;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The pages' global events: turns the script's on/emit/off calls ({"eventName": ..., "once": ...,
 * "data": {...}}) into events for EventBusModule, which keeps the listeners.
 */
public class EventHandler {

    private static EventHandler instance = new EventHandler();

    public static EventHandler getInstance() {
        return instance;
    }

    private Map<String, Object> parse(String options) {
        if (TextUtils.isEmpty(options) || !JsonUtil.isValidJson(options)) {
            return null;
        }
        return JsonUtil.fromJson(options, new TypeToken<HashMap<String, Object>>() {}.getType());
    }

    private String eventName(Map<String, Object> args) {
        Object name = args == null ? null : args.get("eventName");
        // Non-string names are converted with toString.
        return name == null ? null : name.toString();
    }

    public void on(WXSDKInstance wxInstance, String options, JSCallback callback) {
        Map<String, Object> args = parse(options);
        String name = eventName(args);
        // A page instance is required because the listener is tied to its instance id.
        if (TextUtils.isEmpty(name) || wxInstance == null) {
            JsCallbackUtil.invokeSuccess("eventName is null", callback);
            return;
        }
        // Only a JSON boolean true counts as once; the string "true" or 1 means false.
        boolean once = Boolean.TRUE.equals(args.get("once"));
        // The callback is not invoked here; it travels inside the event together with the current
        // mini program id.
        EventBus.getDefault().post(new FundWXEvent(name, wxInstance.getInstanceId(), once, callback,
                MiniProgramRegistry.getCurrentAppId()));
    }

    @SuppressWarnings("unchecked")
    public void emit(String options, JSCallback callback) {
        Map<String, Object> args = parse(options);
        String name = eventName(args);
        if (TextUtils.isEmpty(name)) {
            JsCallbackUtil.invokeSuccess("eventName is null", callback);
            return;
        }
        Object data = args.get("data");
        // Only a JSON object is passed on, copied into a new map; arrays, primitives or a missing
        // "data" give an empty map.
        HashMap<String, Object> map = data instanceof Map ? new HashMap<>((Map<String, Object>) data) : new HashMap<String, Object>();
        EventBus.getDefault().post(new FundWXEmit(name, map));
        // The emitter's callback is answered right after posting, with no data.
        JsCallbackUtil.invokeFailure(callback);
    }

    public void off(String options, JSCallback callback) {
        String name = eventName(parse(options));
        if (TextUtils.isEmpty(name)) {
            JsCallbackUtil.invokeSuccess("eventName is null", callback);
            return;
        }
        // The callback travels with the event and is not answered here.
        EventBus.getDefault().post(new FundWXOff(name, callback));
    }

    public void offAll() {
        // Carries no instance id, unlike the per-page clear event below.
        EventBus.getDefault().post(new FundClearEvent("off_all", null));
    }

    /** instanceId: the page whose listeners no longer answer. */
    public void destroyInstance(String instanceId) {
        // The same event type as offAll, but with a different tag and the page's instance id.
        EventBus.getDefault().post(new FundClearEvent("destroy_install", instanceId));
    }
}
