/*
 * Stand-in for the share SDK's share-result event (posted on the event bus when a share ends).
 * No share app is reached here, so no such event is ever posted.
 */
package com.vellebex.android.socialsdk.otto;

public class ShareBusEvent {

    private final int platform;
    private final int id;

    public ShareBusEvent(int platform, int id) {
        this.platform = platform;
        this.id = id;
    }

    public int getPlatform() {
        return platform;
    }

    public int getId() {
        return id;
    }
}
