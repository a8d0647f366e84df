/*
 * Ties a loop job to a support fragment held by weak reference. The job is alive only while the
 * fragment still exists, is attached, not hidden, visible, resumed and marked visible to the user,
 * and it is dead in every other case.
 */
package com.elveza.android.sdk.net.socket.lifecycle;

import android.support.v4.app.Fragment;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.job.jobs.LoopJob.Life;

import java.lang.ref.WeakReference;

/**
 * fragment生命周期适配器
 */
public class FragmentLife extends Life {
    private WeakReference<Fragment> fragment;

    public FragmentLife(Fragment fragment) {

        this.fragment = new WeakReference<>(fragment);
    }

    @Override
    public State check(LoopJob job) {
        Fragment fragment = this.fragment.get();

        if (fragment == null) {
            return State.STATE_DEAD;
        } else if (fragment.isDetached() || fragment.isHidden() || !fragment.isVisible() || !fragment.isResumed()) {
            return State.STATE_DEAD;
        }

        // A fragment that passes every test above can still have its user visible hint cleared,
        // which also stops the job.
        if (!fragment.getUserVisibleHint()) {
            return State.STATE_DEAD;
        }

        return State.STATE_ALIVE;
    }

    @Override
    protected void onReset(LoopJob job) {

    }

    @Override
    protected void onTick(LoopJob job) {

    }
}
