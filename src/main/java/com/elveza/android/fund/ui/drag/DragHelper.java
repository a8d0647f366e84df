package com.elveza.android.fund.ui.drag;

import android.animation.Animator;
import android.view.View;

/**
 * The exit of a dragged picture page: the page fades out and shrinks a little, and the listener
 * hears when the animation ends (the caller then finishes the screen).
 */
public class DragHelper {

    private static final long FINISH_DURATION = 200;

    public static void animateFinish(View view, Animator.AnimatorListener listener) {
        view.animate().alpha(0f).scaleX(0.9f).scaleY(0.9f).setDuration(FINISH_DURATION)
                .setListener(listener).start();
    }
}
