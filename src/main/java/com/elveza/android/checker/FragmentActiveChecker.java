package com.elveza.android.checker;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.lib.job.jobs.LoopJob;

import java.lang.ref.WeakReference;

/**
 * Keeps a looping job alive while its fragment is active (BaseFragment.isActive: resumed, shown
 * and marked active); once the fragment is gone or inactive the job ends, and the fragment starts
 * a new one when it becomes active again.
 */
public class FragmentActiveChecker extends LoopJob.Life {
    private final WeakReference<BaseFragment> fragment;

    public FragmentActiveChecker(BaseFragment fragment) {
        this.fragment = new WeakReference<>(fragment);
    }

    @Override
    public State check(LoopJob loopJob) {
        BaseFragment f = fragment.get();
        return f != null && f.isActive() ? State.STATE_ALIVE : State.STATE_DEAD;
    }

    @Override
    protected void onTick(LoopJob loopJob) {
    }

    @Override
    protected void onReset(LoopJob loopJob) {
    }
}
