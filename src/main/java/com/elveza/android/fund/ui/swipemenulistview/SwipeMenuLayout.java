/*
 * Shows a row's menu by moving the content view left over it, not by moving the menu. The offset
 * lives only in the content's translationX, so there is no separate open flag. setOffset jumps
 * straight to a clamped offset, and open and close slide there over 200 ms. Any running slide is
 * cancelled first, so a drag or a new slide always takes over from the one before.
 */
package com.elveza.android.fund.ui.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * One row of a SwipeMenuListView: the adapter's row view over its menu, which sits at the right
 * edge; moving the row left by the menu's width shows the menu.
 */
class SwipeMenuLayout extends FrameLayout {
    private final View contentView;
    private final SwipeMenuView menuView;
    private ValueAnimator animator;

    SwipeMenuLayout(Context context, View contentView, SwipeMenuView menuView) {
        super(context);
        this.contentView = contentView;
        this.menuView = menuView;
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        int height = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height;
        // The row's height follows the content view's own height. A MATCH_PARENT height becomes
        // WRAP_CONTENT.
        setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
        // The menu is added before the content, so the content is drawn on top and hides the menu
        // until it is moved. The menu's width is fixed here from the sum of its items.
        addView(menuView, new LayoutParams(menuView.getMenuWidth(), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    View getContentView() {
        return contentView;
    }

    SwipeMenuView getMenuView() {
        return menuView;
    }

    /** How far the row is moved left, 0 (closed) to the menu's width (open). */
    int getOffset() {
        return (int) -contentView.getTranslationX();
    }

    void setOffset(int offset) {
        stopAnimation();
        // The offset is clamped. With a 240 px menu, 300 gives 240 and -20 gives 0.
        contentView.setTranslationX(-Math.max(0, Math.min(menuView.getMenuWidth(), offset)));
    }

    boolean isOpen() {
        // Any partly dragged offset counts as open.
        return getOffset() > 0;
    }

    void open(Interpolator interpolator) {
        slideTo(menuView.getMenuWidth(), interpolator);
    }

    void close(Interpolator interpolator) {
        slideTo(0, interpolator);
    }

    private void slideTo(int offset, Interpolator interpolator) {
        stopAnimation();
        // The slide starts from the current translation, so a half-dragged row continues from
        // where it is. The target is negated because opening moves the content left.
        animator = ValueAnimator.ofFloat(contentView.getTranslationX(), -offset);
        animator.setDuration(200);
        // With a null interpolator, ValueAnimator's default is kept.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                contentView.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
