package com.elveza.emlive.view.animation;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * A special gift's frame animation (frames added by SpecialGiftUtil): plays its frames once and
 * tells its listener when the last frame's time is over.
 */
public class FrameAnimationDrawable extends AnimationDrawable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameAnimationListener listener;
    private final Runnable finished = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onFinished();
            }
        }
    };

    public FrameAnimationDrawable() {
        setOneShot(true);
    }

    public void setFrameAnimationListener(FrameAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        long total = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            total += getDuration(i);
        }
        handler.removeCallbacks(finished);
        handler.postDelayed(finished, total);
    }

    @Override
    public void stop() {
        super.stop();
        handler.removeCallbacks(finished);
    }
}
