/*
 * Wraps a view's existing accessibility delegate so that each sendAccessibilityEvent call is first
 * reported to a ViewEventListener. The call is then forwarded to the wrapped delegate, or to the
 * platform default when no delegate was wrapped. The other overridden callbacks only forward in
 * the same way, so installing the wrapper keeps the view's accessibility behaviour and adds only
 * the notification for sent event types.
 */
package com.elveza.android.lib.tracking.listener;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityDelegateWrapper extends View.AccessibilityDelegate {

    /**
     * The delegate the view had before wrapping. It may be null, and then every callback falls
     * back to the base class implementation.
     */
    private View.AccessibilityDelegate delegate;
    /**
     * Called for every event type passed to sendAccessibilityEvent. It is used without a null
     * check, so it must be supplied non-null.
     */
    private ViewEventListener listener;

    public AccessibilityDelegateWrapper(View.AccessibilityDelegate delegate, ViewEventListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }


    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // The listener runs before forwarding, so it sees the event type even if the forwarded
        // call later throws.
        listener.onAccessibilityEvent(host, eventType);
        if (delegate != null){
            delegate.sendAccessibilityEvent(host, eventType);
        }else {
            super.sendAccessibilityEvent(host, eventType);
        }
    }


    /**
     * This and the remaining callbacks do not notify the listener. They return the wrapped
     * delegate's result whenever one exists, so its decisions are kept unchanged.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return delegate!=null ? delegate.dispatchPopulateAccessibilityEvent(host, event) : super.dispatchPopulateAccessibilityEvent(host, event);}

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        if (delegate != null){
            delegate.sendAccessibilityEventUnchecked(host, event);
        }else {
            super.sendAccessibilityEventUnchecked(host, event);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        if (delegate != null){
            delegate.onPopulateAccessibilityEvent(host, event);
        }else {
            super.onPopulateAccessibilityEvent(host, event);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        if (delegate != null){
            delegate.onInitializeAccessibilityEvent(host, event);
        }else {
            super.onInitializeAccessibilityEvent(host, event);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        if (delegate != null){
            delegate.onInitializeAccessibilityNodeInfo(host, info);
        }else {
            super.onInitializeAccessibilityNodeInfo(host, info);
        }
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return delegate != null ? delegate.onRequestSendAccessibilityEvent(host, child, event) : super.onRequestSendAccessibilityEvent(host, child, event);}
}
