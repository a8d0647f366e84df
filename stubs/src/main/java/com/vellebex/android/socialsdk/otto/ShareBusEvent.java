/*
 * Stand-in for the share SDK's share-result event (posted on the event bus when a share ends).
 * No share app is reached here, so no such event is ever posted.
 */
package com.vellebex.android.socialsdk.otto;

public class ShareBusEvent {

    private final int platform;
    private final int id;
    private int type;
    private Exception error;

    public ShareBusEvent(int platform, int id) {
        this.platform = platform;
        this.id = id;
    }

    /** An event of the given type (see getType) for a share on platform of scene id. */
    public ShareBusEvent(int type, int platform, int id) {
        this(platform, id);
        this.type = type;
    }

    /** A failed share (type 1) with its cause. */
    public ShareBusEvent(int type, int platform, Exception error, int id) {
        this(type, platform, id);
        this.error = error;
    }

    /** The SDK's "shared" hint; the stand-in shares nothing, so it shows none. */
    public static void toastSuccessHint() {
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

    /** The cause of a failed share (type 1); null for the others. */
    public Exception getException() {
        return error;
    }
}
