package com.elveza.emlive.event;

/**
 * A change posted on the event bus to the live lists: type 0 carries the list's offset from the
 * top of its page (value), where a nonzero offset pauses the list's refreshing.
 */
public class ChangeEvent {
    private final int type;
    private final int value;

    public ChangeEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
