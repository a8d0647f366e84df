/*
 * Single shared lifecycle that ties a loop job to whether the whole app is in the foreground. It
 * asks through the application context rather than any screen, so one instance can serve every
 * job.
 */
package com.elveza.android.sdk.net.socket.lifecycle;

import android.util.Log;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.job.jobs.LoopJob.Life;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ThreadUtil;

/**
 * app是否位于前台
 */
public class ForegroundLife extends Life {
    private static ForegroundLife instance = new ForegroundLife();

    private ForegroundLife() {
    }

    public static ForegroundLife getInstance() {
        return instance;
    }

    @Override
    public State check(LoopJob job) {
        State state = null;
        try {
            if (!ThreadUtil.isForeground(AppContext.getContext())) {
                state = State.STATE_DEAD;
            }
        } catch (Exception e) {
            Log.e("ActivityLife", "error", e);
            state = State.STATE_DEAD;
        }

        if (state == null) {
            state = State.STATE_ALIVE;
        }
        return state;
    }

    @Override
    protected void onReset(LoopJob job) {

    }

    @Override
    protected void onTick(LoopJob job) {

    }
}
