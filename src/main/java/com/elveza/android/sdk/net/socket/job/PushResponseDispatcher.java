package com.elveza.android.sdk.net.socket.job;

import com.elveza.android.util.helper.Logger2;

/**
 * Told of each push response (and each 5065 reply) that a response job receives: the response
 * job of a push request never ends while pushes come, so each push goes to its success callback
 * here.
 */
public final class PushResponseDispatcher {

    private PushResponseDispatcher() {
    }

    public static void dispatch(SocketResponseJob job) {
        Logger2.debug(SocketResponseJob.RESPONSE_TAG, "push dispatched: #" + job.getId());
        job.dispatchResult();
    }
}
