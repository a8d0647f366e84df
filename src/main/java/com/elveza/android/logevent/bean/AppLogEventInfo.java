package com.elveza.android.logevent.bean;

/**
 * One usage event of the live part (EMLogEvent.write): its action, the page it comes from and,
 * for some actions, a content text.
 */
public class AppLogEventInfo {

    private final String eventName;
    private String sourPageKey;
    private String eventContent;

    public AppLogEventInfo(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getSourPageKey() {
        return sourPageKey;
    }

    public void setSourPageKey(String sourPageKey) {
        this.sourPageKey = sourPageKey;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }
}
