/*
 * Hides a footer view in a CoordinatorLayout by sliding it down after a sustained scroll down, and
 * slides it back after any scroll up. Vertical nested scroll deltas are summed in accumulatedDy,
 * and a change of direction starts the sum again from zero. The isHiding and isShowing flags stop
 * a second animation of the same kind from starting while one is running; a cancelled animation
 * starts the opposite one so the footer does not stop halfway.
 */
package com.elveza.android.fund.ui.fundtable;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public class QuickReturnFooterBehavior extends CoordinatorLayout.Behavior<View> {
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    private boolean isShowing;
    private boolean isHiding;
    /**
     * Net vertical scroll since the last change of direction; positive values mean scrolling down.
     */
    private int accumulatedDy;

    public QuickReturnFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are tracked; horizontal ones are ignored.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    @TargetApi(14)
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // A change of direction stops the running slide and resets the sum. The cancel listener
        // then starts the opposite animation if it is not already running.
        if ((dy > 0 && accumulatedDy < 0) || (dy < 0 && accumulatedDy > 0)) {
            child.animate().cancel();
            accumulatedDy = 0;
        }

        accumulatedDy += dy;
        // The footer hides only after a scroll down longer than its own height. For example, with
        // a 50 px footer, deltas of 20, 20 and 20 reach 60 and start the hide.
        if (accumulatedDy > child.getHeight()
                && child.getVisibility() == View.VISIBLE && !isHiding) {
            hideFooter(child);
        } else if (accumulatedDy < 0
                && child.getVisibility() != View.VISIBLE && !isShowing) {
            showFooter(child);
        }
    }

    @TargetApi(14)
    private void hideFooter(final View view) {
        isHiding = true;
        ViewPropertyAnimator animator = view.animate()
                .translationY(view.getHeight())
                .setInterpolator(INTERPOLATOR)
                .setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isHiding = false;
                // INVISIBLE rather than GONE keeps the view's height, which the show animation and
                // the hide threshold need.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isHiding = false;
                // A cancelled hide, such as one stopped by a change of direction, brings the
                // footer back unless a show is already running.
                if (!isShowing) {
                    showFooter(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @TargetApi(14)
    private void showFooter(final View view) {
        isShowing = true;
        ViewPropertyAnimator animator = view.animate()
                .translationY(0)
                .setInterpolator(INTERPOLATOR)
                .setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view becomes visible at the start, so it can be seen while it slides up from
                // its hidden offset.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isShowing = false;
                if (!isHiding) {
                    hideFooter(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
