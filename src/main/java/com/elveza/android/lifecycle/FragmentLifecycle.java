package com.elveza.android.lifecycle;

import android.support.v4.app.Fragment;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.job.jobs.LoopJob.Life;

import java.lang.ref.WeakReference;

/**
 * Keeps a looping job in step with a fragment's visible life: it sleeps while the fragment is
 * paused or hidden and wakes when it shows again; it ends once the fragment is gone or detached.
 */
public class FragmentLifecycle extends Life {
    private final WeakReference<Fragment> fragment;

    public FragmentLifecycle(Fragment fragment) {
        this.fragment = new WeakReference<Fragment>(fragment);
    }

    @Override
    public State check(LoopJob loopJob) {
        Fragment fragment = this.fragment.get();
        if (fragment == null || fragment.isDetached() || fragment.isRemoving()) {
            return State.STATE_DEAD;
        }
        if (!fragment.isResumed() || fragment.isHidden()) {
            return State.STATE_SLEEPING;
        }
        return State.STATE_ALIVE;
    }

    @Override
    protected void onTick(LoopJob loopJob) {
    }

    @Override
    protected void onReset(LoopJob loopJob) {
    }
}
