/*
 * A lazily created singleton that turns the plus plugin's refresh request into a
 * PlusRefreshEvent(1) posted on the default EventBus.
 */
package com.elveza.android.berlin.impl;

import com.elveza.event.PlusRefreshEvent;
import com.elveza.plugin.plus.PlusEventBridge;

import de.greenrobot.event.EventBus;

public class PlusEventBridgeImpl implements PlusEventBridge {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PlusEventBridgeImpl instance;
    public static PlusEventBridgeImpl getInstance() {
        if (instance == null) {
            synchronized (PlusEventBridgeImpl.class) {
                if (instance == null) {
                    instance = new PlusEventBridgeImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private PlusEventBridgeImpl() {

    }

    @Override
    public void sendRefreshEvent() {
        EventBus.getDefault().post(new PlusRefreshEvent(1));
    }

}
