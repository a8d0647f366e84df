/*
 * Gives each request a process-wide increasing id and an optional cancel hook, built by
 * CancelFactory from the call it is attached to.
 */
package com.elveza.android.network.connect;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 实现对请求的唯一标识,和消除Request的基本能力
 */
public class EMRequest {

    private static AtomicInteger idCounter = new AtomicInteger();

    /**
     * 响应这个Request的ID
     */
    public int requestId;

    /**
     * 取消request的能力
     */
    private Cancelable canceler;

    public EMRequest() {
        // Ids come from a shared AtomicInteger, so concurrent constructions still get distinct
        // values 0, 1, 2 and so on.
        this.requestId = idCounter.getAndIncrement();
    }

    public EMRequest attach(retrofit2.Call call) {
        // The cast selects the Object overload instead of recursing; the same instance is returned
        // for chaining.
        attach((Object) call);
        return this;
    }

    /**
     * attach类如OkHttp3等提供cancel能力的类,目前支持:
     * <ul>
     * <li>{@link retrofit2.Call}</li>
     * <li>{@link okhttp3.Call}</li>
     * </ul>
     */
    public void attach(Object job) {
        // Replaces any earlier canceler; unsupported types throw from CancelFactory.
        canceler = CancelFactory.createCanceler(job);
    }

    /**
     * 取消request
     */
    public void cancel() {
        // Before any attach, cancel does nothing.
        if (canceler != null) {
            canceler.cancel();
        }
    }

    /**
     * 标识可被取消的
     */
    interface Cancelable {
        void cancel();
    }


}
