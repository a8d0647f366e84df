/*
 * Event sent over the default EventBus between home modules, carrying an integer code and a
 * payload. post builds one and sends it in one call, leaving module null.
 */
package com.elveza.android.berlin.ui.home;

import com.elveza.android.berlin.ui.home.module.ModuleLifecycle;

import de.greenrobot.event.EventBus;

/**
 * 模块内事件传递
 */
public class HomeModuleEvent {
    public int code;
    public Object payload;
    public ModuleLifecycle module;

    /**
     * Both setters return this so post can chain them.
     */
    public HomeModuleEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public HomeModuleEvent setPayload(Object payload) {
        this.payload = payload;
        return this;
    }

    public static void post(int code, Object payload) {
        EventBus.getDefault().post(new HomeModuleEvent().setCode(code).setPayload(payload));
    }

    public static class Codes {
        public static final int EVENT_CODE_1 = 750;
        public static final int EVENT_CODE_2 = 751;
        public static final int EVENT_CODE_3 = 752;
        public static final int EVENT_CODE_4 = 753;
        public static final int EVENT_CODE_5 = 754;
    }
}
