package com.elveza.emlive.view.animation;

/** Told when a FrameAnimationDrawable has shown its last frame. */
public interface FrameAnimationListener {
    void onFinished();
}
