/*
 * Per-owner EventBus subscriber that offers each RequestEvent to registered EventHandlers in
 * insertion order, stopping at the first that returns true; it can also cancel them all or drop
 * them all.
 */
package com.elveza.android.display.request;

import com.elveza.android.network.connect.RequestEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅EventBus消息，分发网络请求回调事件，供各 {@link EventHandler} 处理结果
 */
public class RequestManager {

    private List<EventHandler> handlers;

    /**
     * 注册 EventBus 服务
     */
    public RequestManager() {
        handlers = new ArrayList<>();
        EventBus.getDefault().register(this);
    }

    /**
     * 接收网络请求回调消息，依次交给各处理者，直到有一个处理完成
     */
    public final void onEvent(RequestEvent event) {
        // Handlers must not call addHandler or removeHandler from handleEvent, since changing the
        // ArrayList during this for-each throws ConcurrentModificationException.
        for (EventHandler handler : handlers) {
            if (handler == null) {
                continue;
            }
            if (handler.handleEvent(event)) {
                break;
            }
        }
    }

    public final void addHandler(EventHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public final void removeHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * 释放EventBus服务
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        handlers.clear();
    }

    public void cancelAll() {
        // Cancels every handler but keeps them registered, so later events still reach them.
        for (EventHandler handler : handlers) {
            if (handler == null) {
                continue;
            }
            handler.cancel();
        }
    }
}
