/*
 * Wraps one on/off flag that RecogManager.postStateChange posts on the default EventBus for its
 * subscribers.
 */
package com.elveza.linkface.recog.a;

public class StateEvent {
    private boolean enabled;

    public StateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
