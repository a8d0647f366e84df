/*
 * Deprecated EventBus subscriber that offers each RequestBuilder event to its RequestListeners in
 * registration order until one returns true.
 */
package com.elveza.android.display.request;

import com.elveza.android.network.connect.RequestBuilder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅EventBus消息，分发网络请求回调事件，供各 {@link RequestListener} 处理结果
 */
@Deprecated
public class RequestDispatcher {

    private List<RequestListener> listeners;

    /**
     * 注册 EventBus 服务
     */
    public RequestDispatcher() {
        listeners = new ArrayList<>();
        // Registers in the constructor, so each instance receives events until release() is
        // called.
        EventBus.getDefault().register(this);
    }

    /**
     * 接收网络请求回调消息，依次交给各监听者，直到有一个处理完成
     */
    public final void onEvent(RequestBuilder event) {
        for (RequestListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            if (listener.handleEvent(event)) {
                break;
            }
        }
    }

    public final void addListener(RequestListener listener) {
        // Duplicates are found with equals through contains, so a listener added twice is still
        // offered each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 释放EventBus服务
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        listeners.clear();
    }
}
