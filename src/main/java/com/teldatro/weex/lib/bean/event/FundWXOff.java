/*
 * Pairs an event name with a JS callback, as used to describe how a listener is unbound; the name
 * getter maps null to "".
 */
package com.teldatro.weex.lib.bean.event;

import com.taobao.weex.bridge.JSCallback;

import java.io.Serializable;

/**
 * WXEvent模块事件解绑方式bean
 */
public class FundWXOff implements Serializable {
    private String mEventName;
    private JSCallback mJSCallback;

    public FundWXOff(String eventName, JSCallback jsCallback) {
        mEventName = eventName;
        mJSCallback = jsCallback;
    }

    /**
     * Returned as stored and possibly null; callers matching listeners by callback must handle
     * that.
     */
    public JSCallback getJSCallback() {
        return mJSCallback;
    }

    public void setJSCallback(JSCallback JSCallback) {
        mJSCallback = JSCallback;
    }

    public String getEventName() {
        return mEventName==null?"":mEventName;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }
}
