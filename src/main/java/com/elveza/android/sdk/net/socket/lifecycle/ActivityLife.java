/*
 * Decides whether a loop job tied to an activity should keep running. The activity is held by weak
 * reference so the job does not keep it in memory. Each check treats a collected, finishing,
 * destroyed or not-resumed activity as dead, and any other activity as alive.
 */
package com.elveza.android.sdk.net.socket.lifecycle;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.job.jobs.LoopJob.Life;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Activity lifecycle adapter
 */
public class ActivityLife extends Life {
    private WeakReference<Activity> activity;

    public ActivityLife(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public State check(LoopJob job) {
        // State starts as null, and the result is alive only when no earlier test has already set
        // it to dead.
        State state = null;
        Activity activity = this.activity.get();

        if (activity == null || activity.isFinishing()) {
            state = State.STATE_DEAD;
        } else if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            state = State.STATE_DEAD;
        } else {
            try {
                // If isResumed cannot be found or called, the exception is logged, state stays
                // null, and the activity counts as alive.
                Method m = Activity.class.getDeclaredMethod("isResumed");
                if (m != null && !(Boolean) m.invoke(activity)) {
                    state = State.STATE_DEAD;
                }
            } catch (Exception e) {
                Log.e("ActivityLife", "error", e);
            }
            if (state == null) {
                state = State.STATE_ALIVE;
            }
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
