/*
 * Holds per-page tracking state as a plain mutable bean with no validation. It stores the current
 * page tag, the page start time, the event timestamp and the session key, plus basic and custom
 * key-value maps.
 */
package com.elveza.android.lib.tracking.model;

import java.util.HashMap;

public class TrackData {

    /**
     * 当前页面的 tag
     */
    private String pageTag;

    /**
     * 当前页面启动时间
     */
    private String startTime;

    /**
     * 事件创建时的时间戳
     */
    private String timestamp;

    /**
     * 基础数据
     */
    private HashMap<String, Object> basicData;

    /**
     * 自定义数据
     */
    private HashMap<String, Object> customData;

    /**
     * Returns the live map, not a copy, so changes made through it alter this object's state.
     */
    public HashMap<String, Object> getBasicData() {
        return basicData;
    }

    public HashMap<String, Object> getCustomData() {
        return customData;
    }

    public void setCustomData(HashMap<String, Object> customData) {
        this.customData = customData;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Start time and timestamp are kept as preformatted strings; no parsing or format check is
     * applied.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * 会话标识
     */
    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
