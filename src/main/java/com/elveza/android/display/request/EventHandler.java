package com.elveza.android.display.request;

import com.elveza.android.network.connect.RequestBuilder;

public interface EventHandler {

    /**
     * 处理网络请求回调消息
     *
     * @param event 从 这里 获取请求响应成功或失败的结果
     * @return true 表示处理完成
     */
    boolean handleEvent(RequestBuilder event);

    /**
     * Called by RequestManager.cancelAll on every registered handler.
     */
    void cancel();
}
