/*
 * Ties a loop job to a view held by weak reference. A collected, unshown or detached view, or an
 * app in the background, stops the job. A view that is live but clipped entirely out of its
 * visible area only puts the job to sleep.
 */
package com.elveza.android.sdk.net.socket.lifecycle;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.job.jobs.LoopJob.Life;
import com.elveza.android.util.ThreadUtil;

import java.lang.ref.WeakReference;

/**
 * view生命周期适配器
 */
public class ViewLife extends Life {
    private WeakReference<View> viewRef;
    /**
     * Scratch rectangle that getLocalVisibleRect fills on each check, reused so no rectangle is
     * allocated per poll.
     */
    private final Rect visibleRect;

    public ViewLife(View view) {
        this.viewRef = new WeakReference<>(view);
        this.visibleRect = new Rect();
    }

    @Override
    public State check(LoopJob job) {
        View view = this.viewRef.get();

        if (view == null || !view.isShown() || !ThreadUtil.isForeground(view.getContext())) {
            return State.STATE_DEAD;
        }

        // isAttachedToWindow needs API 19, so older devices rely on the isShown test alone.
        if (Build.VERSION.SDK_INT >= 19 && !view.isAttachedToWindow()) {
            return State.STATE_DEAD;
        }

        return this.isLocallyVisible(view) ? State.STATE_ALIVE : State.STATE_SLEEPING;
    }

    private boolean isLocallyVisible(View view) {
        return view.getLocalVisibleRect(visibleRect);
    }

    @Override
    protected void onReset(LoopJob job) {

    }

    @Override
    protected void onTick(LoopJob job) {

    }
}
