/*
 * Gives each request a sequential id and holds one Cancelable, so callers can cancel the
 * underlying Retrofit or OkHttp call without knowing its type.
 */
package com.elveza.connect;

import java.util.concurrent.atomic.AtomicInteger;

/** 请求调用对象句柄，可以用于取消该对象绑定的请求 */

public class RequestHandle {
    /**
     * 为每个请求句柄分配一个唯一的ID
     */
    private static AtomicInteger idGenerator = new AtomicInteger();

    interface Cancelable {
        void cancel();
    }

    private Cancelable cancelable;

    public int requestId;

    public RequestHandle() {
        // Ids start at 0 and come from a process-wide atomic counter, so concurrent constructions
        // get distinct ids until the int wraps.
        requestId = idGenerator.getAndIncrement();
    }

    public RequestHandle bindCall(retrofit2.Call call) {
        bindTarget(call);
        return this;
    }

    /**
     * 绑定请求目标对象，取消该请求时需要调用cancel()接口，
     * 目标可能为retrofit中的Call，也可能是okhttp中的Call
     */
    public void bindTarget(Object target) {
        // Binding again replaces the previous cancelable, so only the latest target gets
        // cancelled.
        this.cancelable = CancelFactory.createCancelable(target);
    }

    public void cancel() {
        // Calling cancel before any target is bound does nothing.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

}
