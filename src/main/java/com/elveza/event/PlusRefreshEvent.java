package com.elveza.event;

/**
 * Posted on the default bus when the plus entries must be refreshed.
 */
public class PlusRefreshEvent {

    public final int type;

    public PlusRefreshEvent(int type) {
        this.type = type;
    }
}
