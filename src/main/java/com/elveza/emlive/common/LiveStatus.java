package com.elveza.emlive.common;

/** Whether the anchor's publish page is open: set while it lives, cleared when it is destroyed. */
public final class LiveStatus {
    public static boolean inLive;

    private LiveStatus() {
    }
}
