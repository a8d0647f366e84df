/*
 * Records one event-listener registration: event name, owning instance id, a once flag, the JS
 * callback to invoke and an app id. The string getters return "" for a null field, but the
 * callback is handed back exactly as stored.
 */
package com.teldatro.weex.lib.bean.event;

import com.taobao.weex.bridge.JSCallback;

import java.io.Serializable;

/**
 * WXEvent模块的事件bean
 */
public class FundWXEvent implements Serializable {
    private String mEventName;//监听的事件名称
    private String mInstanceId;//当前模块的实例Id
    private boolean mIsOnce;//是否是单次监听
    private JSCallback mJSCallback;//事件监听回调
    private String mAppId;//appId

    /**
     * Stores every argument as given without validation, so null names or ids are accepted here
     * and only normalized to "" by the getters.
     */
    public FundWXEvent(String eventName, String instanceId, boolean once, JSCallback jsCallback,String appId) {
        mEventName = eventName;
        mInstanceId = instanceId;
        mIsOnce = once;
        mJSCallback = jsCallback;
        mAppId=appId;
    }

    public String getEventName() {
        return mEventName==null?"":mEventName;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    public String getInstanceId() {
        return mInstanceId==null?"":mInstanceId;
    }

    public void setInstanceId(String instanceId) {
        mInstanceId = instanceId;
    }

    public boolean isOnce() {
        return mIsOnce;
    }

    public void setOnce(boolean once) {
        mIsOnce = once;
    }

    /**
     * Unlike the string getters, no substitute is returned, so this may be null when null was
     * passed to the constructor or setter.
     */
    public JSCallback getJSCallback() {
        return mJSCallback;
    }

    public void setJSCallback(JSCallback JSCallback) {
        mJSCallback = JSCallback;
    }

    public String getAppId() {
        return mAppId==null?"":mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }
}
