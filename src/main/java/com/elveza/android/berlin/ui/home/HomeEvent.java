/*
 * Carries an int type and an untyped payload on the default EventBus; post builds one with the
 * chaining setters and publishes it, so subscribers must check type and cast payload themselves.
 */
package com.elveza.android.berlin.ui.home;

import de.greenrobot.event.EventBus;

/**
 * 事件bus事件定义
 */
public class HomeEvent {

    public int type;

    public Object payload;

    public HomeEvent setType(int type) {
        this.type = type;
        return this;
    }

    public HomeEvent setPayload(Object payload) {
        this.payload = payload;
        return this;
    }

    public static void post(int type, Object payload) {
        EventBus.getDefault().post(new HomeEvent().setType(type).setPayload(payload));
    }
}
