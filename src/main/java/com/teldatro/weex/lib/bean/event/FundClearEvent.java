/*
 * Holds an event type and a Weex instance id as a mutable pair, and both getters turn a null field
 * into an empty string.
 */
package com.teldatro.weex.lib.bean.event;

/**
 * 清除页面事件bean
 */
public class FundClearEvent {
    private String mEventType;
    private String mInstanceId;

    public FundClearEvent(String eventType, String instanceId) {
        mEventType = eventType;
        mInstanceId = instanceId;
    }

    public String getEventType() {
        // Callers get "" rather than null, so a string comparison on the result never needs a null
        // check.
        return mEventType==null?"":mEventType;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public String getInstanceId() {
        return mInstanceId==null?"":mInstanceId;
    }

    public void setInstanceId(String instanceId) {
        mInstanceId = instanceId;
    }
}
