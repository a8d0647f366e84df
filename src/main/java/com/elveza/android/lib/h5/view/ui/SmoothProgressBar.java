/*
 * A ProgressBar that climbs toward a target value in small steps instead of jumping.
 * setTargetProgress clamps the target and starts a chain of delayed messages. ProgressHandler then
 * adds STEP every DELAY_MS until the target is reached, hiding the bar at 100 and showing it below
 * that. The handler holds only a soft reference to the bar, and both detaching and reset clear any
 * pending messages.
 */
package com.elveza.android.lib.h5.view.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.SoftReference;

public class SmoothProgressBar extends ProgressBar {

    private Handler handler;
    private int targetProgress;
    private static final int MAX_PROGRESS = 100;
    private static final int DELAY_MS = 15;
    private static final int STEP = 2;

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    private void initHandler() {
        this.handler = new ProgressHandler(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    public void setTargetProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > MAX_PROGRESS) {
            progress = MAX_PROGRESS;
        }
        this.targetProgress = progress;
        // Scheduling only when the target is above the current value and no step is pending keeps
        // a single message chain; a lower target never moves the bar back, and only reset lowers
        // it.
        if ((this.targetProgress > getProgress()) && (!this.handler.hasMessages(0))) {
            this.handler.sendEmptyMessageDelayed(0, DELAY_MS);
        }
    }

    /**
     * Cancels any pending step and sets progress straight to 0 without changing visibility.
     */
    public void reset() {
        this.handler.removeCallbacksAndMessages(null);
        this.targetProgress = 0;
        setProgress(this.targetProgress);
    }

    /**
     * Static, and holding the bar through a SoftReference, so queued messages keep no strong
     * reference to the view; once the bar is collected the chain stops.
     */
    private static class ProgressHandler extends Handler {

        private SoftReference<SmoothProgressBar> barRef;

        private ProgressHandler(SmoothProgressBar bar) {
            // The no-argument Handler constructor binds to the looper of the constructing thread,
            // so the bar must be built on a thread that has a looper, normally the UI thread.
            super();
            this.barRef = new SoftReference<SmoothProgressBar>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SmoothProgressBar bar = this.barRef.get();
            if (bar == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            int progress = bar.getProgress();
            // Example: at 40 with a target of 45, the steps go 42, 44, then a clamped 45, and the
            // chain stops because the target is no longer above progress.
            if ((progress = progress + STEP) > bar.targetProgress) {
                progress = bar.targetProgress;
            }
            bar.setProgress(progress);
            // Reaching MAX_PROGRESS hides the bar, and any lower step shows it again, so a new
            // load after a finished one reappears on its first step.
            if (progress >= MAX_PROGRESS) {
                if (bar.getVisibility() != View.GONE) {
                    bar.setVisibility(View.GONE);
                }
            } else if (bar.getVisibility() != View.VISIBLE) {
                bar.setVisibility(View.VISIBLE);
            }
            if (bar.targetProgress > progress) {
                sendEmptyMessageDelayed(0, DELAY_MS);
            }
        }
    }
}
