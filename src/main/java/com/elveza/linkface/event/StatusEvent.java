/*
 * Carries one immutable enabled flag, posted on the default EventBus by ScanManager.
 */
package com.elveza.linkface.event;

public class StatusEvent {

    private boolean enabled;

    public StatusEvent(boolean enabled){
        this.enabled = enabled;
    }

    public boolean getEnabled(){
        return enabled;
    }
}
