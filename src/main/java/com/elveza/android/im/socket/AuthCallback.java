package com.elveza.android.im.socket;

/**
 * Hears the heartbeats the writer handles: one queued, before it waits in the queue, and one
 * written.
 */
interface AuthCallback {

    void onHeartbeatQueued();

    void onHeartbeatSent();
}
