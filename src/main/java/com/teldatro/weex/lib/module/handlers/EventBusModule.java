/*
 * Keeps a process-wide registry of JS event listeners and delivers broadcasts to them, receiving
 * every request as an event from the default greenrobot EventBus. Listeners are stored under a key
 * of event name plus app id, while emits and removals build that key with the app id
 * MiniProgramRegistry reports as current, so a listener only fires for broadcasts made while its
 * own app is current. A separate set of live instance ids decides which stored listeners survive
 * when their key is next emitted. register must run before any of these events reach the handlers.
 */
package com.teldatro.weex.lib.module.handlers;

import android.text.TextUtils;
import android.util.Pair;

import com.teldatro.weex.lib.bean.event.FundClearEvent;
import com.teldatro.weex.lib.bean.event.FundWXEmit;
import com.teldatro.weex.lib.bean.event.FundWXEvent;
import com.teldatro.weex.lib.bean.event.FundWXOff;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.teldatro.weex.lib.util.MiniProgramRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 事件总线操作
 */
public class  EventBusModule {
    /**
     * Eagerly created single instance; all listener state lives on it.
     */
    private static EventBusModule instance = new EventBusModule();
    /**
     * Pair compares both parts with equals, so repeated posts with the same name and app id append
     * to one list in posting order.
     */
    private Map<Pair<String,String>, List<FundWXEvent>> listeners = new HashMap<>();
    /**
     * A stored listener whose instance id is absent here is discarded the next time its key is
     * emitted.
     */
    private HashSet<String> instanceIds = new HashSet<>();

    public static EventBusModule getInstance() {
        return instance;
    }

    public void register() {
        // 注册订阅事件
        EventBus.getDefault().unregister(this);
        // Unregistering first lets register be called repeatedly, since EventBus throws when the
        // same subscriber is registered twice.
        EventBus.getDefault().register(this);

    }

    @Subscribe
    public void on(FundWXEvent event) {
        String eventName = event.getEventName();
        String appId = event.getAppId();
        Pair<String, String> dualKey = new Pair<>(eventName, appId);
        List<FundWXEvent> events = listeners.get(dualKey);
        if (events == null) {
            events = new ArrayList<>();
        }
        events.add(event);
        listeners.put(dualKey, events);
        // Only non-empty ids are recorded, so a listener posted with a null or empty instance id
        // is dropped at the first emit of its key.
        if (!TextUtils.isEmpty(event.getInstanceId())) {
            instanceIds.add(event.getInstanceId());
        }
    }

    @Subscribe
    public void emit(FundWXEmit event) {
        String eventName = event.getEventName();
        // The app id comes from the registry at emit time, not from the emit event.
        String currentAppId = MiniProgramRegistry.getCurrentAppId();
        Pair<String, String> dualKey = new Pair<>(eventName, currentAppId);
        List<FundWXEvent> events = listeners.get(dualKey);
        if (events == null || events.isEmpty()) {
            return;
        }
        Iterator<FundWXEvent> it = events.iterator();
        // Removal goes through the iterator so entries can be dropped mid-walk; e.g. for [A once,
        // B] both are invoked, then only B remains.
        while (it.hasNext()) {
            FundWXEvent fwe = it.next();
            //如果回调为空或 instance 不存在，那么删除
            if (fwe.getJSCallback() == null || !instanceIds.contains(fwe.getInstanceId())) {
                it.remove();
                continue;
            }
            JsCallbackUtil.invokeKeepAlive(event.getData(), null, fwe.getJSCallback());
            if (fwe.isOnce()) {
                it.remove();
                continue;
            }
        }
    }

    @Subscribe
    public void off(FundWXOff event) {
        String eventName = event.getEventName();
        String currentAppId = MiniProgramRegistry.getCurrentAppId();
        Pair<String, String> dualKey = new Pair<>(eventName, currentAppId);
        // Drops the whole list for the key, every listener of that name in the current app.
        listeners.remove(dualKey);
        if (event.getJSCallback() != null) {
            JsCallbackUtil.invokeFailure(event.getJSCallback());
        }
    }

    @Subscribe
    public void offEvent(FundClearEvent event) {
        // Clears every key for every app id; instanceIds is left untouched.
        if ("off_all".equals(event.getEventType())) {
            listeners.clear();
        } else if ("destroy_install".equals(event.getEventType())) {
            // Only forgets the id; that instance's listeners stay until an emit of their key
            // prunes them. Other event types change nothing.
            instanceIds.remove(event.getInstanceId());
        }
    }

}
