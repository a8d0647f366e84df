/*
 * Stand-in for the share SDK's share-result event (posted on the event bus when a share ends).
 * No share app is reached here, so no such event is ever posted.
 */
package com.vellebex.android.socialsdk.otto;

public class ShareBusEvent {

    private final int platform;
    private final int id;
    private int type;

    public ShareBusEvent(int platform, int id) {
        this.platform = platform;
        this.id = id;
    }

    public int getPlatform() {
        return platform;
    }

    /** 0 success, 1 failure, 2 cancel, 4 interrupted (as the subscribers read it). */
    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
